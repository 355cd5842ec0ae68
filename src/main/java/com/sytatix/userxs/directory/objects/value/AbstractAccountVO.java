/*
 * Defines the abstract value object shared by account types, holding reference arrays for
 * licenses, rules and group memberships, contact strings, session and password settings, and a
 * code on top of inherited directory fields. An instance is built empty and filled by setters,
 * built from a full field list, or copied from any AbstractAccount, and only the copy path also
 * carries uniqueId and version. equals and hashCode first defer to the superclass and then add
 * this class's own fields, with arrays handled by inherited array helpers. clone deep-copies the
 * four reference arrays element by element, and any failure during cloning is passed through
 * unchanged by a generic rethrow helper.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

import java.io.Serializable;

/**
 * Abstract, so only subclasses such as AccountGroupVO are instantiated; it assigns the inherited
 * protected fields name, validFields, description, attributes, linkedEntity, uniqueId and version
 * directly.
 */
public abstract class AbstractAccountVO
    extends DirectoryObjectVO
    implements Serializable, Cloneable, AbstractAccount
{
    /**
     * Fixed serial version that keeps existing serialized accounts readable; changing it breaks
     * deserialization of streams already written.
     */
    private static final long serialVersionUID = 4926637L;
    /**
     * acceptedLicenses, rejectedLicenses, assignedRules and memberOfGroups are the four arrays
     * that clone() copies element by element, that equals compares with arrayEquals, and that
     * toString prints through Arrays.asList.
     */
    protected DirectoryEntityReference[] acceptedLicenses;		
    protected DirectoryEntityReference[] rejectedLicenses;		
    protected DirectoryEntityReference[] assignedRules;		
    /**
     * A long, so hashCode folds it into 32 bits; like every other primitive field here it starts
     * at 0 or false after the no-argument constructor.
     */
    protected long ticketTimeout;		
    protected String companyName;		
    protected String contactName;		
    protected String contactPhone;		
    protected String contactEmail;		
    protected int maxSessions;		
    protected DirectoryEntityReference[] memberOfGroups;		
    protected boolean newSessionTakesPrecedence;		
    protected String code;		
    protected int passwordExpirationDays;		
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getAcceptedLicenses}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getAcceptedLicenses}
     */		
    public DirectoryEntityReference[] getAcceptedLicenses ()
    {
        // Returns the stored array itself, so a caller that writes into it changes this object's
        // state; clone() is the way to obtain independent arrays.
        return acceptedLicenses;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setAcceptedLicenses}
     * @param acceptedLicenses {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setAcceptedLicenses}
     */		
    public void setAcceptedLicenses (DirectoryEntityReference[] acceptedLicenses)
    {
        // Stores the caller's array by reference, null included, with no check on its length or
        // elements.
        this.acceptedLicenses = acceptedLicenses;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getRejectedLicenses}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getRejectedLicenses}
     */		
    public DirectoryEntityReference[] getRejectedLicenses ()
    {
        return rejectedLicenses;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setRejectedLicenses}
     * @param rejectedLicenses {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setRejectedLicenses}
     */		
    public void setRejectedLicenses (DirectoryEntityReference[] rejectedLicenses)
    {
        this.rejectedLicenses = rejectedLicenses;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getAssignedRules}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getAssignedRules}
     */		
    public DirectoryEntityReference[] getAssignedRules ()
    {
        return assignedRules;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setAssignedRules}
     * @param assignedRules {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setAssignedRules}
     */		
    public void setAssignedRules (DirectoryEntityReference[] assignedRules)
    {
        this.assignedRules = assignedRules;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getTicketTimeout}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getTicketTimeout}
     */		
    public long getTicketTimeout ()
    {
        return ticketTimeout;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setTicketTimeout}
     * @param ticketTimeout {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setTicketTimeout}
     */		
    public void setTicketTimeout (long ticketTimeout)
    {
        // No range check is made; zero or negative values are stored as given.
        this.ticketTimeout = ticketTimeout;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getCompanyName}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getCompanyName}
     */		
    public String getCompanyName ()
    {
        return companyName;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setCompanyName}
     * @param companyName {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setCompanyName}
     */		
    public void setCompanyName (String companyName)
    {
        this.companyName = companyName;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getContactName}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getContactName}
     */		
    public String getContactName ()
    {
        return contactName;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setContactName}
     * @param contactName {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setContactName}
     */		
    public void setContactName (String contactName)
    {
        this.contactName = contactName;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getContactPhone}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getContactPhone}
     */		
    public String getContactPhone ()
    {
        return contactPhone;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setContactPhone}
     * @param contactPhone {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setContactPhone}
     */		
    public void setContactPhone (String contactPhone)
    {
        this.contactPhone = contactPhone;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getContactEmail}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getContactEmail}
     */		
    public String getContactEmail ()
    {
        return contactEmail;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setContactEmail}
     * @param contactEmail {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setContactEmail}
     */		
    public void setContactEmail (String contactEmail)
    {
        this.contactEmail = contactEmail;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getMaxSessions}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getMaxSessions}
     */		
    public int getMaxSessions ()
    {
        return maxSessions;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setMaxSessions}
     * @param maxSessions {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setMaxSessions}
     */		
    public void setMaxSessions (int maxSessions)
    {
        // Any int is accepted, including zero or negative values, and hashCode adds it directly.
        this.maxSessions = maxSessions;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getMemberOfGroups}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getMemberOfGroups}
     */		
    public DirectoryEntityReference[] getMemberOfGroups ()
    {
        return memberOfGroups;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setMemberOfGroups}
     * @param memberOfGroups {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setMemberOfGroups}
     */		
    public void setMemberOfGroups (DirectoryEntityReference[] memberOfGroups)
    {
        this.memberOfGroups = memberOfGroups;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#isNewSessionTakesPrecedence}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#isNewSessionTakesPrecedence}
     */		
    public boolean isNewSessionTakesPrecedence ()
    {
        return newSessionTakesPrecedence;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setNewSessionTakesPrecedence}
     * @param newSessionTakesPrecedence {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setNewSessionTakesPrecedence}
     */		
    public void setNewSessionTakesPrecedence (boolean newSessionTakesPrecedence)
    {
        this.newSessionTakesPrecedence = newSessionTakesPrecedence;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getCode}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getCode}
     */		
    public String getCode ()
    {
        return code;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setCode}
     * @param code {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setCode}
     */		
    public void setCode (String code)
    {
        this.code = code;
    }
    
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getPasswordExpirationDays}
     * @return {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#getPasswordExpirationDays}
     */		
    public int getPasswordExpirationDays ()
    {
        return passwordExpirationDays;
    }
    
    /**
     * 
     * {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setPasswordExpirationDays}
     * @param passwordExpirationDays {@link com.sytatix.userxs.directory.objects.interfaces.AbstractAccount#setPasswordExpirationDays}
     */		
    public void setPasswordExpirationDays (int passwordExpirationDays)
    {
        // Stored as given; this class enforces no bound on the number.
        this.passwordExpirationDays = passwordExpirationDays;
    }
    
    
    /**
     * Leaves this class's fields at their Java defaults: null references, 0 for the numbers and
     * false for newSessionTakesPrecedence.
     */
    public AbstractAccountVO ()
    {
    }
    
    /**
     * Takes this class's fields first and then the inherited ones, assigning the inherited
     * protected fields directly. uniqueId and version are not parameters, so they keep whatever
     * the implicit no-argument superclass constructor leaves. The arrays are stored as passed, not
     * copied.
     */
    public AbstractAccountVO (
                DirectoryEntityReference[] acceptedLicenses,
                DirectoryEntityReference[] rejectedLicenses,
                DirectoryEntityReference[] assignedRules,
                long ticketTimeout,
                String companyName,
                String contactName,
                String contactPhone,
                String contactEmail,
                int maxSessions,
                DirectoryEntityReference[] memberOfGroups,
                boolean newSessionTakesPrecedence,
                String code,
                int passwordExpirationDays,
                String name,
                String[] validFields,
                String description,
                com.sytatix.userxs.common.objects.interfaces.PropertySet[] attributes,
                DirectoryEntityReference linkedEntity)
    {
        this.acceptedLicenses = acceptedLicenses;
        this.rejectedLicenses = rejectedLicenses;
        this.assignedRules = assignedRules;
        this.ticketTimeout = ticketTimeout;
        this.companyName = companyName;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
        this.maxSessions = maxSessions;
        this.memberOfGroups = memberOfGroups;
        this.newSessionTakesPrecedence = newSessionTakesPrecedence;
        this.code = code;
        this.passwordExpirationDays = passwordExpirationDays;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }
    
    /**
     * Copies every value AbstractAccount exposes, including uniqueId and version, which the field
     * constructor cannot set. Arrays and other references are kept exactly as the getters return
     * them, with no copying in this constructor. A null otherValue throws NullPointerException at
     * the first getter.
     */
    public AbstractAccountVO (AbstractAccount otherValue)
    {
        this.acceptedLicenses = otherValue.getAcceptedLicenses();
        this.rejectedLicenses = otherValue.getRejectedLicenses();
        this.assignedRules = otherValue.getAssignedRules();
        this.ticketTimeout = otherValue.getTicketTimeout();
        this.companyName = otherValue.getCompanyName();
        this.contactName = otherValue.getContactName();
        this.contactPhone = otherValue.getContactPhone();
        this.contactEmail = otherValue.getContactEmail();
        this.maxSessions = otherValue.getMaxSessions();
        this.memberOfGroups = otherValue.getMemberOfGroups();
        this.newSessionTakesPrecedence = otherValue.isNewSessionTakesPrecedence();
        this.code = otherValue.getCode();
        this.passwordExpirationDays = otherValue.getPasswordExpirationDays();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }
    
    public String toString ()
    {
        // Builds a single-line dump of all fields, inherited ones included; AccountGroupVO
        // overrides this with its own full list rather than calling it.
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.AbstractAccountVO{");
        str.append("acceptedLicenses='");
        // Arrays are wrapped with Arrays.asList so their elements are printed, as in [a, b],
        // instead of the array's identity string; a null array prints as null.
        str.append((this.acceptedLicenses == null ? null : java.util.Arrays.asList(this.acceptedLicenses)));
        str.append("', ");
        str.append("rejectedLicenses='");
        str.append((this.rejectedLicenses == null ? null : java.util.Arrays.asList(this.rejectedLicenses)));
        str.append("', ");
        str.append("assignedRules='");
        str.append((this.assignedRules == null ? null : java.util.Arrays.asList(this.assignedRules)));
        str.append("', ");
        str.append("ticketTimeout='");
        str.append(this.ticketTimeout);
        str.append("', ");
        str.append("companyName='");
        str.append(this.companyName);
        str.append("', ");
        str.append("contactName='");
        str.append(this.contactName);
        str.append("', ");
        str.append("contactPhone='");
        str.append(this.contactPhone);
        str.append("', ");
        str.append("contactEmail='");
        str.append(this.contactEmail);
        str.append("', ");
        str.append("maxSessions='");
        str.append(this.maxSessions);
        str.append("', ");
        str.append("memberOfGroups='");
        str.append((this.memberOfGroups == null ? null : java.util.Arrays.asList(this.memberOfGroups)));
        str.append("', ");
        str.append("newSessionTakesPrecedence='");
        str.append(this.newSessionTakesPrecedence);
        str.append("', ");
        str.append("code='");
        str.append(this.code);
        str.append("', ");
        str.append("passwordExpirationDays='");
        str.append(this.passwordExpirationDays);
        str.append("', ");
        str.append("name='");
        str.append(this.name);
        str.append("', ");
        str.append("validFields='");
        str.append((this.validFields == null ? null : java.util.Arrays.asList(this.validFields)));
        str.append("', ");
        str.append("description='");
        str.append(this.description);
        str.append("', ");
        str.append("attributes='");
        str.append((this.attributes == null ? null : java.util.Arrays.asList(this.attributes)));
        str.append("', ");
        str.append("linkedEntity='");
        str.append(this.linkedEntity);
        str.append("', ");
        str.append("uniqueId='");
        str.append(this.uniqueId);
        str.append("', ");
        str.append("version='");
        str.append(this.version);
        str.append("', ");
        
        int strLength = str.length();
        // Each field ends with "', ", so deleting the last two characters leaves the final field
        // ending in a quote before the closing brace; for example "...version='1', " becomes
        // "...version='1'}".
        str.delete(strLength - 2, strLength);
        
        str.append('}');
        
        return str.toString();
    }
    
    public boolean equals (Object other)
    {
        // Accepts any AbstractAccountVO subclass instance; null or another type returns false
        // without calling super.equals.
        if (other instanceof AbstractAccountVO) {
            final AbstractAccountVO that = (AbstractAccountVO) other;
            // The superclass must agree first; this method compares only the fields declared in
            // this class and does not compare the inherited ones itself.
            if (!super.equals(that)) {
                return false;
            }
    
            boolean lEquals = true;
            // Array fields go through the inherited arrayEquals helper rather than == on the array
            // references.
            lEquals = lEquals && arrayEquals(this.acceptedLicenses, that.acceptedLicenses);
            lEquals = lEquals && arrayEquals(this.rejectedLicenses, that.rejectedLicenses);
            lEquals = lEquals && arrayEquals(this.assignedRules, that.assignedRules);
            // Primitives compare with ==, and each string uses the null-safe pattern below, where
            // two nulls match but a null against a non-null does not.
            lEquals = lEquals && this.ticketTimeout == that.ticketTimeout;
            if (this.companyName == null) {
                lEquals = lEquals && that.companyName == null;
            } else {
                lEquals = lEquals && this.companyName.equals(that.companyName);
            }
            if (this.contactName == null) {
                lEquals = lEquals && that.contactName == null;
            } else {
                lEquals = lEquals && this.contactName.equals(that.contactName);
            }
            if (this.contactPhone == null) {
                lEquals = lEquals && that.contactPhone == null;
            } else {
                lEquals = lEquals && this.contactPhone.equals(that.contactPhone);
            }
            if (this.contactEmail == null) {
                lEquals = lEquals && that.contactEmail == null;
            } else {
                lEquals = lEquals && this.contactEmail.equals(that.contactEmail);
            }
            lEquals = lEquals && this.maxSessions == that.maxSessions;
            lEquals = lEquals && arrayEquals(this.memberOfGroups, that.memberOfGroups);
            // Once any earlier comparison has failed, the && chain skips the remaining equals
            // calls, and the method still returns false.
            lEquals = lEquals && this.newSessionTakesPrecedence == that.newSessionTakesPrecedence;
            if (this.code == null) {
                lEquals = lEquals && that.code == null;
            } else {
                lEquals = lEquals && this.code.equals(that.code);
            }
            lEquals = lEquals && this.passwordExpirationDays == that.passwordExpirationDays;
            return lEquals;
        } else {
            return false;
        }
    }
    
    public int hashCode() {
        // Mixes into the superclass hash the same fields that equals compares here, multiplying by
        // 37 before each addition; int overflow simply wraps around.
        int result = super.hashCode();
        result = 37 * result + arrayHashCode(acceptedLicenses);
        result = 37 * result + arrayHashCode(rejectedLicenses);
        result = 37 * result + arrayHashCode(assignedRules);
        // Folds the long by XORing its high and low 32 bits; for example 4294967297 (0x100000001)
        // has high word 1 and low word 1, so the cast yields 0.
        result = 37 * result + (int)((ticketTimeout) ^ (ticketTimeout >>> 32));
        result = 37 * result + (this.companyName != null ? this.companyName.hashCode() : 0);
        result = 37 * result + (this.contactName != null ? this.contactName.hashCode() : 0);
        result = 37 * result + (this.contactPhone != null ? this.contactPhone.hashCode() : 0);
        result = 37 * result + (this.contactEmail != null ? this.contactEmail.hashCode() : 0);
        result = 37 * result + maxSessions;
        result = 37 * result + arrayHashCode(memberOfGroups);
        // true adds 0 and false adds 1; equal objects still hash alike because equals requires the
        // same boolean.
        result = 37 * result + (newSessionTakesPrecedence? 0 : 1);
        result = 37 * result + (this.code != null ? this.code.hashCode() : 0);
        result = 37 * result + passwordExpirationDays;
        return result;
    }
    
    
    /**
     * Deep-copies the four reference arrays so the clone can be changed without touching the
     * original's arrays or their elements; the string fields need no copying because strings are
     * immutable.
     */
    public Object clone ()
    {
        try {
            // Any exception from the superclass clone is caught below and rethrown unchanged.
            final AbstractAccountVO clone = (AbstractAccountVO) super.clone();
            
            // The same pattern is repeated for each array: a null array stays null, an empty array
            // becomes a new empty array, and each non-null element is replaced by its own clone
            // while null slots stay null.
            if (clone.acceptedLicenses != null)
            {
                // Cloning the array first gives the clone its own array object; without this step
                // the element writes below would overwrite entries in the original's array.
                clone.acceptedLicenses = clone.acceptedLicenses.clone();
                for (int i=0; i < clone.acceptedLicenses.length; ++i)
                {
                    if (clone.acceptedLicenses[i] != null)
                    {
                        // The cast narrows the element's clone result back to the array's element
                        // type before storing it.
                        clone.acceptedLicenses[i] = (DirectoryEntityReference) clone.acceptedLicenses[i].clone();
                    }
                }
            }
                
            if (clone.rejectedLicenses != null)
            {
                clone.rejectedLicenses = clone.rejectedLicenses.clone();
                for (int i=0; i < clone.rejectedLicenses.length; ++i)
                {
                    if (clone.rejectedLicenses[i] != null)
                    {
                        clone.rejectedLicenses[i] = (DirectoryEntityReference) clone.rejectedLicenses[i].clone();
                    }
                }
            }
                
            if (clone.assignedRules != null)
            {
                clone.assignedRules = clone.assignedRules.clone();
                for (int i=0; i < clone.assignedRules.length; ++i)
                {
                    if (clone.assignedRules[i] != null)
                    {
                        clone.assignedRules[i] = (DirectoryEntityReference) clone.assignedRules[i].clone();
                    }
                }
            }
                
            if (clone.memberOfGroups != null)
            {
                clone.memberOfGroups = clone.memberOfGroups.clone();
                for (int i=0; i < clone.memberOfGroups.length; ++i)
                {
                    if (clone.memberOfGroups[i] != null)
                    {
                        clone.memberOfGroups[i] = (DirectoryEntityReference) clone.memberOfGroups[i].clone();
                    }
                }
            }
                
            return clone;
            
        } catch (Throwable e) {
            // Any Throwable from the superclass clone or an element clone is passed on unchanged
            // through rethrow, including checked ones such as CloneNotSupportedException, even
            // though clone() declares no checked exceptions.
            throw rethrow(e);
        }
    }
    
    /**
     * T is inferred as RuntimeException at the call site, and the cast to T is unchecked after
     * erasure, so the original Throwable is thrown as is without wrapping. The RuntimeException
     * return type is never produced; it only lets callers write throw rethrow(e) so the compiler
     * sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
