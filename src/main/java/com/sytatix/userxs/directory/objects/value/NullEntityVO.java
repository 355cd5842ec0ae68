package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.NullEntity;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Entity with no fields of its own. Everything it holds, compares and hashes comes from
 * DirectoryEntityVO.
 */
public class NullEntityVO
        extends DirectoryEntityVO
        implements Serializable, Cloneable, NullEntity {
    /**
     * Serial version id for this class.
     **/
    @SuppressWarnings("hiding")
    private static final long serialVersionUID = 1851103240L;

    public NullEntityVO() {
        super();
    }


    /**
     * uniqueId and version are left at their defaults; the copying constructor below carries them
     * over.
     */
    public NullEntityVO(String name, String[] validFields, String description, PropertySet[] attributes, DirectoryEntityReference linkedEntity) {
        super();
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    public NullEntityVO(NullEntity otherValue) {
        super();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }


    /**
     * Create a string representation.
     * This is useful for debugging purposes.
     */
    public String toString() {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.NullEntityVO{");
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
        // drop the trailing ", "
        int strLength = str.length();
        str.delete(strLength - 2, strLength);
        str.append('}');
        return (str.toString());
    }


    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param other the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the obj
     * argument; <code>false</code> otherwise.
     */
    public boolean equals(Object other) {
        // Limits equality to other NullEntityVO instances. The fields themselves are compared by
        // super.equals.
        if (other instanceof NullEntityVO) {
            NullEntityVO that = (NullEntityVO) other;

            if (!super.equals(that)) {
                return false;
            }

            boolean lEquals = true;
            return lEquals;
        }
        return false;
    }


    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hashtables such as those provided by
     * <code>java.util.Hashtable</code>.
     *
     * @return a hash code value for this object, based on the values
     * held by the instance.
     * @see java.lang.Object#equals(java.lang.Object)
     * @see java.util.Hashtable
     */

    public int hashCode() {
        // Returns the superclass hash unchanged. This stays consistent with equals because no
        // fields are added here.
        int result = super.hashCode();
        return result;
    }


    public Object clone() {
        // The cast relies on the superclass clone returning an object of this runtime class.
        NullEntityVO clone = (NullEntityVO) super.clone();
        return clone;
    }
}
