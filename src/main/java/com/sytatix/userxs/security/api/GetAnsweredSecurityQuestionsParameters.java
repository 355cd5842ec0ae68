/*
 * Carries one account name for a query of answered security questions. It can be built empty and
 * filled by the setter, or built in one step.
 */
package com.sytatix.userxs.security.api;

import java.io.Serializable;

/**
 * Parameters for asking which security questions an account has answered.
 */
public class GetAnsweredSecurityQuestionsParameters implements Serializable {
    private static final long serialVersionUID = 8824706957170893140L;

    private String accountName;

    /**
     * Needed because declaring the one-argument constructor removes the implicit no-argument one.
     */
    public GetAnsweredSecurityQuestionsParameters() {}

    public GetAnsweredSecurityQuestionsParameters( String accountName ) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName( String accountName ) {
        this.accountName = accountName;
    }
}
