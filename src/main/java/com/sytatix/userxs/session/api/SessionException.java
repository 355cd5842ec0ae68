package com.sytatix.userxs.session.api;

import com.sytatix.util.SOAPCompatibleException;

/**
 * Root of the failures of the session service: invalid, expired or unknown tickets and failed
 * logons.
 */
public class SessionException extends SOAPCompatibleException {

    private static final long serialVersionUID = -6870512380361549265L;

    public SessionException() {
        super();
    }

    public SessionException(String message) {
        super(message);
    }

    public SessionException(Throwable cause) {
        super(cause);
    }

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
