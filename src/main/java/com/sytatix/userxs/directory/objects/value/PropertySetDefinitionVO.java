/*
 * Holds a set of property definitions as a value object on top of DirectoryObjectVO. The
 * definitions array counts toward equals and hashCode through the inherited arrayEquals and
 * arrayHashCode helpers, prints element by element in toString, and is deep-copied by clone, which
 * PCPDefinitionVO inherits. The field constructor stores its arguments as given. The copy
 * constructor shares the source's references and also carries over uniqueId and version.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;

import java.io.Serializable;
import java.util.Arrays;

public class PropertySetDefinitionVO
    extends DirectoryObjectVO
    implements Serializable, Cloneable, PropertySetDefinition
{
    private static final long serialVersionUID = -741160830L;

    /**
     * Protected, so subclasses such as PCPDefinitionVO assign it directly. The array and its
     * elements may be null; clone and toString both allow for that.
     */
    protected PropertyDefinition[] propertyDefinitions;

    /**
     * The empty constructor.
     */
    public PropertySetDefinitionVO()
    {
    }

    /**
     * A field-constructor - meaning that the value object is initialized by passing all field values to the constructor.
     */
    public PropertySetDefinitionVO(PropertyDefinition[] propertyDefinitions, 
                     String name, 
                     String[] validFields, 
                     String description, 
                     PropertySet[] attributes, 
                     DirectoryEntityReference linkedEntity)
    {
        // Arrays are kept by reference, and uniqueId and version are not assigned here.
        this.propertyDefinitions = propertyDefinitions;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * A copy-constructor - meaning that the fields of the argument-object are copied by reference.
     */
    public PropertySetDefinitionVO(PropertySetDefinition otherValue)
    {
        // A null otherValue throws NullPointerException. The definitions array is shared with the
        // source, not copied.
        this.propertyDefinitions = otherValue.getPropertyDefinitions();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();

        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    public PropertyDefinition[] getPropertyDefinitions()
    {
        return this.propertyDefinitions;
    }

    /**
     * Keeps the caller's array itself, so later changes to it alter this object's equality and
     * hash.
     */
    public void setPropertyDefinitions(PropertyDefinition[] propertyDefinitions)
    {
        this.propertyDefinitions = propertyDefinitions;
    }


    public java.lang.String toString()
    {
        // Each field is written as name='value', ", ", ending with uniqueId and version.
        StringBuffer buffer = new StringBuffer("com.sytatix.userxs.directory.objects.value.PropertySetDefinitionVO{");
        buffer.append("propertyDefinitions='");
        buffer.append(this.propertyDefinitions == null ? null : Arrays.asList(this.propertyDefinitions));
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
        // Cuts the ", " after version before the closing brace is appended.
        int strLength = buffer.length();
        buffer.delete(strLength - 2, strLength);
        buffer.append('}');
        return buffer.toString();
    }

    public boolean equals(Object other)
    {
        // A PropertySetDefinitionVO or any subclass, PCPDefinitionVO included, passes. The
        // inherited fields are checked first.
        if (other instanceof PropertySetDefinitionVO) {
            PropertySetDefinitionVO that = (PropertySetDefinitionVO) other;
            if (!super.equals(that)) {
                return false;
            }
            boolean lEquals = true;
            // Compares the arrays through the inherited arrayEquals helper, not by reference.
            lEquals = lEquals && arrayEquals(this.propertyDefinitions, that.propertyDefinitions);
            return lEquals;
        } else {
            return false;
        }
    }

    public int hashCode()
    {
        int result = super.hashCode();
        // arrayHashCode pairs with arrayEquals above, so equal objects hash alike.
        result = 37 * result + arrayHashCode(this.propertyDefinitions);
        return result;
    }

    public Object clone()
    {
        try {
            // Whatever super.clone() or an element's clone() throws is caught and rethrown
            // unchanged by sneakyThrow.
            PropertySetDefinitionVO clone = (PropertySetDefinitionVO) super.clone();
            if (clone.propertyDefinitions != null) {
                // Copying the array before replacing elements keeps the original's array
                // untouched. For example, [d1, null] becomes a new array [a clone of d1, null].
                clone.propertyDefinitions = clone.propertyDefinitions.clone();
                for (int i = 0; i < clone.propertyDefinitions.length; i++) {
                    if (clone.propertyDefinitions[i] != null) {
                        // Each non-null definition is cloned, so the copy shares no definition
                        // objects with the original; null entries are left as they are.
                        clone.propertyDefinitions[i] = (PropertyDefinition) clone.propertyDefinitions[i].clone();
                    }
                }
            }
            return clone;
        } catch (Throwable thrown) {
            // sneakyThrow does not return; the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Erasure removes the cast at run time, so the original throwable leaves unchanged. T is
        // inferred as RuntimeException at the call site, so clone declares nothing.
        throw (T) thrown;
    }
}
