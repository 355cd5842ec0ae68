package com.sytatix.util;

/**
 * Unchecked exception thrown by ResourceLocator when a resource cannot be found or loaded; each
 * constructor passes its message and cause straight to the superclass.
 */
public class ResourceLocatorException extends SOAPCompatibleRuntimeException {
    private static final long serialVersionUID = 4135907879366000460L;

    public ResourceLocatorException() {
        super();
    }

    public ResourceLocatorException(String s) {
        super(s);
    }

    public ResourceLocatorException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public ResourceLocatorException(Throwable throwable) {
        super(throwable);
    }
}
