/*
 * Implements an immutable principal whose identity, for equals, hashCode and compareTo, rests on
 * the account unique id when it is non-empty and otherwise on the name; the ticket id is carried
 * but never compared.
 */
package com.sytatix.userxs.security.api;

import com.sytatix.util.StringUtils;

import java.io.Serializable;

public class SecurityPrincipalImpl implements SecurityPrincipal, Serializable, Comparable<SecurityPrincipal> {
    private static final long serialVersionUID = -893593694791028737L;

    private final String name;
    private final String ticketId;
    private final String uniqueId;

    public SecurityPrincipalImpl( String name, String ticketId ) {
        // This form stores an empty unique id, so such principals fall back to name-based
        // comparison.
        this( name, ticketId, "" );
    }

    public SecurityPrincipalImpl( String name, String ticketId, String accountUniqueId ) {
        this.name = name;
        this.ticketId = ticketId;
        uniqueId = accountUniqueId;
    }

    @Override
    public String getTicketId() {
        return ticketId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAccountUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean equals( Object o ) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        SecurityPrincipalImpl that = (SecurityPrincipalImpl)o;

        // A non-empty unique id decides alone: two principals with id "u1" are equal even when
        // their names differ.
        if(!StringUtils.isEmpty(uniqueId))
            return uniqueId.equals(that.uniqueId);

        // This id is empty or null here, so it never equals a principal that has an id; null and
        // "" count alike.
        if(!StringUtils.isEmpty(that.uniqueId))
            return false;

        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;

        // ticketId is not compared: the same principal may be represented by multiple tickets.
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: with id "u1" the hash is "u1".hashCode(); otherwise it is 31 * name hash
        // + 17, giving 17 for a null name.
        int result = 17;
        if(!StringUtils.isEmpty(uniqueId))
            result = uniqueId.hashCode();
        else {
            result = 31 * (name != null ? name.hashCode() : 0) + result;

        }

        return result;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(getClass().getName());
        buf.append("{");
        buf.append("name='").append(name).append("'");
        buf.append(", ticketId='").append(ticketId).append("'");
        buf.append(", uniqueId='").append(uniqueId).append("'");
        buf.append("}");
        return buf.toString();
    }

    @Override
    public int compareTo(SecurityPrincipal securityPrincipal) {
        // A null unique id of the other principal compares as "", as equals treats it.
        String otherUniqueId = securityPrincipal.getAccountUniqueId();
        if(!StringUtils.isEmpty(this.uniqueId)) {
            return this.uniqueId.compareTo(otherUniqueId != null ? otherUniqueId : "");
        }

        // This id is empty, so this principal sorts before one with a non-empty id; names are
        // compared only when both ids are empty.
        int comparedUniqueId = ("").compareTo(otherUniqueId != null ? otherUniqueId : "");
        if (comparedUniqueId==0){
            if (this.name!=null){
                return this.name.compareTo(securityPrincipal.getName());
            }else{
                // A null name of this principal compares as "".
                return ("").compareTo(securityPrincipal.getName());
            }
        }
        return comparedUniqueId;
    }
}
