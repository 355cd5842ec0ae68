package com.sytatix.userxs.common.api.naming;

/**
 * Exception for when an attempt is made to write to a Directory Manager which is incompitable with its Model Classes
 */

public class IncompatibleObjectClassException extends IncompatibleObjectException {

    /**
     * Subtype of the abstract IncompatibleObjectException, so a catch on that base handles this
     * case along with version mismatches.
     */
    private static final long serialVersionUID = 3539599554395688847L;

    public IncompatibleObjectClassException(String message) {
        super(message);
    }

    public IncompatibleObjectClassException() {
        super();
    }

    public IncompatibleObjectClassException(Throwable cause) {
        super(cause);
    }

    public IncompatibleObjectClassException(String message, Throwable cause) {
        super(message, cause);
    }

}
