/*
 * Reports a value of the wrong type in a condition, with the message built from that value's
 * toString(); a null value throws NullPointerException.
 */
package com.sytatix.userxs.directory.acl.conditions;

public class IllegalArgumentTypeException extends ConditionCompilationException {
    private static final long serialVersionUID = -1953340523614093542L;

    public IllegalArgumentTypeException(Object illegalType) {
        super("Illegal argument type: " + illegalType.toString());
    }
}
