package com.sytatix.userxs.common.api.naming;

/**
 * DirectoryManager exception thrown when an attempt is made to perform an operation than can only be performed on a context
 */
public class NotContextException extends NamingException {

    /**
     * Carries no extra state. The name that was not a context can be given through the inherited
     * remaining-name setter.
     */
    private static final long serialVersionUID = -6474886714472894485L;

    public NotContextException(String message) {
        super(message);
    }

    public NotContextException() {
        super();
    }

    public NotContextException(Throwable cause) {
        super(cause);
    }

    public NotContextException(String message, Throwable cause) {
        super(message, cause);
    }
}
