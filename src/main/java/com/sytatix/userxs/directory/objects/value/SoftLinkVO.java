/*
 * Represents a soft link: a directory entity whose only extra data is toName, the name string it
 * points to, next to the name, field, attribute, link, id and version data from DirectoryEntityVO.
 * It is filled by setters, by a value constructor, or by copying any SoftLink through its getters.
 * equals and hashCode add toName to whatever the superclass compares and hashes, in the same way,
 * and toString prints all fields on one line.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.SoftLink;

import java.io.Serializable;
import java.util.Arrays;

public class SoftLinkVO extends DirectoryEntityVO implements Serializable, Cloneable, SoftLink 
{

    private static final long serialVersionUID = 604238210L;

    /**
     * The target is held only as a name string; nothing here checks that it names an existing
     * entry, and null is allowed.
     */
    protected String toName;

    public SoftLinkVO() 
    {
    }

    /**
     * uniqueId and version are not set here and stay as the superclass constructor left them.
     */
    public SoftLinkVO(String toName, String name, String[] validFields, String description, PropertySet[] attributes, DirectoryEntityReference linkedEntity) 
    {
        this.toName = toName;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * Copies every field, uniqueId and version included, from the source's getters; a null source
     * throws NullPointerException.
     */
    public SoftLinkVO(SoftLink otherValue) 
    {
        this.toName = otherValue.getToName();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    public String getToName() 
    {
        return this.toName;
    }

    public void setToName(String toName) 
    {
        this.toName = toName;
    }

    public String toString() 
    {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.SoftLinkVO{");
        str.append("toName='");
        str.append(this.toName);
        str.append("', ");
        str.append("name='");
        str.append(this.name);
        str.append("', ");
        str.append("validFields='");
        // Arrays are printed as lists of their elements; a null array prints as null.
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
        // Cuts the last "', " so the text ends as ...version='value'}.
        int strLength = str.length();
        str.delete(strLength-2, strLength);
        str.append('}');
        return str.toString();
    }

    public boolean equals(Object other) 
    {
        if (other instanceof SoftLinkVO)
        {
            SoftLinkVO that = (SoftLinkVO) other;
            if (!super.equals(that))
            {
                return false;
            }
            boolean lEquals = true;
            // Null-safe comparison: both null counts as equal, one null does not, and otherwise a
            // case-sensitive String.equals decides.
            if (this.toName == null)
            {
                lEquals = lEquals && (that.toName == null);
            }
            else
            {
                lEquals = lEquals && this.toName.equals(that.toName);
            }

            return lEquals;
        }
        return false;
    }

    public int hashCode() 
    {
        int result = super.hashCode();
        // For example, a super hash of 3 and a null toName give 37*3+0 = 111.
        result = 37*result + ((this.toName != null) ? this.toName.hashCode() : 0);
        return result;
    }

    public Object clone()
    {
        // No extra copying is added; toName is an immutable String that setToName replaces rather
        // than changes, so the clone and the original do not affect each other through it.
        SoftLinkVO clone = (SoftLinkVO) super.clone();
            return clone;
    }
}
