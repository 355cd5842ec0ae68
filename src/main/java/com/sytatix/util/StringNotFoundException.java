/*
 * Exception extending SOAPCompatibleException with a no-argument and a message constructor; it
 * adds no state.
 */
package com.sytatix.util;

public class StringNotFoundException extends SOAPCompatibleException {
    private static final long serialVersionUID = 852155054584377138L;

    public StringNotFoundException() {
        super();
    }

    public StringNotFoundException(String s) {
        super(s);
    }

}
