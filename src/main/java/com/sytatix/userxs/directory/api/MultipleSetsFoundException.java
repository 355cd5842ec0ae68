/*
 * Exception type with four constructors (none, message, cause, message plus cause), each passing
 * its arguments straight to SOAPCompatibleException; it adds no fields or behaviour of its own.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.util.SOAPCompatibleException;

public class MultipleSetsFoundException extends SOAPCompatibleException {

    // Attributes
    // --------------------------------------------------------------------
    private static final long serialVersionUID = -7630865269062173526L;

    // Constructors
    // --------------------------------------------------------------------
    public MultipleSetsFoundException() {
    }

    public MultipleSetsFoundException(String message) {
        super(message);
    }

    public MultipleSetsFoundException(Throwable cause) {
        super(cause);
    }

    public MultipleSetsFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
