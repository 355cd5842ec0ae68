/*
 * Thrown when a link was expected but a non-link was found; it forwards its message and cause to
 * NamingException and keeps no state of its own.
 */
package com.sytatix.userxs.common.api.naming;

/**
 * An exception thrown when a non-link was found.
 */
public class NotLinkException extends NamingException {
    private static final long serialVersionUID = -5848928537385177663L;

    public NotLinkException(String explanation) {
        super(explanation);
    }

    public NotLinkException() {
        super();
    }

    public NotLinkException(Throwable cause) {
        super(cause);
    }

    public NotLinkException(String message, Throwable cause) {
        super(message, cause);
    }
}
