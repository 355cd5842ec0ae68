/*
 * Signals an invalid event as a DataValidationException, so code that catches that type also
 * catches this one; each of the four constructors passes its message, its cause or both unchanged
 * to the matching superclass constructor.
 */
package com.sytatix.userxs.common.event;

import com.sytatix.userxs.common.api.naming.DataValidationException;

/**
 * Thrown when an event is invalid.
 */
public class InvalidEventException extends DataValidationException {

    private static final long serialVersionUID = -5753145547360080677L;

    /**
     * @see DataValidationException#DataValidationException()
     */
    public InvalidEventException() {
        super();
    }

    /**
     * @see DataValidationException#DataValidationException(String)
     */
    public InvalidEventException(String s) {
        super(s);
    }

    /**
     * @see DataValidationException#DataValidationException(String, Throwable)
     */
    public InvalidEventException(String s, Throwable ex) {
        super(s, ex);
    }

    /**
     * @see DataValidationException#DataValidationException(Throwable)
     */
    public InvalidEventException(Throwable ex) {
        super(ex);
    }

}
