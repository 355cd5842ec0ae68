/*
 * Holds the data of a directory rule as a serializable, cloneable value object: a reference to the
 * entity set the rule applies to, next to the name, field, attribute, link, id and version data
 * kept in DirectoryObjectVO. Being abstract, it is only built through subclasses, either from
 * individual values or by copying any Rule implementation through its getters. equals and hashCode
 * both chain to the superclass first and then fold in applicableEntitySet. Objects that compare
 * equal therefore also hash alike, as long as the superclass keeps that rule.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.Rule;

import java.io.Serializable;
import java.util.Arrays;

public abstract class RuleVO extends DirectoryObjectVO implements Serializable, Cloneable, Rule 
{

    private static final long serialVersionUID = -1332631494L;

    /**
     * Reference to the entity set the rule applies to; it may be null, and equals and hashCode
     * treat null as a value of its own.
     */
    protected DirectoryEntityReference applicableEntitySet;

    public RuleVO() 
    {
    }

    /**
     * Sets every field except uniqueId and version, which stay as the superclass constructor left
     * them; only the copy constructor carries those two over.
     */
    public RuleVO(DirectoryEntityReference applicableEntitySet, String name, String[] validFields, String description, PropertySet[] attributes, DirectoryEntityReference linkedEntity) 
    {
        this.applicableEntitySet = applicableEntitySet;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * Copies every Rule field, uniqueId and version included, through the source's getters; arrays
     * and references are stored as the getters return them, with no copying done here. A null
     * source throws NullPointerException on the first getter call.
     */
    public RuleVO(Rule otherValue) 
    {
        this.applicableEntitySet = otherValue.getApplicableEntitySet();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    public DirectoryEntityReference getApplicableEntitySet() 
    {
        return this.applicableEntitySet;
    }

    public void setApplicableEntitySet(DirectoryEntityReference applicableEntitySet) 
    {
        this.applicableEntitySet = applicableEntitySet;
    }

    public String toString() 
    {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.RuleVO{");
        str.append("applicableEntitySet='");
        str.append(this.applicableEntitySet);
        str.append("', ");
        str.append("name='");
        str.append(this.name);
        str.append("', ");
        str.append("validFields='");
        // Arrays are wrapped in a list so their elements are printed instead of the array
        // identity; a null array prints as null.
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
        // Every field ends with "', ", so cutting the last two characters before adding '}' leaves
        // the last value closed by its quote, as in ...version='3'}.
        int strLength = str.length();
        str.delete(strLength-2, strLength);
        str.append('}');
        return str.toString();
    }

    public boolean equals(Object other) 
    {
        if (other instanceof RuleVO)
        {
            RuleVO that = (RuleVO) other;
            // Inherited fields are judged by the superclass; only when it reports equality is
            // applicableEntitySet compared, null-safely.
            if (!super.equals(that))
            {
                return false;
            }
            boolean lEquals = true;
            if (this.applicableEntitySet == null)
            {
                lEquals = lEquals && (that.applicableEntitySet == null);
            }
            else
            {
                lEquals = lEquals && this.applicableEntitySet.equals(that.applicableEntitySet);
            }

            return lEquals;
        }
        return false;
    }

    public int hashCode() 
    {
        int result = super.hashCode();
        // Worked example: with super.hashCode() of 5 and a null applicableEntitySet the result is
        // 37*5+0 = 185.
        result = 37*result + ((this.applicableEntitySet != null) ? this.applicableEntitySet.hashCode() : 0);
        return result;
    }

    public Object clone()
    {
        // Adds no copying of applicableEntitySet to what super.clone() returns.
        RuleVO clone = (RuleVO) super.clone();
            return clone;
    }
}
