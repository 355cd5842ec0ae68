/*
 * Base of the invalid-rule exceptions: it records the name of the rule that failed and extends the
 * inherited message with the cause's message and that name. The Rule-taking constructors set the
 * name, the setter can overwrite it, and getMessage reads it on every call.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.Rule;

/**
 * Thrown when a rule is invalid.
 */
public class InvalidRuleException extends AuthorizationException {

    /**
     * Only the rule's name is stored, not the Rule, and it stays null when no rule or a null rule
     * was passed.
     */
    private String failedRule;

    private static final long serialVersionUID = 3952658084708668481L;

    public InvalidRuleException() {
        super();
    }

    public InvalidRuleException(String aString) {
        super(aString);
    }

    public InvalidRuleException(Throwable aThrowable) {
        super(aThrowable);
    }

    public InvalidRuleException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    public InvalidRuleException(String aString, Throwable aThrowable, Rule aFailedRule) {
        super(aString, aThrowable);
        this.failedRule = aFailedRule == null ? null : aFailedRule.getName();
    }

    public InvalidRuleException(String aString, Rule aFailedRule) {
        super(aString);
        this.failedRule = aFailedRule == null ? null : aFailedRule.getName();
    }

    public String getFailedRule() {
        return failedRule;
    }

    public void setFailedRule(String failedRule) {
        this.failedRule = failedRule;
    }

    @Override
    public String getMessage() {
        // With base Denied, cause message timeout and rule R1 the result is Denied: timeout,
        // failed rule: R1. With no cause it is Denied, failed rule: R1. A null base or cause
        // message is joined as the text null.
        String message = super.getMessage();

        Throwable causeE = getCause();
        if (causeE != null) {
            String causeMessage = causeE.getMessage();
            message += (": " + causeMessage);
        }

        if (this.failedRule != null) {
            message += (", failed rule: " + this.failedRule);
        }

        return message;
    }
}
