/*
 * Carries a directory object made of a content string and an account reference, on top of the
 * name, field, attribute, link, id and version data kept in DirectoryObjectVO. Instances come from
 * the no-argument constructor plus setters, from the value constructor, or from copying any
 * SampleDirectoryObject through its getters. equals and hashCode both defer to the superclass
 * first and then take in content and account in the same order. Two objects that compare equal
 * therefore also hash alike, as long as the superclass keeps that contract. toString lists the
 * local and inherited fields on one line.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.SampleDirectoryObject;

import java.io.Serializable;
import java.util.Arrays;

public class SampleDirectoryObjectVO extends DirectoryObjectVO implements Serializable, Cloneable, SampleDirectoryObject 
{

    private static final long serialVersionUID = 1422993668L;

    protected String content;
    protected DirectoryEntityReference account;

    public SampleDirectoryObjectVO()
    {
    }

    /**
     * Sets everything except uniqueId and version, which keep whatever the superclass constructor
     * set.
     */
    public SampleDirectoryObjectVO(String content, DirectoryEntityReference account, String name, String[] validFields, String description, PropertySet[] attributes, DirectoryEntityReference linkedEntity) 
    {
        this.content = content;
        this.account = account;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * Copies all fields, uniqueId and version included, by calling the source's getters; the
     * validFields and attributes arrays are kept as the getters return them, not copied. A null
     * source throws NullPointerException.
     */
    public SampleDirectoryObjectVO(SampleDirectoryObject otherValue)
    {
        this.content = otherValue.getContent();
        this.account = otherValue.getAccount();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    public String getContent() 
    {
        return this.content;
    }

    public void setContent(String content) 
    {
        this.content = content;
    }

    public DirectoryEntityReference getAccount() 
    {
        return this.account;
    }

    public void setAccount(DirectoryEntityReference account) 
    {
        this.account = account;
    }

    public String toString() 
    {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.SampleDirectoryObjectVO{");
        str.append("content='");
        str.append(this.content);
        str.append("', ");
        str.append("account='");
        str.append(this.account);
        str.append("', ");
        str.append("name='");
        str.append(this.name);
        str.append("', ");
        str.append("validFields='");
        // Arrays are shown as lists so their elements appear; a null array prints as null.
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
        // Removes the trailing "', " separator left by the last field, so the text closes as
        // ...version='value'}.
        int strLength = str.length();
        str.delete(strLength-2, strLength);
        str.append('}');
        return str.toString();
    }

    public boolean equals(Object other) 
    {
        // Subclass instances pass this check as well; a null argument fails it and yields false
        // without calling super.equals.
        if (other instanceof SampleDirectoryObjectVO)
        {
            SampleDirectoryObjectVO that = (SampleDirectoryObjectVO) other;
            if (!super.equals(that))
            {
                return false;
            }
            boolean lEquals = true;
            // Null-safe comparison: two null contents match, a null on only one side makes the
            // objects unequal, and otherwise String.equals decides, case-sensitively.
            if (this.content == null)
            {
                lEquals = lEquals && (that.content == null);
            }
            else
            {
                lEquals = lEquals && this.content.equals(that.content);
            }

            // The account reference is compared the same null-safe way, using the reference type's
            // own equals.
            if (this.account == null)
            {
                lEquals = lEquals && (that.account == null);
            }
            else
            {
                lEquals = lEquals && this.account.equals(that.account);
            }

            return lEquals;
        }
        return false;
    }

    public int hashCode() 
    {
        int result = super.hashCode();
        // Each field is folded in with multiplier 37, with null counting as 0; for example, a
        // super hash of 2, a content hash of 10 and a null account give (37*2+10)*37+0 = 3108.
        result = 37*result + ((this.content != null) ? this.content.hashCode() : 0);
        result = 37*result + ((this.account != null) ? this.account.hashCode() : 0);
        return result;
    }

    public Object clone()
    {
        // Returns what super.clone() gives back; content and account get no extra copying here.
        SampleDirectoryObjectVO clone = (SampleDirectoryObjectVO) super.clone();
            return clone;
    }
}
