/*
 * Holds a descriptor map, an account name and a collection of owner entities as a serializable,
 * cloneable value object behind the ACLAccountContainer interface. An instance is filled in one of
 * three ways: through the setters, through the three-argument constructor, or by copying another
 * ACLAccountContainer, which also carries over the inherited version. Equality and hashing start
 * from the superclass result and then fold in the three fields with null-safe checks. Two objects
 * therefore match only when the superclass agrees and their maps, names and collections are equal.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.value.DomainObjectVO;
import com.sytatix.userxs.directory.objects.interfaces.ACLAccountContainer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public class ACLAccountContainerVO
    extends DomainObjectVO
    implements Serializable, Cloneable, ACLAccountContainer
{
    /**
     * Fixed serial version so that serialized instances stay readable while the class shape stays
     * compatible; changing it makes streams written earlier fail to deserialize.
     */
    private static final long serialVersionUID = -480551936L;
    /**
     * Raw map with no type parameters, held by reference, so later changes made through the map a
     * caller passed in show up here too.
     */
    protected Map descriptors;		
    protected String accountName;		
    /**
     * Raw collection, also held by reference; nothing in this class checks its element types.
     */
    protected Collection ownerEntities;		
    
    
    /**
     * 
     * {@link ACLAccountContainer#getDescriptors}
     * @return {@link ACLAccountContainer#getDescriptors}
     */		
    public Map getDescriptors ()
    {
        return descriptors;
    }
    
    /**
     * 
     * {@link ACLAccountContainer#setDescriptors}
     * @param descriptors {@link ACLAccountContainer#setDescriptors}
     */		
    public void setDescriptors (Map descriptors)
    {
        this.descriptors = descriptors;
    }
    
    
    /**
     * 
     * {@link ACLAccountContainer#getAccountName}
     * @return {@link ACLAccountContainer#getAccountName}
     */		
    public String getAccountName ()
    {
        return accountName;
    }
    
    /**
     * 
     * {@link ACLAccountContainer#setAccountName}
     * @param accountName {@link ACLAccountContainer#setAccountName}
     */		
    public void setAccountName (String accountName)
    {
        this.accountName = accountName;
    }
    
    
    /**
     * 
     * {@link ACLAccountContainer#getOwnerEntities}
     * @return {@link ACLAccountContainer#getOwnerEntities}
     */		
    public Collection getOwnerEntities ()
    {
        return ownerEntities;
    }
    
    /**
     * 
     * {@link ACLAccountContainer#setOwnerEntities}
     * @param ownerEntities {@link ACLAccountContainer#setOwnerEntities}
     */		
    public void setOwnerEntities (Collection ownerEntities)
    {
        this.ownerEntities = ownerEntities;
    }
    
    
    public ACLAccountContainerVO ()
    {
    }
    
    public ACLAccountContainerVO (
                Map descriptors,
                String accountName,
                Collection ownerEntities)
    {
        this.descriptors = descriptors;
        this.accountName = accountName;
        this.ownerEntities = ownerEntities;
    }
    
    /**
     * Copies the three field references and the version from any ACLAccountContainer
     * implementation, storing the map and collection as the getters return them without copying
     * them here; a null otherValue throws NullPointerException at the first getter.
     */
    public ACLAccountContainerVO (ACLAccountContainer otherValue)
    {
        this.descriptors = otherValue.getDescriptors();
        this.accountName = otherValue.getAccountName();
        this.ownerEntities = otherValue.getOwnerEntities();
        this.version = otherValue.getVersion();
    }
    
    /**
     * Produces a one-line dump prefixed by the fully qualified class name, with each field printed
     * through its own toString or as null.
     */
    public String toString ()
    {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.ACLAccountContainerVO{");
        str.append("descriptors='");
        str.append(this.descriptors);
        str.append("', ");
        str.append("accountName='");
        str.append(this.accountName);
        str.append("', ");
        str.append("ownerEntities='");
        str.append(this.ownerEntities);
        str.append("', ");
        str.append("version='");
        str.append(this.version);
        str.append("', ");
        
        int strLength = str.length();
        // Every field is followed by "', ", so removing the last two characters drops the trailing
        // comma and space; for example "...version='2', " becomes "...version='2'" before the
        // closing brace is added.
        str.delete(strLength - 2, strLength);
        
        str.append('}');
        
        return str.toString();
    }
    
    public boolean equals (Object other)
    {
        // instanceof also accepts subclasses, and a null argument falls into the false branch.
        if (other instanceof ACLAccountContainerVO) {
            final ACLAccountContainerVO that = (ACLAccountContainerVO) other;
            if (!super.equals(that)) {
                return false;
            }
    
            boolean lEquals = true;
            // Each pair matches when both sides are null or when this side's equals accepts the
            // other; once lEquals is false the && short-circuits and later equals calls are
            // skipped.
            if (this.descriptors == null) {
                lEquals = lEquals && that.descriptors == null;
            } else {
                lEquals = lEquals && this.descriptors.equals(that.descriptors);
            }
            if (this.accountName == null) {
                lEquals = lEquals && that.accountName == null;
            } else {
                lEquals = lEquals && this.accountName.equals(that.accountName);
            }
            if (this.ownerEntities == null) {
                lEquals = lEquals && that.ownerEntities == null;
            } else {
                lEquals = lEquals && this.ownerEntities.equals(that.ownerEntities);
            }
            return lEquals;
        } else {
            return false;
        }
    }
    
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies the running value by 37 and adds a field hash, with 0 for null; for
        // example, a super hash of 1 with only accountName set to hash h gives 37 then 1369+h then
        // 50653+37h.
        result = 37 * result + (this.descriptors != null ? this.descriptors.hashCode() : 0);
        result = 37 * result + (this.accountName != null ? this.accountName.hashCode() : 0);
        result = 37 * result + (this.ownerEntities != null ? this.ownerEntities.hashCode() : 0);
        return result;
    }
    
    
    public Object clone ()
    {
        // This method itself only casts the superclass result and does not copy descriptors or
        // ownerEntities.
        final ACLAccountContainerVO clone = (ACLAccountContainerVO) super.clone();
        
        // No members with Cloneable type, no deep copy required
        
        return clone;
    }
}
