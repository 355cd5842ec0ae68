package com.sytatix.util;

/**
 * Checked base exception of the library. It holds nothing beyond the message and the cause, so
 * every subclass stays serializable and can travel as a SOAP fault.
 */
public class SOAPCompatibleException extends Exception {

    private static final long serialVersionUID = -2634052866209357813L;

    public SOAPCompatibleException() {
        super();
    }

    public SOAPCompatibleException(String message) {
        super(message);
    }

    public SOAPCompatibleException(Throwable cause) {
        super(cause);
    }

    public SOAPCompatibleException(String message, Throwable cause) {
        super(message, cause);
    }
}
