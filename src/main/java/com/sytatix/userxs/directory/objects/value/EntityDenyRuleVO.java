package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.EntityDenyRule;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Value object for EntityDenyRule objects.
 */
public class EntityDenyRuleVO extends AssignableRuleVO implements Serializable, Cloneable, EntityDenyRule
{
    /** The serial version UID. */
    private static final long serialVersionUID = -80145303L;

    /** Creates an empty value object. */
    public EntityDenyRuleVO() {
    }

    /** Creates a value object with the given field values. */
    public EntityDenyRuleVO(
        final DirectoryEntityReference applicableEntitySet,
        final String name,
        final String[] validFields,
        final String description,
        final PropertySet[] attributes,
        final DirectoryEntityReference linkedEntity) {
        // Every field set here is inherited; uniqueId and version keep their defaults.
        this.applicableEntitySet = applicableEntitySet;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /** Creates a value object with the field values of the given object. */
    public EntityDenyRuleVO(
        final EntityDenyRule otherValue)
    {
        // Copies all fields, uniqueId and version included, from otherValue's getters; arrays are
        // not duplicated here.
        this.applicableEntitySet = otherValue.getApplicableEntitySet();
        this.name = otherValue.getName();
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
        final StringBuffer str = new StringBuffer(EntityDenyRuleVO.class.getName() + "{");
        str.append("applicableEntitySet='").append(this.applicableEntitySet).append("', ");
        str.append("name='").append(this.name).append("', ");
        // Arrays.asList shows the elements; a null array prints as null.
        str.append("validFields='").append(this.validFields == null ? null : Arrays.asList(this.validFields)).append("', ");
        str.append("description='").append(this.description).append("', ");
        str.append("attributes='").append(this.attributes == null ? null : Arrays.asList(this.attributes)).append("', ");
        str.append("linkedEntity='").append(this.linkedEntity).append("', ");
        str.append("uniqueId='").append(this.uniqueId).append("', ");
        str.append("version='").append(this.version).append("', ");
        // Removes the ", " after the last entry, so the text ends "...version='1'}".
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
        // Only EntityDenyRuleVO and its subclasses pass; other AssignableRuleVO types and null
        // give false.
        if (!(other instanceof EntityDenyRuleVO)) {
            return false;
        }
        final EntityDenyRuleVO that = (EntityDenyRuleVO)other;
        if (!super.equals(that)) {
            return false;
        }
        // No own fields, so equality rests on super.equals alone.
        boolean lEquals = true;
        return lEquals;
    }

    /**
     * Returns a hash code for this object.
     * @return The hash code for this object.
     */
    @Override
    public int hashCode() {
        // Unchanged from super.hashCode, in step with equals.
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
        // Adds no copying of its own; the clone shares whatever super.clone() leaves shared.
        final EntityDenyRuleVO clone = (EntityDenyRuleVO)super.clone();
        return clone;
    }
}
