/*
 * Exception marking a failure that can be retried, carrying a per-instance retry limit.
 * DeadlockException, OptimisticVerificationException and DataInconsistencyException in this
 * package extend it.
 */
package com.sytatix.userxs.common.api;

import com.sytatix.util.SOAPCompatibleRuntimeException;

public class CanRetryException extends SOAPCompatibleRuntimeException {

    private static final long serialVersionUID = 4981114075411177282L;

    /**
     * Starts at 3 for every instance. DataInconsistencyException overwrites it in its
     * constructors, and setMaxRetryCount accepts any int with no range check.
     */
    private int maxRetryCount = 3;

    public CanRetryException() {
        super();
    }

    public CanRetryException(String msg) {
        super(msg);
    }

    public CanRetryException(Throwable cause) {
        super(cause);
    }

    public CanRetryException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public int getMaxRetryCount() {
        return this.maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }
    
}
