/*
 * Signals an attempt to create a property that already exists. PropertySetsService declares it on
 * its create methods for properties and definitions, and these constructors only forward the
 * message and cause.
 */
package com.sytatix.userxs.common.api;

import com.sytatix.util.SOAPCompatibleException;

/**
 * An attempt to create an already existing property
 *
 */
public class DuplicatePropertyException extends SOAPCompatibleException {

    private static final long serialVersionUID = -8381848896929369501L;

    public DuplicatePropertyException() {
        super();
    }

    public DuplicatePropertyException(String message) {
        super(message);
    }

    public DuplicatePropertyException(Throwable cause) {
        super(cause);
    }

    public DuplicatePropertyException(String message, Throwable cause) {
        super(message, cause);
    }
}
