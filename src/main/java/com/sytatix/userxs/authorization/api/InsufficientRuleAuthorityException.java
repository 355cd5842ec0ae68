/*
 * Rule-side subtype that adds nothing: each constructor forwards to InvalidRuleException, which
 * records the failed rule's name for getMessage.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.Rule;

public class InsufficientRuleAuthorityException extends InvalidRuleException {

    private static final long serialVersionUID = -6643672552804949909L;

    public InsufficientRuleAuthorityException() {
        super();
    }

    public InsufficientRuleAuthorityException(String aString) {
        super(aString);
    }

    public InsufficientRuleAuthorityException(Throwable aThrowable) {
        super(aThrowable);
    }

    public InsufficientRuleAuthorityException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    /**
     * Only the rule's name is kept. A null rule leaves it null, and the message then carries no
     * failed-rule suffix.
     */
    public InsufficientRuleAuthorityException(String aString, Rule failedRule) {
        super(aString, failedRule);
    }

    public InsufficientRuleAuthorityException(String aString, Throwable aThrowable, Rule failedRule) {
        super(aString, aThrowable, failedRule);
    }
}
