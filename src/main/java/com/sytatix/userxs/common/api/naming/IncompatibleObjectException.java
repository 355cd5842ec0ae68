/*
 * Abstract common parent for the incompatible object errors, such as a wrong object class or
 * version, so callers can catch them together; its constructors only forward to NamingException.
 */
package com.sytatix.userxs.common.api.naming;

/**
 * Base class for Incompatible Object exceptions.
 */

public abstract class IncompatibleObjectException extends NamingException {

    private static final long serialVersionUID = 6347907796301510413L;

    public IncompatibleObjectException() {
        super();
    }

    public IncompatibleObjectException(Throwable cause) {
        super(cause);
    }

    public IncompatibleObjectException(String message, Throwable cause) {
        super(message, cause);
    }

    public IncompatibleObjectException(String message) {
        super(message);
    }

}
