package com.sytatix.userxs.common.api.naming;

/**
 * DirectoryManager exception thrown when a class name is unknown or not of the class expected.
 */
public class InvalidClassException extends DataValidationException {

    private static final long serialVersionUID = -3021906648230455375L;

    /**
     * Replaces the message given at construction once set.
     */
    private String message;

    public InvalidClassException(String message) {
        super(message);
    }

    public InvalidClassException(String message, Throwable cause) {
        super(message, cause);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }
}
