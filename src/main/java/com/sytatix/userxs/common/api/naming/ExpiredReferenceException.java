/*
 * Marks an expired reference from a Directory Manager as a plain NamingException, with the usual
 * four constructors and no fields of its own.
 */
package com.sytatix.userxs.common.api.naming;

/**
 * Exception for an expired reference from a Directory Manager
 */

public class ExpiredReferenceException extends NamingException {

    private static final long serialVersionUID = 4346293034454219683L;

    public ExpiredReferenceException(String message) {
        super(message);
    }

    public ExpiredReferenceException() {
        super();
    }

    public ExpiredReferenceException(Throwable cause) {
        super(cause);
    }

    public ExpiredReferenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
