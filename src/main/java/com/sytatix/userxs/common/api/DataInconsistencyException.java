/*
 * Retryable exception that raises the inherited retry limit from 3 to 12.
 */
package com.sytatix.userxs.common.api;

public class DataInconsistencyException extends CanRetryException {

    private static final long serialVersionUID = -4536076942948326304L;

    /**
     * Applied after each super call, because the parent constructors leave the field at its
     * default of 3. A new constructor without this call would give only 3 retries.
     */
    private static final int MAX_RETRY_COUNT = 12;

    public DataInconsistencyException() {
        super();
        setMaxRetryCount(MAX_RETRY_COUNT);
    }

    public DataInconsistencyException(String msg) {
        super(msg);
        setMaxRetryCount(MAX_RETRY_COUNT);
    }

    public DataInconsistencyException(Throwable cause) {
        super(cause);
        setMaxRetryCount(MAX_RETRY_COUNT);
    }

    public DataInconsistencyException(String msg, Throwable cause) {
        super(msg, cause);
        setMaxRetryCount(MAX_RETRY_COUNT);
    }
}
