package com.sytatix.userxs.common.api.naming;

/**
 * DirectoryManager exception thrown when data given to an operation is not valid.
 */
public class DataValidationException extends NamingException {

    private static final long serialVersionUID = 1772035209657021463L;

    public DataValidationException() {
        super();
    }

    public DataValidationException(String message) {
        super(message);
    }

    public DataValidationException(Throwable cause) {
        super(cause);
    }

    public DataValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
