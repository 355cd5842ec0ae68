/*
 * Carries the account ticket and account name for a request to reset security questions, in a
 * serializable holder whose fields are set either through the two-argument constructor or through
 * the setters.
 */
package com.sytatix.userxs.security.api;

import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.io.Serializable;

public class ResetSecurityQuestionsParameters implements Serializable {
    private static final long serialVersionUID = -7838996055673543260L;

    private AccountTicket ticket;
    private String accountName;

    /**
     * Leaves both fields null until the setters are called; no value is checked here.
     */
    public ResetSecurityQuestionsParameters() {}

    public ResetSecurityQuestionsParameters( AccountTicket ticket, String accountName ) {
        this.ticket = ticket;
        this.accountName = accountName;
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
}
