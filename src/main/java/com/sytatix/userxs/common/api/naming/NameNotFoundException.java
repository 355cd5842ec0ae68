/*
 * Signals that a name asked for has no binding. Each of the four constructors passes its message
 * and cause unchanged to NamingException, so handlers of NamingException also catch this.
 */
package com.sytatix.userxs.common.api.naming;

/**
 * DirectoryManager exception thrown when a name is not bound.
 */
public class NameNotFoundException extends NamingException {

    private static final long serialVersionUID = -4791047383929563112L;

    public NameNotFoundException() {
        super();
    }

    public NameNotFoundException(String message) {
        super(message);
    }

    public NameNotFoundException(Throwable cause) {
        super(cause);
    }

    public NameNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
