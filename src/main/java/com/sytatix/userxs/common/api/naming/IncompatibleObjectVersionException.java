package com.sytatix.userxs.common.api.naming;

/**
 * Exception for when a client-object attempts to create an object
 * that is not compatible with the version of the class located on the server. In other words, a 
 * NotificationPreferences object cannot be created from a VO class that is an older version - because 
 * it is incompatible with this server's NotificationPreferences object.
 */

public class IncompatibleObjectVersionException extends IncompatibleObjectException {

    /**
     * Adds no version fields, so the mismatched class or version must be described in the message.
     * Catching IncompatibleObjectException also covers class mismatches.
     */
    private static final long serialVersionUID = 8347858097843170567L;

    public IncompatibleObjectVersionException() {
        super();
    }

    public IncompatibleObjectVersionException(Throwable cause) {
        super(cause);
    }

    public IncompatibleObjectVersionException(String message, Throwable cause) {
        super(message, cause);
    }

    public IncompatibleObjectVersionException(String message) {
        super(message);
    }

}
