package com.sytatix.userxs.security.api;

import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.Ticket;

/**
 * Static factory only; the private constructor blocks instances.
 */
public class SecurityPrincipals {
    private SecurityPrincipals() {
    }

    /**
     * Create a new SecurityPrincipal instance using the ownerName and ticketId from the supplied Ticket,
     * plus the account unique id when the ticket is an AccountTicket.
     */
    public static SecurityPrincipal createPrincipal( Ticket ticket ) {
        // Only an AccountTicket carries a unique id. Other tickets yield an empty id, so those
        // principals compare by name. A null ticket fails on getOwnerName.
        if(ticket instanceof AccountTicket) {
            final AccountTicket accountTicket = (AccountTicket)ticket;
            return createPrincipal(ticket.getOwnerName(), ticket.getTicketId(), accountTicket.getAccountUniqueId());
        } else {
            return createPrincipal( ticket.getOwnerName(), ticket.getTicketId() );
        }
    }


    /**
     * Create a new SecurityPrincipal instance using the supplied ticket and name.
     *
     * @param name, Can be a user's name, a service principal's name or otherwise.
     * @deprecated Use {@link #createPrincipal(String, String, String)} instead.
     */
    @Deprecated
    public static SecurityPrincipal createPrincipal( String name, String ticketId) {
        // The resulting principal has an empty unique id, so equals and hashCode use the name
        // only.
        return new SecurityPrincipalImpl(name, ticketId);
    }

    /**
     * Create a new SecurityPrincipal instance using the supplied ticketId, name and account unique id.
     */
    public static SecurityPrincipal createPrincipal( String name, String ticketId, String accountUniqueId) {
        return new SecurityPrincipalImpl(name, ticketId, accountUniqueId);
    }
}
