/*
 * Extends the ticket value object with a password expiration time and an account identifier,
 * carried as a serializable, cloneable bean. Instances are filled in one of three ways: the
 * field-by-field constructor, a copy of another AccountTicket, or setters after the no-argument
 * constructor. Equality, hash code and string form each run the TicketVO part first and then add
 * the two account fields. Any change to which TicketVO fields count therefore shows up here too,
 * and equals and hashCode must keep using the same fields so equal objects hash alike.
 */
package com.sytatix.userxs.session.objects.value;

import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.io.Serializable;

public class AccountTicketVO extends TicketVO
    implements Serializable, Cloneable, AccountTicket
{
	
	/**
	 * Fixed so serialized instances stay readable across builds; changing it makes streams written
	 * with the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1559468740L;
    
    protected long passwordExpirationTime;
    protected String accountUniqueId;
    

    /**
     * Leaves the fields declared here and in TicketVO at their Java defaults, 0 or null, for
     * filling through setters.
     */
    public AccountTicketVO()
    {
    }
    
    /**
     * Does not assign version, so it keeps whatever DomainObjectVO's no-argument constructor gives
     * it; use the copy constructor when the version must carry over.
     */
    public AccountTicketVO(
        final long passwordExpirationTime,
        final String accountUniqueId,
        final String ticketId,
        final String sessionId,
        final long timeout,
        final long creationTime,
        final long sessionHashCode,
        final long lastAccessTime,
        final String ownerName
    )
    {
        this.passwordExpirationTime = passwordExpirationTime;
        this.accountUniqueId = accountUniqueId;
        this.ticketId = ticketId;
        this.sessionId = sessionId;
        this.timeout = timeout;
        this.creationTime = creationTime;
        this.sessionHashCode = sessionHashCode;
        this.lastAccessTime = lastAccessTime;
        this.ownerName = ownerName;
    }
    
    /**
     * Copies every attribute, version included, through the AccountTicket getters; a null argument
     * throws NullPointerException at the first getter call.
     */
    public AccountTicketVO(
        AccountTicket otherValue
    )
    {
        this.passwordExpirationTime = otherValue.getPasswordExpirationTime();
        this.accountUniqueId = otherValue.getAccountUniqueId();
        this.ticketId = otherValue.getTicketId();
        this.sessionId = otherValue.getSessionId();
        this.timeout = otherValue.getTimeout();
        this.creationTime = otherValue.getCreationTime();
        this.sessionHashCode = otherValue.getSessionHashCode();
        this.lastAccessTime = otherValue.getLastAccessTime();
        this.ownerName = otherValue.getOwnerName();
        this.version = otherValue.getVersion();
    }
    
    /**
     * @return Returns the passwordExpirationTime.
     */
    public long getPasswordExpirationTime()
    {
        return passwordExpirationTime;
    }
    /**
     * @param passwordExpirationTime The passwordExpirationTime to set.
     */
    public void setPasswordExpirationTime(long passwordExpirationTime)
    {
        this.passwordExpirationTime = passwordExpirationTime;
    }
    /**
     * @return Returns the accountUniqueId.
     */
    public String getAccountUniqueId()
    {
        return accountUniqueId;
    }
    /**
     * @param accountUniqueId The accountUniqueId to set.
     */
    public void setAccountUniqueId(String accountUniqueId)
    {
        this.accountUniqueId = accountUniqueId;
    }

    /**
     * Returns a string containing the values of all the 
     * attributes of the AccountTicket.
     */
    public String toString()
    {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.session.objects.value.AccountTicketVO{");
        str.append("passwordExpirationTime='");
        str.append(this.passwordExpirationTime);
        str.append("', ");
        str.append("accountUniqueId='");
        str.append(this.accountUniqueId);
        str.append("', ");
        str.append("ticketId='");
        str.append(this.ticketId);
        str.append("', ");
        str.append("sessionId='");
        str.append(this.sessionId);
        str.append("', ");
        str.append("timeout='");
        str.append(this.timeout);
        str.append("', ");
        str.append("creationTime='");
        str.append(this.creationTime);
        str.append("', ");
        str.append("sessionHashCode='");
        str.append(this.sessionHashCode);
        str.append("', ");
        str.append("lastAccessTime='");
        str.append(this.lastAccessTime);
        str.append("', ");
        str.append("ownerName='");
        str.append(this.ownerName);
        str.append("', ");
        str.append("version='");
        str.append(this.version);
        str.append("', ");
        // Each field is written as name='value' followed by a comma and space, so the last two
        // characters are trimmed before the closing brace, e.g. ..., version='2',  becomes ...,
        // version='2'}.
        int strLength = str.length();
        str.delete(strLength - 2, strLength);
        str.append('}');
        return str.toString();
    }

    /**
     * Compares the value of this bean with another AccountTicketVO.
     * Returns <code>true</code> if attributes are equal.
     */
    public boolean equals(Object other)
    {
        // Any object that is not an AccountTicketVO, including a plain TicketVO and null, is
        // unequal here.
        if (other instanceof AccountTicketVO)
        {
        	AccountTicketVO that = (AccountTicketVO) other;
            // TicketVO.equals compares ticketId, creationTime, sessionHashCode, lastAccessTime,
            // ownerName and whatever DomainObjectVO checks; sessionId and timeout take no part.
            if (!super.equals(that)) return false;
            
            boolean lEquals = true;
            lEquals = lEquals
              && (this.passwordExpirationTime == that.passwordExpirationTime);
            // A null accountUniqueId matches only another null; otherwise String.equals decides.
            if (this.accountUniqueId == null)
            {
                lEquals = lEquals && (that.accountUniqueId == null);
            }
            else
            {
                lEquals = lEquals
                  && (this.accountUniqueId.equals(that.accountUniqueId));
            }
            return lEquals;
        }
        else
        {
            return false;
        }
    }

    /**
     * Get a hash code for the object from the attributes compared
     * in {@link #equals(Object)}.
     */
    public int hashCode()
    {
        int result = super.hashCode();
        // Folds the 64-bit value into 32 bits by XORing its high and low halves, as Long.hashCode
        // does; for example 0x0000000100000002 gives 1 ^ 2 = 3.
        result = 37*result + (int) (this.passwordExpirationTime ^ (this.passwordExpirationTime >>> 32));
        result = 37*result + (this.accountUniqueId != null ? this.accountUniqueId.hashCode() : 0);
        return result;
    }

    /**
     * Creates a (shallow) copy of this bean.
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
    	// Relies on the inherited clone chain returning an object of this runtime class, otherwise
    	// the cast throws ClassCastException.
    	AccountTicketVO clone = (AccountTicketVO) super.clone();
        return clone;
    }

	
}
