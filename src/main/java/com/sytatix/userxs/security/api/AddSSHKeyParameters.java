/*
 * A mutable bean that carries the ticket id, account id and SSH key for a request to add a key. It
 * has only the implicit no-argument constructor, so callers fill it through the setters.
 */
package com.sytatix.userxs.security.api;

import com.sytatix.userxs.security.interfaces.SSHKey;

import java.io.Serializable;

/**
 * Parameters for adding an SSH key to an account.
 */
public class AddSSHKeyParameters implements Serializable {
    private static final long serialVersionUID = 2906481762155379160L;

    private String ticketId;
    private String accountId;
    /**
     * Held by reference: neither the setter nor the getter copies or checks it.
     */
    private SSHKey key;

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
    public SSHKey getKey() {
        return key;
    }
    public void setKey(SSHKey key) {
        this.key = key;
    }
}
