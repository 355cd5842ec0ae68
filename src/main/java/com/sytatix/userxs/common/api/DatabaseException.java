package com.sytatix.userxs.common.api;

/**
 * A failure of the database behind a service; it may pass when the call is made again.
 */
public class DatabaseException extends CanRetryException {

    private static final long serialVersionUID = 3851762490136420871L;

    public DatabaseException() {
        super();
    }

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(Throwable cause) {
        super(cause);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
