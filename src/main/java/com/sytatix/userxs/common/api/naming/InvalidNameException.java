package com.sytatix.userxs.common.api.naming;

/**
 * DirectoryManager exception thrown when a name does not follow the naming syntax.
 */
public class InvalidNameException extends NamingException {

    private static final long serialVersionUID = 5204871195064357839L;

    public InvalidNameException() {
        super();
    }

    public InvalidNameException(String message) {
        super(message);
    }

    public InvalidNameException(Throwable cause) {
        super(cause);
    }

    public InvalidNameException(String message, Throwable cause) {
        super(message, cause);
    }
}
