/*
 * Invalid-rule subtype for a rule that does not apply in the current authorization context. It
 * only forwards its constructors to InvalidRuleException.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.Rule;

/**
 * Thrown when a rule does not apply to the current authorization context.
 */
public class UnApplicableRuleException extends InvalidRuleException {

    private static final long serialVersionUID = -3686708510910249230L;

    public UnApplicableRuleException() {
        super();
    }

    public UnApplicableRuleException(String aString) {
        super(aString);
    }

    public UnApplicableRuleException(Throwable aThrowable) {
        super(aThrowable);
    }

    public UnApplicableRuleException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    /**
     * The parent stores just the rule's name, and a null rule leaves it null, so the message has
     * no failed-rule part.
     */
    public UnApplicableRuleException(String aString, Rule aFailedRule) {
        super(aString, aFailedRule);
    }

    public UnApplicableRuleException(String aString, Throwable aThrowable, Rule aFailedRule) {
        super(aString, aThrowable, aFailedRule);
    }
}
