package com.sytatix.util;

/**
 * Unchecked counterpart of {@link SOAPCompatibleException}.
 */
public class SOAPCompatibleRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 8174620495376116349L;

    public SOAPCompatibleRuntimeException() {
        super();
    }

    public SOAPCompatibleRuntimeException(String message) {
        super(message);
    }

    public SOAPCompatibleRuntimeException(Throwable cause) {
        super(cause);
    }

    public SOAPCompatibleRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Sets the cause of an exception that was built without one; it can be set once only.
     */
    protected void setCause(Throwable cause) {
        initCause(cause);
    }
}
