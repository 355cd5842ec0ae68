package com.sytatix.userxs.session.api;

import java.io.Serializable;

/**
 * A usage record of a session; records are no longer parsed (see UsageUtil.parseRecord).
 */
public class UsageRecord implements Serializable {

    private static final long serialVersionUID = 2212859311424930372L;
}
