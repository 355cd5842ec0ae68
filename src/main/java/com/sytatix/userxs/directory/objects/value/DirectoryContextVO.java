/*
 * Serializable, cloneable value object for a directory context that declares no fields beyond
 * those of DirectoryEntityVO. Its constructors assign the inherited name, validFields,
 * description, attributes and linkedEntity directly, and equals, hashCode and clone defer to
 * DirectoryEntityVO.
 */
package com.sytatix.userxs.directory.objects.value;

import java.io.Serializable;

public class DirectoryContextVO extends DirectoryEntityVO
        implements Serializable, Cloneable, com.sytatix.userxs.directory.objects.interfaces.DirectoryContext {
    /**
     * Serial version UID for <code>DirectoryContextVO</code> class.
     */
    private static final long serialVersionUID = -992388160L;

    /**
     * Constructs a <code>DirectoryContextVO</code>.
     */
    public DirectoryContextVO() {

    }

    /**
     * Constructs a instance of <code>DirectoryContextVO</code> from values of the passed attributes.
     *
     * @param name
     * @param validFields
     * @param description
     * @param attributes
     * @param linkedEntity
     */
    public DirectoryContextVO(
            String name, String[] validFields, String description, com.sytatix.userxs.common.objects.interfaces.PropertySet[] attributes,
            com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference linkedEntity

    ) {
        // The implicit no-argument super constructor runs first, so the fields are set here
        // instead of through the matching DirectoryEntityVO constructor. uniqueId stays null, and
        // the validFields and attributes arrays are held by reference.
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * Constructs a new instance of <code>DirectoryContextVO</code> from a <code>com.sytatix.userxs.directory.objects.interfaces.DirectoryContext</code>.
     *
     * @param otherValue the bean from which to copy the values.
     */
    public DirectoryContextVO(com.sytatix.userxs.directory.objects.interfaces.DirectoryContext otherValue) {
        // Matches DirectoryEntityVO's copy constructor, uniqueId and version included. A null
        // otherValue throws NullPointerException.
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    /**
     * Outputs a String representation of this value object.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer("com.sytatix.userxs.directory.objects.value.DirectoryContextVO");
        sb.append('{');
        sb.append("name='");
        sb.append(this.name);
        sb.append("', ");
        sb.append("validFields='");
        sb.append(validFields == null ? null : java.util.Arrays.asList(validFields));
        sb.append("', ");
        sb.append("description='");
        sb.append(this.description);
        sb.append("', ");
        sb.append("attributes='");
        sb.append(attributes == null ? null : java.util.Arrays.asList(attributes));
        sb.append("', ");
        sb.append("linkedEntity='");
        sb.append(this.linkedEntity);
        sb.append("', ");
        sb.append("uniqueId='");
        sb.append(this.uniqueId);
        sb.append("', ");
        sb.append("version='");
        sb.append(this.version);
        sb.append("', ");
        // Remove the last 2 extra characters from the string buffer.
        final int strLength = sb.length();
        // The appends leave a trailing comma and space, so cutting two characters keeps the last
        // quote, giving version='1'} for version 1.
        sb.delete(strLength - 2, strLength);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Equality comes from DirectoryEntityVO.equals, which compares name, description, attributes
     * and linkedEntity. validFields and uniqueId play no part, so two contexts that differ only
     * there are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof DirectoryContextVO) {
            boolean lEquals = true;
            final DirectoryContextVO that = (DirectoryContextVO) other;

            if (!super.equals(that)) {
                return false;
            }


            return lEquals;
        } else {
            return false;
        }
    }

    /**
     * Same hash as DirectoryEntityVO, which is built from the fields its equals compares.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();

        return result;
    }

    /**
     * DirectoryEntityVO.clone copies the validFields array and clones each non-null attributes
     * element, while linkedEntity stays shared with the original.
     */
    @Override
    public Object clone() {
        DirectoryContextVO clone = ((DirectoryContextVO) super.clone());


        return clone;
    }

}
