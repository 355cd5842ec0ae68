package com.sytatix.userxs.common.api.naming;

/**
 * <code>IPRestrictionException</code> is to be used when a client tries to connect from a restricted IP address.
 */
public class IPRestrictionException extends AuthenticationException {

    /**
     * Shares its serialVersionUID with InvalidIPException. Deserialization also matches the class
     * name, so the two stay distinct.
     */
    private static final long serialVersionUID = 7335649197426087895L;

    public IPRestrictionException(String message) {
        super(message);
    }

    public IPRestrictionException() {
        super();
    }

    public IPRestrictionException(Throwable cause) {
        super(cause);
    }

    public IPRestrictionException(String message, Throwable cause) {
        super(message, cause);
    }
}
