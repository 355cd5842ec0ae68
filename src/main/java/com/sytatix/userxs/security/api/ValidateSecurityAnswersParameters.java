/*
 * Carries an account name and the answers to check against that account's security questions. Both
 * fields stay null until the two-argument constructor or the setters set them.
 */
package com.sytatix.userxs.security.api;

import java.io.Serializable;

/**
 * Parameters for checking answers to an account's security questions.
 */
public class ValidateSecurityAnswersParameters implements Serializable {
    private static final long serialVersionUID = -1837262985403340721L;

    private String accountName;
    private SecurityAnswers answersToValidate;

    /**
     * Kept because declaring the two-argument constructor removes the implicit no-argument one.
     */
    public ValidateSecurityAnswersParameters() {}

    public ValidateSecurityAnswersParameters( String accountName, SecurityAnswers answersToValidate ) {
        this.accountName = accountName;
        this.answersToValidate = answersToValidate;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName( String accountName ) {
        this.accountName = accountName;
    }

    /**
     * Returns the held SecurityAnswers by reference. Nothing here checks that it, or the account
     * name, is non-null.
     */
    public SecurityAnswers getAnswersToValidate() {
        return answersToValidate;
    }

    public void setAnswersToValidate( SecurityAnswers answersToValidate ) {
        this.answersToValidate = answersToValidate;
    }
}
