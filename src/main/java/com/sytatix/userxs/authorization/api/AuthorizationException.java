/*
 * Signals authorization failures; each constructor passes its message, nested cause or both
 * unchanged to SOAPCompatibleException.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.util.SOAPCompatibleException;

public class AuthorizationException extends SOAPCompatibleException {

    private static final long serialVersionUID = 5693565292750385436L;

    /**
     * Passes nothing on, so the message and cause are whatever SOAPCompatibleException's
     * no-argument constructor sets.
     */
    public AuthorizationException() {

    }
    
    public AuthorizationException(String pMsg) {
        super(pMsg);

    }

    public AuthorizationException(Throwable pNestedException) {
        super(pNestedException);
    }

    public AuthorizationException(String pMsg, Throwable pNestedException) {
        super(pMsg, pNestedException);
    }
}
