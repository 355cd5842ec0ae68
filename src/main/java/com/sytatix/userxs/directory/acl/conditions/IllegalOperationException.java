/*
 * Reports an operation that cannot be applied to one operand type or to a pair of types. Both
 * constructors put the operation and the type names into the message.
 */
package com.sytatix.userxs.directory.acl.conditions;

public class IllegalOperationException extends ConditionCompilationException {
    private static final long serialVersionUID = 7285433030534518572L;

    public IllegalOperationException(String op, Object type) {
        super("Cannot perform operation \"" + op + "\" on " + type.toString());
    }

    public IllegalOperationException(Object type1, String op, Object type2) {
        super("Cannot perform operation \"" + op + "\" on " + type1.toString() + " and " + type2.toString());
    }
}
