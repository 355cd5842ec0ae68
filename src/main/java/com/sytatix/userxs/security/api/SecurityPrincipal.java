/*
 * Extends the standard principal with a ticket id and an account unique id.
 */
package com.sytatix.userxs.security.api;

public interface SecurityPrincipal extends java.security.Principal {
    String getTicketId();

    String getAccountUniqueId();

}
