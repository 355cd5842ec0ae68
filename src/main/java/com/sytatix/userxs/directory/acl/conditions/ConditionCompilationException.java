/*
 * Base exception for failures while compiling access-control conditions. Each constructor hands
 * its message and cause unchanged to SOAPCompatibleRuntimeException. The syntax, argument-type,
 * operation and method-invocation exceptions all extend it.
 */
package com.sytatix.userxs.directory.acl.conditions;

import com.sytatix.util.SOAPCompatibleRuntimeException;

public class ConditionCompilationException extends SOAPCompatibleRuntimeException {
    private static final long serialVersionUID = -5762519046741966375L;

    public ConditionCompilationException() {
        super();
    }

    public ConditionCompilationException(Throwable throwable) {
        super(throwable);
    }

    public ConditionCompilationException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public ConditionCompilationException(String msg) {
        super(msg);
    }
}
