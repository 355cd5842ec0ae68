/*
 * Signals that no initial JNDI context is configured; a plain NamingException whose constructors
 * forward message and cause, leaving resolved name, resolved object and remaining name null.
 */
package com.sytatix.userxs.common.api.naming;

/**
 * Exception for when no initial JNDI context configured
 */

public class NoInitialContextException extends NamingException {

    private static final long serialVersionUID = 685764128187441623L;

    public NoInitialContextException(String message) {
        super(message);
    }

    public NoInitialContextException() {
        super();
    }

    public NoInitialContextException(Throwable cause) {
        super(cause);
    }

    public NoInitialContextException(String message, Throwable cause) {
        super(message, cause);
    }
}
