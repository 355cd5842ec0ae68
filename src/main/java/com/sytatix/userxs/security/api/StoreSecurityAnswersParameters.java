/*
 * Bundles the account ticket, the account name and the SecurityAnswers to store into one
 * serializable request object; nothing is validated, so any field may be null.
 */
package com.sytatix.userxs.security.api;

import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.io.Serializable;

public class StoreSecurityAnswersParameters implements Serializable {
    private static final long serialVersionUID = -8842899804102599696L;

    private AccountTicket ticket;
    private String accountName;
    /**
     * Holds the caller's SecurityAnswers object itself, since the constructor and setter assign
     * the reference without copying, so later changes to it show through here.
     */
    private SecurityAnswers answersToStore;

    public StoreSecurityAnswersParameters() {}

    public StoreSecurityAnswersParameters( AccountTicket ticket, String accountName, SecurityAnswers answersToStore ) {
        this.ticket = ticket;
        this.accountName = accountName;
        this.answersToStore = answersToStore;
    }

    public AccountTicket getTicket() {
        return ticket;
    }

    public void setTicket( AccountTicket ticket ) {
        this.ticket = ticket;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName( String accountName ) {
        this.accountName = accountName;
    }

    public SecurityAnswers getAnswersToStore() {
        return answersToStore;
    }

    public void setAnswersToStore( SecurityAnswers answersToStore ) {
        this.answersToStore = answersToStore;
    }

}
