package com.sytatix.userxs.common.api;

import com.sytatix.util.SOAPCompatibleException;

/**
 * Thrown when a property set holds no property of the name asked for.
 */
public class NoSuchPropertyException extends SOAPCompatibleException {

    private static final long serialVersionUID = -1120876531239947551L;

    public NoSuchPropertyException() {
        super();
    }

    public NoSuchPropertyException(String message) {
        super(message);
    }

    public NoSuchPropertyException(Throwable cause) {
        super(cause);
    }

    public NoSuchPropertyException(String message, Throwable cause) {
        super(message, cause);
    }
}
