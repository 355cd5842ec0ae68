/*
 * Represents a property rule as a value object that extends AssignableRuleVO with an array of
 * PropertySet entries. The entries count toward equals and hashCode through the inherited
 * arrayEquals and arrayHashCode helpers, print element by element in toString, and are deep-copied
 * by clone. The field constructor stores its arguments as given. The copy constructor shares the
 * source's references and also copies uniqueId and version.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.PropertyRule;

import java.io.Serializable;
import java.util.Arrays;

public class PropertyRuleVO
    extends AssignableRuleVO
    implements Serializable, Cloneable, PropertyRule
{
    private static final long serialVersionUID = 1850435375L;

    /**
     * May be null, and elements may be null; clone and toString both handle either case.
     */
    protected PropertySet[] propertySets;

    /**
     * The empty constructor.
     */
    public PropertyRuleVO()
    {
    }

    /**
     * A field-constructor - meaning that the value object is initialized by passing all field values to the constructor.
     */
    public PropertyRuleVO(PropertySet[] propertySets, 
                     DirectoryEntityReference applicableEntitySet, 
                     String name, 
                     String[] validFields, 
                     String description, 
                     PropertySet[] attributes, 
                     DirectoryEntityReference linkedEntity)
    {
        // applicableEntitySet and the other fields after this one are inherited. Arrays are kept
        // by reference, and uniqueId and version are not assigned.
        this.propertySets = propertySets;
        this.applicableEntitySet = applicableEntitySet;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * A copy-constructor - meaning that the fields of the argument-object are copied by reference.
     */
    public PropertyRuleVO(PropertyRule otherValue)
    {
        // A null otherValue throws NullPointerException here. The returned array is shared with
        // the source, so element changes show up in both.
        this.propertySets = otherValue.getPropertySets();
        this.applicableEntitySet = otherValue.getApplicableEntitySet();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();

        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    public PropertySet[] getPropertySets()
    {
        return this.propertySets;
    }

    /**
     * Stores the caller's array itself, so later changes the caller makes to it alter this rule's
     * equality and hash.
     */
    public void setPropertySets(PropertySet[] propertySets)
    {
        this.propertySets = propertySets;
    }


    public java.lang.String toString()
    {
        // Each field is written as name='value', ", ", and the trailing separator is cut before
        // the closing brace.
        StringBuffer buffer = new StringBuffer("com.sytatix.userxs.directory.objects.value.PropertyRuleVO{");
        buffer.append("propertySets='");
        buffer.append(this.propertySets == null ? null : Arrays.asList(this.propertySets));
        buffer.append("', ");
        buffer.append("applicableEntitySet='");
        buffer.append(this.applicableEntitySet);
        buffer.append("', ");
        buffer.append("name='");
        buffer.append(this.name);
        buffer.append("', ");
        buffer.append("validFields='");
        buffer.append(this.validFields == null ? null : Arrays.asList(this.validFields));
        buffer.append("', ");
        buffer.append("description='");
        buffer.append(this.description);
        buffer.append("', ");
        buffer.append("attributes='");
        buffer.append(this.attributes == null ? null : Arrays.asList(this.attributes));
        buffer.append("', ");
        buffer.append("linkedEntity='");
        buffer.append(this.linkedEntity);
        buffer.append("', ");
        buffer.append("uniqueId='");
        buffer.append(this.uniqueId);
        buffer.append("', ");
        buffer.append("version='");
        buffer.append(this.version);
        buffer.append("', ");
        int strLength = buffer.length();
        buffer.delete(strLength - 2, strLength);
        buffer.append('}');
        return buffer.toString();
    }

    public boolean equals(Object other)
    {
        if (other instanceof PropertyRuleVO) {
            PropertyRuleVO that = (PropertyRuleVO) other;
            if (!super.equals(that)) {
                return false;
            }
            boolean lEquals = true;
            // Array comparison goes through the inherited arrayEquals helper rather than reference
            // equality.
            lEquals = lEquals && arrayEquals(this.propertySets, that.propertySets);
            return lEquals;
        } else {
            return false;
        }
    }

    public int hashCode()
    {
        int result = super.hashCode();
        // Uses the inherited arrayHashCode, which pairs with the arrayEquals call in equals.
        result = 37 * result + arrayHashCode(this.propertySets);
        return result;
    }

    public Object clone()
    {
        try {
            // The try block catches whatever super.clone() or an element's clone() throws and
            // rethrows it through sneakyThrow, so clone needs no throws clause.
            PropertyRuleVO clone = (PropertyRuleVO) super.clone();
            if (clone.propertySets != null) {
                // The array is replaced with a copy first, so the element swaps below leave the
                // original's array untouched. For example, [a, null] becomes a new array [a clone
                // of a, null].
                clone.propertySets = clone.propertySets.clone();
                for (int i = 0; i < clone.propertySets.length; i++) {
                    // Null elements stay null in the copy.
                    if (clone.propertySets[i] != null) {
                        clone.propertySets[i] = (PropertySet) clone.propertySets[i].clone();
                    }
                }
            }
            return clone;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that the method
            // ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original throwable propagates unchanged. At
        // the call site T is inferred as RuntimeException, so no checked exception has to be
        // declared.
        throw (T) thrown;
    }
}
