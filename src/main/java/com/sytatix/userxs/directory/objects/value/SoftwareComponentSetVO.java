/*
 * Models a set of software components as an authorizable entity set that also records the groups
 * it belongs to, next to the property cartesian products and object data inherited from
 * AuthorizableEntitySetVO. It is filled by setters, by a value constructor, or by copying any
 * SoftwareComponentSet through its getters. equals and hashCode take memberOfGroups into account
 * through the inherited arrayEquals and arrayHashCode helpers. The constructors store arrays as
 * given, but clone gives the copy its own memberOfGroups array with each reference cloned. clone
 * passes any failure on unchecked through sneakyThrow.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;

import java.io.Serializable;
import java.util.Arrays;

public class SoftwareComponentSetVO extends AuthorizableEntitySetVO implements Serializable, Cloneable, SoftwareComponentSet 
{

    private static final long serialVersionUID = 692828842L;

    /**
     * References to the groups this set is a member of; the array and its entries may be null.
     */
    protected DirectoryEntityReference[] memberOfGroups;

    public SoftwareComponentSetVO() 
    {
    }

    /**
     * uniqueId and version are left as the superclass constructor set them; arrays are stored as
     * passed, not copied.
     */
    public SoftwareComponentSetVO(DirectoryEntityReference[] memberOfGroups, PropertyCartesianProduct[] propertyCartesianProducts, String name, String[] validFields, String description, PropertySet[] attributes, DirectoryEntityReference linkedEntity) 
    {
        this.memberOfGroups = memberOfGroups;
        this.propertyCartesianProducts = propertyCartesianProducts;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * Copies every field, uniqueId and version included, through the source's getters; the
     * returned arrays are kept as they are, and a null source throws NullPointerException.
     */
    public SoftwareComponentSetVO(SoftwareComponentSet otherValue) 
    {
        this.memberOfGroups = otherValue.getMemberOfGroups();
        this.propertyCartesianProducts = otherValue.getPropertyCartesianProducts();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    public DirectoryEntityReference[] getMemberOfGroups() 
    {
        return this.memberOfGroups;
    }

    public void setMemberOfGroups(DirectoryEntityReference[] memberOfGroups) 
    {
        this.memberOfGroups = memberOfGroups;
    }

    public String toString() 
    {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.SoftwareComponentSetVO{");
        str.append("memberOfGroups='");
        // Arrays are printed as lists of their elements, and a null array prints as null.
        str.append(this.memberOfGroups == null ? null : Arrays.asList(this.memberOfGroups));
        str.append("', ");
        str.append("propertyCartesianProducts='");
        str.append(this.propertyCartesianProducts == null ? null : Arrays.asList(this.propertyCartesianProducts));
        str.append("', ");
        str.append("name='");
        str.append(this.name);
        str.append("', ");
        str.append("validFields='");
        str.append(this.validFields == null ? null : Arrays.asList(this.validFields));
        str.append("', ");
        str.append("description='");
        str.append(this.description);
        str.append("', ");
        str.append("attributes='");
        str.append(this.attributes == null ? null : Arrays.asList(this.attributes));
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
        // Removes the final "', " so the output closes as ...version='value'}.
        int strLength = str.length();
        str.delete(strLength-2, strLength);
        str.append('}');
        return str.toString();
    }

    public boolean equals(Object other) 
    {
        if (other instanceof SoftwareComponentSetVO)
        {
            SoftwareComponentSetVO that = (SoftwareComponentSetVO) other;
            if (!super.equals(that))
            {
                return false;
            }
            boolean lEquals = true;
            // Group membership is compared through the inherited array helper, and only after
            // super.equals has already passed.
            lEquals = lEquals && arrayEquals(this.memberOfGroups, that.memberOfGroups);
            return lEquals;
        }
        return false;
    }

    public int hashCode() 
    {
        int result = super.hashCode();
            // Folds the inherited arrayHashCode of memberOfGroups into the superclass hash with
            // multiplier 37, the same way the other fields are folded in.
            result = 37*result + arrayHashCode(this.memberOfGroups);
        return result;
    }

    public Object clone()
    {
        try 
        {
            SoftwareComponentSetVO clone = (SoftwareComponentSetVO) super.clone();
            // A null array stays null in the clone.
            if ((clone.memberOfGroups != null)) 
            {
                // The array is copied first so the clone no longer shares it with the original;
                // the loop then replaces each non-null entry with its own clone, and null slots
                // stay null.
                clone.memberOfGroups = clone.memberOfGroups.clone();
                for (int i=0; (i<clone.memberOfGroups.length); i++) 
                {
                    if (clone.memberOfGroups[i] != null) 
                    {
                        clone.memberOfGroups[i] = ((DirectoryEntityReference) clone.memberOfGroups[i].clone());
                    }
                }
            }
            return clone;
        }
        catch (Throwable t) 
        {
            // A failure from the superclass clone or from an element clone, checked or not, is
            // rethrown as is, without wrapping, even though this clone() declares no checked
            // exceptions.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // At the call site T is inferred as RuntimeException, so the compiler accepts throwing a
        // checked Throwable here; the cast is unchecked and erased at runtime, and the method
        // always throws, never returning.
        throw (T) thrown;
    }
}
