/*
 * Specialises DatabaseException for the case of too many sessions. It adds no fields, and each of
 * the four constructors forwards its arguments unchanged to the parent.
 */
package com.sytatix.userxs.common.api;

public class MaxSessionsExceededException extends DatabaseException {

    private static final long serialVersionUID = 4455205732341463439L;

    public MaxSessionsExceededException( String message, Throwable cause ) {
        super( message, cause );
    }

    public MaxSessionsExceededException() {
        super();
    }

    public MaxSessionsExceededException( String message ) {
        super( message );
    }

    public MaxSessionsExceededException( Throwable cause ) {
        super( cause );
    }

}
