package com.sytatix.userxs.security.api;

import java.io.Serializable;

/**
 * An implementation for this type should represent any form of credentials
 * necessary for the authentication of an SytaTix Directory Account
 * with generic information.
 */
public interface Credentials extends Serializable {}
