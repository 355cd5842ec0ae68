/*
 * Represents a PCPDefinition as a value object that adds no state to PropertySetDefinitionVO;
 * every field it sets lives in a superclass. equals narrows the type check to PCPDefinitionVO and
 * otherwise defers entirely to the superclass. hashCode returns the superclass hash unchanged, and
 * clone gets the superclass's deep copy of the property definitions array.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.PCPDefinition;

import java.io.Serializable;
import java.util.Arrays;

public class PCPDefinitionVO
    extends PropertySetDefinitionVO
    implements Serializable, Cloneable, PCPDefinition
{
    private static final long serialVersionUID = 1526038802L;

    /**
     * The empty constructor.
     */
    public PCPDefinitionVO()
    {
    }

    /**
     * A field-constructor - meaning that the value object is initialized by passing all field values to the constructor.
     */
    public PCPDefinitionVO(PropertyDefinition[] propertyDefinitions, 
                     String name, 
                     String[] validFields, 
                     String description, 
                     PropertySet[] attributes, 
                     DirectoryEntityReference linkedEntity)
    {
        // propertyDefinitions is declared in PropertySetDefinitionVO. Arrays are stored by
        // reference, and uniqueId and version are left unassigned.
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
    public PCPDefinitionVO(PCPDefinition otherValue)
    {
        // Only a PCPDefinition is accepted, but only the fields a property set definition holds
        // are copied, plus uniqueId and version. A null argument throws NullPointerException.
        this.propertyDefinitions = otherValue.getPropertyDefinitions();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();

        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }


    public java.lang.String toString()
    {
        // Prints the same fields as PropertySetDefinitionVO.toString, but under this class's name.
        // The final delete strips the ", " left after version.
        StringBuffer buffer = new StringBuffer("com.sytatix.userxs.directory.objects.value.PCPDefinitionVO{");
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
        int strLength = buffer.length();
        buffer.delete(strLength - 2, strLength);
        buffer.append('}');
        return buffer.toString();
    }

    public boolean equals(Object other)
    {
        // Only a PCPDefinitionVO or a subclass passes. Once it does, equality is decided wholly by
        // the superclass.
        if (other instanceof PCPDefinitionVO) {
            PCPDefinitionVO that = (PCPDefinitionVO) other;
            if (!super.equals(that)) {
                return false;
            }
            boolean lEquals = true;
            return lEquals;
        } else {
            return false;
        }
    }

    public int hashCode()
    {
        // Equal to the superclass hash because no fields are added, which keeps it consistent with
        // equals, which adds no comparisons either.
        int result = super.hashCode();
        return result;
    }

    public Object clone()
    {
        // super.clone() is PropertySetDefinitionVO.clone, so the copy already has its own property
        // definitions array with cloned elements.
        PCPDefinitionVO clone = (PCPDefinitionVO) super.clone();
        return clone;
    }
}
