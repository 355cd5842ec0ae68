/*
 * Invalid-rule subtype for a rule whose entity set is invalid. Its constructors only forward to
 * InvalidRuleException, which keeps the failed rule's name and builds the combined message.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.Rule;

/**
 * Thrown when a rule's entity set is invalid.
 */
public class InvalidRuleEntitySetException extends InvalidRuleException {

    /**
     * An explicit serialization id keeps serialized instances matching this class while its fields
     * do not change.
     */
    private static final long serialVersionUID = 5436326904716648651L;

    // -------------------------------------------------------------------------
    // Constructor...
    // -------------------------------------------------------------------------
    public InvalidRuleEntitySetException() {
        super();
    }

    public InvalidRuleEntitySetException(String aString) {
        super(aString);
    }

    public InvalidRuleEntitySetException(Throwable aThrowable) {
        super(aThrowable);
    }

    public InvalidRuleEntitySetException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    public InvalidRuleEntitySetException(String aString, Rule aFailedRule) {
        super(aString, aFailedRule);
    }

    /**
     * With a cause and a rule, both the cause's message and the rule name end up in getMessage, in
     * that order.
     */
    public InvalidRuleEntitySetException(String aString, Throwable aThrowable, Rule aFailedRule) {
        super(aString, aThrowable, aFailedRule);
    }
}
