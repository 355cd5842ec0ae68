/*
 * A mutable bean that carries the ticket id, the account id and the identifiers of the SSH keys to
 * remove. Only the implicit no-argument constructor exists, so it is filled through the setters.
 */
package com.sytatix.userxs.security.api;

import java.io.Serializable;

/**
 * Parameters for removing SSH keys, named by their identifiers, from an account.
 */
public class RemoveSSHKeysParameters implements Serializable {
    private static final long serialVersionUID = -5306981223712649853L;

    private String ticketId;
    private String accountId;
    private String[] identifiers;

    public String getTicketId() {
        return ticketId;
    }
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
    public String getAccountId() {
        return accountId;
    }
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    /**
     * Returns the array itself, not a copy, so changes made by the caller show in this object.
     */
    public String[] getIdentifiers() {
        return identifiers;
    }
    public void setIdentifiers(String[] identifiers) {
        this.identifiers = identifiers;
    }
}
