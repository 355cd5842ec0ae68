/*
 * Signals that a client identity cannot be authenticated because its kind is not supported; the
 * constructors only forward to NamingSecurityException, so the authenticated unique id starts
 * null.
 */
package com.sytatix.userxs.common.api.naming;

/**
 * Authentication Not Supported Exception when an unsupported client identity cannot be authenticated
 */
public class AuthenticationNotSupportedException extends NamingSecurityException {

    private static final long serialVersionUID = -6296124965201735228L;

    public AuthenticationNotSupportedException(String message) {
        super(message);
    }

    public AuthenticationNotSupportedException() {
        super();
    }

    public AuthenticationNotSupportedException(Throwable cause) {
        // The cause also becomes the NamingException root cause, so getCause and toString report
        // it.
        super(cause);
    }

    public AuthenticationNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
