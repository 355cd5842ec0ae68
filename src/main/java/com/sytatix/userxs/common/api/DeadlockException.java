/*
 * Retryable exception with no state of its own, so it keeps the inherited retry limit of 3 unless
 * a caller changes it.
 */
package com.sytatix.userxs.common.api;

public class DeadlockException extends CanRetryException {

    private static final long serialVersionUID = -7351403710719741033L;

    public DeadlockException() {
        super();
    }

    public DeadlockException(String msg) {
        super(msg);
    }

    public DeadlockException(Throwable cause) {
        super(cause);
    }

    public DeadlockException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
