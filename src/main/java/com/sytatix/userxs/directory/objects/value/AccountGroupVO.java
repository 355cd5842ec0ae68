/*
 * Extends the abstract account value object with a members array of directory entity references,
 * forming the concrete group type behind AccountGroup. Construction, copying, printing, equality,
 * hashing and cloning all take in members alongside the inherited account fields. equals and
 * hashCode first defer to the parent, which handles the account fields, and then fold in members.
 * clone relies on the parent's deep copy of its four arrays and then copies members the same way.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

import java.io.Serializable;

public class AccountGroupVO
    extends AbstractAccountVO
    implements Serializable, Cloneable, AccountGroup
{
    /**
     * Fixed serial version, independent of the parent's, that keeps serialized groups readable;
     * changing it breaks streams already written.
     */
    private static final long serialVersionUID = 1859938448L;
    /**
     * Held by reference like the other arrays, with only clone() producing an independent copy; it
     * is the one field this class adds to equals and hashCode.
     */
    protected DirectoryEntityReference[] members;		
    
    
    /**
     * 
     * {@link AccountGroup#getMembers}
     * @return {@link AccountGroup#getMembers}
     */		
    public DirectoryEntityReference[] getMembers ()
    {
        return members;
    }
    
    /**
     * 
     * {@link AccountGroup#setMembers}
     * @param members {@link AccountGroup#setMembers}
     */		
    public void setMembers (DirectoryEntityReference[] members)
    {
        // Stores the array as passed, null included, so the caller's later writes into that array
        // are visible here.
        this.members = members;
    }
    
    
    public AccountGroupVO ()
    {
    }
    
    /**
     * members comes first, followed by the parent's parameters in the same order as the parent
     * constructor. All fields are assigned directly instead of calling that constructor, so
     * uniqueId and version stay as the implicit no-argument parent constructor leaves them.
     */
    public AccountGroupVO (
                DirectoryEntityReference[] members,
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
        this.members = members;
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
     * Copies the group's members plus every account and inherited value, including uniqueId and
     * version, storing the references returned by otherValue's getters; a null argument throws
     * NullPointerException at the first getter.
     */
    public AccountGroupVO (AccountGroup otherValue)
    {
        this.members = otherValue.getMembers();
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
        // Repeats the full parent field list instead of calling super.toString, so a field added
        // to the parent must also be appended here to appear in the output.
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.AccountGroupVO{");
        str.append("members='");
        // Wrapping with Arrays.asList prints the member references themselves, and a null members
        // array prints as null.
        str.append((this.members == null ? null : java.util.Arrays.asList(this.members)));
        str.append("', ");
        str.append("acceptedLicenses='");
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
        // Removes the final ", " left after the version entry so the output ends with
        // version='...'}.
        str.delete(strLength - 2, strLength);
        
        str.append('}');
        
        return str.toString();
    }
    
    public boolean equals (Object other)
    {
        // Only another AccountGroupVO or a subclass of it can match; any other type, and null,
        // yields false.
        if (other instanceof AccountGroupVO) {
            final AccountGroupVO that = (AccountGroupVO) other;
            if (!super.equals(that)) {
                return false;
            }
    
            boolean lEquals = true;
            // Checked only after super.equals succeeds, so two groups with equal members but
            // different account fields are still unequal.
            lEquals = lEquals && arrayEquals(this.members, that.members);
            return lEquals;
        } else {
            return false;
        }
    }
    
    public int hashCode() {
        int result = super.hashCode();
        // With super hash S and members hash M the result is 37*S + M, following the single extra
        // field that equals checks.
        result = 37 * result + arrayHashCode(members);
        return result;
    }
    
    
    public Object clone ()
    {
        try {
            // The parent clone already deep-copies acceptedLicenses, rejectedLicenses,
            // assignedRules and memberOfGroups, so only members is handled here.
            final AccountGroupVO clone = (AccountGroupVO) super.clone();
            
            if (clone.members != null)
            {
                // Copying the array before the element loop keeps the replacement clones from
                // being written into the original's members array; null entries stay null.
                clone.members = clone.members.clone();
                for (int i=0; i < clone.members.length; ++i)
                {
                    if (clone.members[i] != null)
                    {
                        clone.members[i] = (DirectoryEntityReference) clone.members[i].clone();
                    }
                }
            }
                
            return clone;
            
        } catch (Throwable e) {
            // Failures from the parent clone or from cloning a member pass through unchanged, as
            // in the parent.
            throw rethrow(e);
        }
    }
    
    /**
     * The parent's rethrow is private and not visible here, so this class declares its own
     * identical helper with the same unchecked-cast behaviour.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
