package com.sytatix.userxs.common.objects.interfaces;

import java.io.Serializable;

/**
 * Definition of a property.
 * 
 */
public interface PropertyDefinition extends DomainObject {

    /**
     * Specifies a property that defines a {@link ValueSet ValueSet}
     */
    public static final int TYPE_VALUE = 0;

    /**
     * Specifies a property that defines a {@link RangeValueSet RangeValueSet}
     */
    public static final int TYPE_RANGE = 1;

    /**
     * Returns the property name.
     * The property name is not unique for a property definition.
     * 
     * @return the property name
     */
    public String getPropertyName();

    /**
     * Sets the property name.
     * The property name is not unique for a property definition.
     * 
     * @param propertyName
     */
    public void setPropertyName(String propertyName);

    /**
     * Returns the property type.
     * 
     * @return the property type
     */
    public int getPropertyType();

    /**
     * Sets the property type.
     * 
     * @param propertyType
     */
    public void setPropertyType(int propertyType);

    /**
     * Returns the name of the value class of this property definition. (e.g. : Ranges can't be used for a {@link com.sytatix.userxs.common.objects.interfaces.ValueSet ValueSet}.)
     * 
     * @return the name of the value class of this property definition.
     */
    public String getValueClassName();

    /**
     * Sets the name of the value class of this property definition.
     * 
     * @param valueClassName
     */
    public void setValueClassName(String valueClassName);

    /**
     * Sets the allowed values for this property definition. If the property is a {@link PropertyDefinition#TYPE_RANGE TYPE_RANGE} then the structure of the array is splitted into
     * sets of five Serializables : &lt minValue &gt, &lt maxValue &gt, &lt precision &gt, &lt minIncluded &gt, &lt maxIncluded &gt. So, the length of the array matches a multiple of five Serializables.
     * 
     * @param allowedValues
     *            an array of serializable values
     */
    public void setAllowedValues(Serializable[] allowedValues);

    /**
     * Returns the allowed values. If the property is a {@link PropertyDefinition#TYPE_RANGE TYPE_RANGE} then the structure of the array is splitted into sets of five
     * values : &lt minValue &gt, &lt maxValue &gt, &lt precision &gt, &lt minIncluded &gt, &lt maxIncluded &gt. So,<br>
     * the length of the array matches a multiple of five objects.
     * 
     * @return an array of objects
     */
    public Serializable[] getAllowedValues();

    /**
     * Returns the allowed namespaces.
     * 
     * @return an array of namespaces
     */
    public Serializable[] getAllowedNamespaces();

    /**
     * Sets the allowed namespaces.
     * 
     * @param allowedNamespaces
     */
    public void setAllowedNamespaces(Serializable[] allowedNamespaces);

    /**
     * Returns true if this property definition defines a required property.
     * 
     * @return <code>true</code> if this property definition defines a required property
     */
    public boolean isRequired();

    /**
     * Sets whether a property of this definition is required or not.
     * 
     * @param required
     */
    public void setRequired(boolean required);

    /**
     * Returns true if this property definition defines a singleton property.
     * 
     * @return <code>true</code> if this property definition defines a singleton property
     */
    public boolean isSingleton();

    /**
     * Sets whether a property of this definition is a singleton or not.
     * 
     * @param singleton
     */
    public void setSingleton(boolean singleton);

    /**
     * Returns true if this property is defined for a namespace.
     * 
     * @return <code>true</code> if this property definition defines a property requiring a namespace
     */
    public boolean isNamespaceRequired();

    /**
     * Sets whether the property is defined for a namespace or not.
     * 
     * @param namespaceRequired
     */
    public void setNamespaceRequired(boolean namespaceRequired);

}
