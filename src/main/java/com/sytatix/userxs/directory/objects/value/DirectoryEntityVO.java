package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.value.DomainObjectVO;

import java.io.Serializable;

/**
 * Abstract base for directory value objects, holding name, validFields, description, attributes,
 * linkedEntity and uniqueId. Arrays are held by reference everywhere except in clone.
 */
abstract public class DirectoryEntityVO extends DomainObjectVO
        implements Serializable, Cloneable, com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity {
    /**
     * Serial version UID for <code>DirectoryEntityVO</code> class.
     */
    private static final long serialVersionUID = -957832398L;

    /** The value object attribute mapped to the {@link #name} attribute. */
    protected String name;
    /** The value object attribute mapped to the {@link #validFields} attribute. */
    protected String[] validFields;
    /** The value object attribute mapped to the {@link #description} attribute. */
    protected String description;
    /** The value object attribute mapped to the {@link #attributes} attribute. */
    protected com.sytatix.userxs.common.objects.interfaces.PropertySet[] attributes;
    /** The value object attribute mapped to the {@link #linkedEntity} attribute. */
    protected com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference linkedEntity;
    /** The value object attribute mapped to the {@link #uniqueId} attribute. */
    protected String uniqueId;

    /**
     * Constructs a <code>DirectoryEntityVO</code>.
     */
    public DirectoryEntityVO() {

    }

    /**
     * Constructs a instance of <code>DirectoryEntityVO</code> from values of the passed attributes.
     *
     * @param name
     * @param validFields
     * @param description
     * @param attributes
     * @param linkedEntity
     */
    public DirectoryEntityVO(
            String name, String[] validFields, String description, com.sytatix.userxs.common.objects.interfaces.PropertySet[] attributes,
            com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference linkedEntity

    ) {
        // Arrays are stored by reference, and uniqueId and version keep their defaults; only the
        // copy constructor sets them.
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * Constructs a new instance of <code>DirectoryEntityVO</code> from a <code>com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity</code>.
     *
     * @param otherValue the bean from which to copy the values.
     */
    public DirectoryEntityVO(com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity otherValue) {
        // Reads through the getters, so any DirectoryEntity implementation can be copied. A null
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
     * The name of this entity.
     */
    public String getName(){
        return name;
    }

    /**
     * The name of this entity.
     */
    public void setName(String name){
        this.name = name;
    }

    public String[] getValidFields(){
        // Returns the stored array itself, so writing into it changes this object.
        return validFields;
    }

    public void setValidFields(String[] validFields){
        this.validFields = validFields;
    }

    /**
     * An optional description for the entity.
     */
    public String getDescription(){
        return description;
    }

    /**
     * An optional description for the entity.
     */
    public void setDescription(String description){
        this.description = description;
    }

    /**
     * The list of dynamic properties associated with the <code>DirectoryEntity</code>.
     */
    public com.sytatix.userxs.common.objects.interfaces.PropertySet[] getAttributes(){
        return attributes;
    }

    /**
     * The list of dynamic properties associated with the <code>DirectoryEntity</code>.
     */
    public void setAttributes(com.sytatix.userxs.common.objects.interfaces.PropertySet[] attributes){
        this.attributes = attributes;
    }

    /**
     * A reference to another <code>DirectoryEntity</code> that is linked to this entity.
     */
    public com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference getLinkedEntity(){
        return linkedEntity;
    }

    /**
     * A reference to another <code>DirectoryEntity</code> that is linked to this entity.
     */
    public void setLinkedEntity(com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference linkedEntity){
        this.linkedEntity = linkedEntity;
    }

    public String getUniqueId(){
        return uniqueId;
    }

    public void setUniqueId(String uniqueId){
        this.uniqueId = uniqueId;
    }

    /**
     * Outputs a String representation of this value object.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer("com.sytatix.userxs.directory.objects.value.DirectoryEntityVO");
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
        sb.delete(strLength - 2, strLength);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        // Null and unrelated types return false.
        if (other instanceof DirectoryEntityVO) {
            boolean lEquals = true;
            final DirectoryEntityVO that = (DirectoryEntityVO) other;

            if (!super.equals(that)) {
                return false;
            }

            // Each object field is compared null-safely, so null equals only null.
            if (this.name == null) {
            lEquals = lEquals && that.name == null;
            }
            else {
            lEquals = lEquals && this.name.equals( that.name);
            }
            if (this.description == null) {
            lEquals = lEquals && that.description == null;
            }
            else {
            lEquals = lEquals && this.description.equals( that.description);
            }
            // validFields and uniqueId take no part in equality or hash, so objects that differ
            // only there compare equal.
            lEquals = lEquals && arrayEquals(this.attributes, that.attributes);
            if (this.linkedEntity == null) {
            lEquals = lEquals && that.linkedEntity == null;
            }
            else {
            lEquals = lEquals && this.linkedEntity.equals( that.linkedEntity);
            }

            return lEquals;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same four fields as equals, with 0 for null, so equal objects hash alike.
        result = 37 * result + (this.name != null ?  this.name.hashCode() : 0);
        result = 37 * result + (this.description != null ?  this.description.hashCode() : 0);
        result = 37 * result +arrayHashCode(this.attributes);
        result = 37 * result + (this.linkedEntity != null ?  this.linkedEntity.hashCode() : 0);

        return result;
    }

    /**
     * Overrides clone to provide deep cloning of array fields.
     */
    @Override
    public Object clone() {
        try {
            DirectoryEntityVO clone = ((DirectoryEntityVO) super.clone());
            // A shallow copy of the String array is enough because strings are immutable.
            if (clone.validFields != null) {
                clone.validFields = clone.validFields.clone();
            }
            // Each non-null PropertySet is cloned as well, so the clone's attributes can change
            // without affecting the original. Null entries stay null.
            if (clone.attributes != null) {
                clone.attributes = clone.attributes.clone();
                for (int i0=0; i0<clone.attributes.length; i0++) {
                    if (clone.attributes[i0] != null) {
                        clone.attributes[i0] = (com.sytatix.userxs.common.objects.interfaces.PropertySet) clone.attributes[i0].clone();
                    }
                }
            }
            return clone;
        } catch (Throwable t) {
            // Rethrows a checked CloneNotSupportedException from super.clone without declaring it.
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
