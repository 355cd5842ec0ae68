/*
 * Holds the identifying and timing data of a session ticket as a serializable, cloneable value
 * object on top of DomainObjectVO. Values enter through the full constructor, a copy from any
 * Ticket, or setters after the empty constructor, and none of these paths validate input. equals
 * and hashCode use the same subset of fields: ticketId, creationTime, sessionHashCode,
 * lastAccessTime and ownerName, plus whatever DomainObjectVO compares. sessionId and timeout are
 * left out of both. Subclasses such as AccountTicketVO call these methods first and add their own
 * fields, so changes here alter their behavior too.
 */
package com.sytatix.userxs.session.objects.value;

import com.sytatix.userxs.common.objects.value.DomainObjectVO;
import com.sytatix.userxs.session.objects.interfaces.Ticket;

import java.io.Serializable;

public class TicketVO extends DomainObjectVO
    implements Serializable, Cloneable, Ticket
{
	
	/**
	 * Fixed serialization identity; changing it makes earlier serialized tickets unreadable.
	 */
	private static final long serialVersionUID = 1214373953L;
    
    protected String ticketId;
    protected String sessionId;
    /**
     * The long values have no range check; the setters store negatives and zero unchanged.
     */
    protected long timeout;
    protected long creationTime;
    protected long sessionHashCode;
    protected long lastAccessTime;
    protected String ownerName;
    

    /**
     * Leaves the strings null and the numbers 0 for filling through setters.
     */
    public TicketVO()
    {
    }
    
    /**
     * version is not assigned and keeps the DomainObjectVO default.
     */
    public TicketVO(
        final String ticketId,
        final String sessionId,
        final long timeout,
        final long creationTime,
        final long sessionHashCode,
        final long lastAccessTime,
        final String ownerName
    )
    {
        this.ticketId = ticketId;
        this.sessionId = sessionId;
        this.timeout = timeout;
        this.creationTime = creationTime;
        this.sessionHashCode = sessionHashCode;
        this.lastAccessTime = lastAccessTime;
        this.ownerName = ownerName;
    }
    
    public TicketVO(
        Ticket otherValue
    )
    {
        // Reads each value through the Ticket getters, so any implementation can be copied; a null
        // argument fails here with NullPointerException.
        this.ticketId = otherValue.getTicketId();
        this.sessionId = otherValue.getSessionId();
        this.timeout = otherValue.getTimeout();
        this.creationTime = otherValue.getCreationTime();
        this.sessionHashCode = otherValue.getSessionHashCode();
        this.lastAccessTime = otherValue.getLastAccessTime();
        this.ownerName = otherValue.getOwnerName();
        // Unlike the field constructor, the copy keeps the source's version.
        this.version = otherValue.getVersion();
    }
    
    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#getTicketId()
     */
    public String getTicketId()
    {
        return this.ticketId;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#setTicketId(java.lang.String)
     */
    public void setTicketId(String ticketId)
    {
        this.ticketId = ticketId;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#getSessionId()
     */
    public String getSessionId()
    {
        return this.sessionId;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#setSessionId(java.lang.String)
     */
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#getTimeout()
     */
    public long getTimeout()
    {
        return this.timeout;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#setTimeout(long)
     */
    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#getCreationTime()
     */
    public long getCreationTime()
    {
        return this.creationTime;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#setCreationTime(long)
     */
    public void setCreationTime(long creationTime)
    {
        this.creationTime = creationTime;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#getSessionHashCode()
     */
    public long getSessionHashCode()
    {
        return this.sessionHashCode;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#setSessionHashCode(long)
     */
    public void setSessionHashCode(long sessionHashCode)
    {
        this.sessionHashCode = sessionHashCode;
    }
    
    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#getLastAccessTime()
     */
    public long getLastAccessTime()
    {
        return this.lastAccessTime;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#setLastAccessTime(long)
     */
    public void setLastAccessTime(long lastAccessTime)
    {
        this.lastAccessTime = lastAccessTime;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#getOwnerName()
     */
    public String getOwnerName()
    {
        return this.ownerName;
    }

    /**
     * @see com.sytatix.userxs.session.objects.interfaces.Ticket#setOwnerName(java.lang.String)
     */
    public void setOwnerName(String ownerName)
    {
        this.ownerName = ownerName;
    }

    /**
     * Returns a string containing the values of all the 
     * attributes of the Ticket.
     */
    public String toString()
    {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.session.objects.value.TicketVO{");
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
        // Every field ends with a quote, comma and space; deleting the last two characters leaves
        // the final quote, and the brace closes it, e.g. ownerName='a', version='1',  becomes
        // ownerName='a', version='1'}.
        int strLength = str.length();
        str.delete(strLength - 2, strLength);
        str.append('}');
        return str.toString();
    }

    /**
     * Compares the value of this bean with another TicketVO.
     * Returns <code>true</code> if the compared attributes are equal.
     */
    public boolean equals(Object other)
    {
        // Accepts any TicketVO including subclasses; anything else, including null, is unequal.
        if (other instanceof TicketVO)
        {
            TicketVO that = (TicketVO) other;
            // The DomainObjectVO rules are checked first and end the comparison early when they
            // fail.
            if (!super.equals(that)) return false;
            
            boolean lEquals = true;
            // String comparison that handles null: a null ticketId matches only null.
            if (this.ticketId == null)
            {
                lEquals = lEquals && (that.ticketId == null);
            }
            else
            {
                lEquals = lEquals
                  && (this.ticketId.equals(that.ticketId));
            }
            // sessionId and timeout are skipped, so two tickets that differ only there compare
            // equal; keep hashCode in step if this set of fields changes.
            lEquals = lEquals && (this.creationTime == that.creationTime);
            lEquals = lEquals && (this.sessionHashCode == that.sessionHashCode);
            lEquals = lEquals && (this.lastAccessTime == that.lastAccessTime);
            if (this.ownerName == null)
            {
                lEquals = lEquals && (that.ownerName == null);
            }
            else
            {
                lEquals = lEquals
                  && (this.ownerName.equals(that.ownerName));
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
        // Each step multiplies by 37 and adds one field hash, in the same field order as equals;
        // for one field with hash 5 over a super hash of 1, the result is 37*1 + 5 = 42.
        int result = super.hashCode();
        result = 37*result + (this.ticketId != null ? this.ticketId.hashCode() : 0);
        // Folds a long to an int by XORing its upper and lower 32 bits, as Long.hashCode does.
        result = 37*result + (int) (this.creationTime ^ (this.creationTime >>> 32));
        result = 37*result + (int) (this.sessionHashCode ^ (this.sessionHashCode >>> 32));
        result = 37*result + (int) (this.lastAccessTime ^ (this.lastAccessTime >>> 32));
        result = 37*result + (this.ownerName != null ? this.ownerName.hashCode() : 0);
        return result;
    }

    /**
     * Creates a (shallow) copy of this bean.
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        // No field is deep-copied here; the cast relies on the inherited clone returning an object
        // of this runtime class.
        TicketVO clone = (TicketVO) super.clone();
        return clone;
    }

}
