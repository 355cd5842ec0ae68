/*
 * Serializable, cloneable value object for a content set that declares no fields of its own, so
 * every value lives in inherited fields such as propertyCartesianProducts, name and attributes.
 * Its constructors fill those fields, while equals, hashCode and clone pass straight through to
 * the superclass, so instances compare by inherited state alone.
 */
package com.sytatix.userxs.directory.objects.value;

import java.io.Serializable;

public class ContentSetVO extends AuthorizableEntitySetVO
        implements Serializable, Cloneable, com.sytatix.userxs.directory.objects.interfaces.ContentSet {
    /**
     * Serial version UID for <code>ContentSetVO</code> class.
     */
    private static final long serialVersionUID = -1127576217L;

    /**
     * Constructs a <code>ContentSetVO</code>.
     */
    public ContentSetVO() {

    }

    /**
     * Constructs a instance of <code>ContentSetVO</code> from values of the passed attributes.
     *
     * @param propertyCartesianProducts
     * @param name
     * @param validFields
     * @param description
     * @param attributes
     * @param linkedEntity
     */
    public ContentSetVO(
            com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct[] propertyCartesianProducts, String name, String[] validFields, String description, com.sytatix.userxs.common.objects.interfaces.PropertySet[] attributes,
            com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference linkedEntity

    ) {
        // Fields are assigned after the implicit no-argument super constructor runs. uniqueId and
        // version are not parameters, and the arrays are kept by reference rather than copied.
        this.propertyCartesianProducts = propertyCartesianProducts;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * Constructs a new instance of <code>ContentSetVO</code> from a <code>com.sytatix.userxs.directory.objects.interfaces.ContentSet</code>.
     *
     * @param otherValue the bean from which to copy the values.
     */
    public ContentSetVO(com.sytatix.userxs.directory.objects.interfaces.ContentSet otherValue) {
        // Also copies uniqueId and version, which the field constructor leaves unset, so the copy
        // keeps otherValue's identity. A null otherValue throws NullPointerException at the first
        // getter.
        this.propertyCartesianProducts = otherValue.getPropertyCartesianProducts();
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
        // Yields ContentSetVO{propertyCartesianProducts='[...]', name='...', ...}. Arrays are
        // shown element by element through Arrays.asList, and a null array shows as null.
        StringBuffer sb = new StringBuffer("com.sytatix.userxs.directory.objects.value.ContentSetVO");
        sb.append('{');
        sb.append("propertyCartesianProducts='");
        sb.append(propertyCartesianProducts == null ? null : java.util.Arrays.asList(propertyCartesianProducts));
        sb.append("', ");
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
        // Each field ends with a quote, a comma and a space, so dropping the last two characters
        // leaves, for version 2, an ending of version='2' before the brace.
        sb.delete(strLength - 2, strLength);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Only another ContentSetVO can be equal. With no local fields to compare, the result is
     * whatever the superclass equals returns.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof ContentSetVO) {
            boolean lEquals = true;
            final ContentSetVO that = (ContentSetVO) other;

            if (!super.equals(that)) {
                return false;
            }


            return lEquals;
        } else {
            return false;
        }
    }

    /**
     * The superclass hash is returned unchanged, which stays consistent with equals since neither
     * adds local fields.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();

        return result;
    }

    /**
     * No try block is needed because the superclass clone is called without a checked exception to
     * catch. The copy is exactly what that clone produces.
     */
    @Override
    public Object clone() {
        ContentSetVO clone = ((ContentSetVO) super.clone());


        return clone;
    }

}
