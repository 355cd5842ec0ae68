package com.sytatix.userxs.session.api;

import java.io.Serializable;

/**
 * A common ancestor for session request types.
 */
public abstract class AbstractSessionRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	protected AbstractSessionRequest() {
    }

    /**
     * Subclasses choose which field identifies the requester, such as account name or contact
     * email.
     */
    public abstract String getClientIdentifier();

}
