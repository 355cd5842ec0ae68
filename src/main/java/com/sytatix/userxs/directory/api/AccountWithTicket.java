/*
 * Pairs a session ticket with the account that owns it, so one call can return both. The fields
 * are final and set only by the constructor, so a pair is never repointed after it is built.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.io.Serializable;

/**
 * The ticket of a session just opened, together with the account that owns it.
 */
public class AccountWithTicket implements Serializable {

    private static final long serialVersionUID = -7784925410633925532L;

    private final AccountTicket accountTicket;
    private final Account account;

    /**
     * Neither argument is checked, so either may be null.
     */
    public AccountWithTicket(AccountTicket accountTicket, Account account) {
        this.accountTicket = accountTicket;
        this.account = account;
    }

    public AccountTicket getAccountTicket() {
        return accountTicket;
    }

    public Account getAccount() {
        return account;
    }
}
