package com.sytatix.userxs.common.api.naming;

/**
 * An InvalidIPException is thrown to indicate an attempt to connect via an invalid IP.
 */
public class InvalidIPException extends AuthenticationException {

    /**
     * Same serialVersionUID as IPRestrictionException. This is harmless because deserialization
     * also checks the class name.
     */
    private static final long serialVersionUID = 7335649197426087895L;

    public InvalidIPException(String message) {
        super(message);
    }

    public InvalidIPException() {
        super();
    }

    public InvalidIPException(Throwable cause) {
        super(cause);
    }

    public InvalidIPException(String message, Throwable cause) {
        super(message, cause);
    }
}
