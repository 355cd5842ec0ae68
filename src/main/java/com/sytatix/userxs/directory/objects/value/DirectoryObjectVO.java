package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryObject;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Value object for DirectoryObject objects.
 */
public abstract class DirectoryObjectVO extends DirectoryEntityVO implements Serializable, Cloneable, DirectoryObject
{
    /** The serial version UID. */
    private static final long serialVersionUID = 1592022158L;

    /** Creates an empty value object. */
    public DirectoryObjectVO() {
    }

    /** Creates a value object with the given field values. */
    public DirectoryObjectVO(
        final String name,
        final String[] validFields,
        final String description,
        final PropertySet[] attributes,
        final DirectoryEntityReference linkedEntity) {
        // All fields set here are inherited; uniqueId and version keep their defaults, while the
        // copy constructor below sets both.
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /** Creates a value object with the field values of the given object. */
    public DirectoryObjectVO(
        final DirectoryObject otherValue)
    {
        this.name = otherValue.getName();
        // Arrays are assigned as returned, not copied here, so this object and otherValue may
        // share them.
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    /**
     * Returns a String object with values of this object.
     * @return a String representation of this object.
     */
    @Override
    public String toString() {
        final StringBuffer str = new StringBuffer(DirectoryObjectVO.class.getName() + "{");
        str.append("name='").append(this.name).append("', ");
        // Arrays.asList prints the elements instead of the array's identity; a null array prints
        // as null.
        str.append("validFields='").append(this.validFields == null ? null : Arrays.asList(this.validFields)).append("', ");
        str.append("description='").append(this.description).append("', ");
        str.append("attributes='").append(this.attributes == null ? null : Arrays.asList(this.attributes)).append("', ");
        str.append("linkedEntity='").append(this.linkedEntity).append("', ");
        str.append("uniqueId='").append(this.uniqueId).append("', ");
        str.append("version='").append(this.version).append("', ");
        // Cuts the trailing ", " left by the last entry.
        final int strLength = str.length();
        str.delete(strLength - 2, strLength);
        str.append('}');
        return str.toString();
    }

    /**
     * Does a deep equality check for two value objects of this type.
     * @return true if the two value objects are semantically equal.
     */
    @Override
    public boolean equals(final Object other) {
        // Subclass instances pass this check; null gives false.
        if (!(other instanceof DirectoryObjectVO)) {
            return false;
        }
        final DirectoryObjectVO that = (DirectoryObjectVO)other;
        if (!super.equals(that)) {
            return false;
        }
        // No fields are added at this level, so the result is exactly super.equals once the type
        // check passes.
        boolean lEquals = true;
        return lEquals;
    }

    /**
     * Returns a hash code for this object.
     * @return The hash code for this object.
     */
    @Override
    public int hashCode() {
        // Same as super.hashCode, in step with equals, which adds nothing either.
        int result = super.hashCode();
        return result;
    }

    /**
     * Implementation of clone(), which just calls the superclass clone method.
     * This method may be overridden by subclasses.
     * @return a clone of this instance.
     */
    @Override
    public Object clone() {
        // Nothing is copied at this level; arrays and linked entity are as super.clone() leaves
        // them.
        final DirectoryObjectVO clone = (DirectoryObjectVO)super.clone();
        return clone;
    }
}
