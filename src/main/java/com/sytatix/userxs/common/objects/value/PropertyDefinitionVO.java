/*
 * Describes one property: its name, its int type code, singleton, required and namespace-required
 * flags, the name of its value class, and optional arrays of allowed values and namespaces. Two
 * constructors build it from fields, one with namespaces and one without, and a third copies any
 * PropertyDefinition through its getters. The getter for whether a namespace is required combines
 * the stored flag with the allowed-namespace array, while equals and hashCode use only the stored
 * fields. Clone gives the copy arrays of its own.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;

import java.io.Serializable;
import java.util.Arrays;

public class PropertyDefinitionVO
extends DomainObjectVO
implements Serializable, Cloneable, com.sytatix.userxs.common.objects.interfaces.PropertyDefinition {
    
    private final static long serialVersionUID = 625206988L;

    protected String propertyName;
    protected int propertyType;
    protected boolean singleton;
    protected boolean namespaceRequired;
    protected String valueClassName;
    /**
     * Either array may be null. The equals, hashCode and toString methods handle null, and clone
     * copies an array only when one is present.
     */
    protected Serializable[] allowedValues;
    protected Serializable[] allowedNamespaces;
    protected boolean required;

    public PropertyDefinitionVO() {}

    /** Full constructor by properties. */
    public PropertyDefinitionVO(String propertyName, int propertyType, boolean singleton, boolean namespaceRequired, String valueClassName, Serializable[] allowedValues, Serializable[] allowedNamespaces, boolean required){

	this.propertyName = propertyName;

	this.propertyType = propertyType;

	this.singleton = singleton;

	this.namespaceRequired = namespaceRequired;

	this.valueClassName = valueClassName;

	this.allowedValues = allowedValues;

	this.allowedNamespaces = allowedNamespaces;

	this.required = required;

    }

    /**
     * Form for properties without namespaces. The namespace flag is forced to false and the
     * allowed namespaces to null, so isNamespaceRequired returns false until one of them is set.
     */
    public PropertyDefinitionVO(String propertyName, int propertyType, boolean singleton, String valueClassName, Serializable[] allowedValues, boolean required){

	this.propertyName = propertyName;

	this.propertyType = propertyType;

	this.singleton = singleton;

	this.namespaceRequired = false;

	this.valueClassName = valueClassName;

	this.allowedValues = allowedValues;

	this.allowedNamespaces = null;

	this.required = required;

    }

    /** Full constructor by bean. */
    public PropertyDefinitionVO(PropertyDefinition otherValue) {

	this.propertyName = otherValue.getPropertyName();

	this.propertyType = otherValue.getPropertyType();

	this.singleton = otherValue.isSingleton();

	// Takes the derived getter result, not a raw field. For a source of this class with a
	// non-empty allowed-namespace array, the copy's stored flag therefore becomes true even when
	// the source's stored flag is false.
	this.namespaceRequired = otherValue.isNamespaceRequired();

	this.valueClassName = otherValue.getValueClassName();

	this.allowedValues = otherValue.getAllowedValues();

	this.allowedNamespaces = otherValue.getAllowedNamespaces();

	this.required = otherValue.isRequired();

	this.version = otherValue.getVersion();

    }

    public String getPropertyName() {
	return this.propertyName;
    }

    public void setPropertyName(String propertyName) {
	this.propertyName = propertyName;
    }

    public int getPropertyType() {
	return this.propertyType;
    }

    public void setPropertyType(int propertyType) {
	this.propertyType = propertyType;
    }

    public boolean isSingleton() {
	return this.singleton;
    }

    public void setSingleton(boolean singleton) {
	this.singleton = singleton;
    }

    public boolean isNamespaceRequired() {
	// True when the allowed-namespace array has at least one entry or the stored flag is set. For
	// example, flag false with namespaces {"a"} gives true, while flag false with a null or empty
	// array gives false.
	return ((this.allowedNamespaces != null) && (this.allowedNamespaces.length > 0)) || this.namespaceRequired;
    }

    public void setNamespaceRequired(boolean namespaceRequired) {
	this.namespaceRequired = namespaceRequired;
    }

    public String getValueClassName() {
	return this.valueClassName;
    }

    public void setValueClassName(String valueClassName) {
	this.valueClassName = valueClassName;
    }

    public Serializable[] getAllowedValues() {
	return this.allowedValues;
    }

    public void setAllowedValues(Serializable[] allowedValues) {
	this.allowedValues = allowedValues;
    }

    public Serializable[] getAllowedNamespaces() {
	return this.allowedNamespaces;
    }

    public void setAllowedNamespaces(Serializable[] allowedNamespaces) {
	this.allowedNamespaces = allowedNamespaces;
    }

    public boolean isRequired() {
	return this.required;
    }

    public void setRequired(boolean required) {
	this.required = required;
    }

    /**
     * Converts this object into a readable form.
     */
    public String toString() {
	StringBuffer str = new StringBuffer("com.sytatix.userxs.common.objects.value.PropertyDefinitionVO{");
	str.append("propertyName='");
	str.append(this.propertyName);
	str.append("', ");
	str.append("propertyType='");
	str.append(this.propertyType);
	str.append("', ");
	str.append("singleton='");
	str.append(this.singleton);
	str.append("', ");
	str.append("namespaceRequired='");
	str.append(this.namespaceRequired);
	str.append("', ");
	str.append("valueClassName='");
	str.append(this.valueClassName);
	str.append("', ");
	str.append("allowedValues='");
	str.append(this.allowedValues == null ? null : Arrays.asList(this.allowedValues));
	str.append("', ");
	str.append("allowedNamespaces='");
	str.append(this.allowedNamespaces == null ? null : Arrays.asList(this.allowedNamespaces));
	str.append("', ");
	str.append("required='");
	str.append(this.required);
	str.append("', ");
	str.append("version='");
	str.append(this.version);
	str.append("', ");
	final int strLength = str.length();
	str.delete(strLength - 2, strLength);
	str.append('}');
	return str.toString();
    }

    /**
     * Decides if this value object is equal to the given one.
     * para: other The other object to compare.
     * Returns: true, if both are equal, else false.
     */
    public boolean equals(Object other) {
	if (other instanceof PropertyDefinitionVO) {
	    PropertyDefinitionVO that = (PropertyDefinitionVO) other;
	    if (! super.equals(that)) {
		return false;
	    }
	    boolean lEquals = true;
	    if ( this.propertyName == null ) {
		lEquals = lEquals && that.propertyName == null;
	    }else {
		lEquals = lEquals && this.propertyName.equals(that.propertyName);
	    }
	    lEquals = lEquals && this.propertyType == that.propertyType;
	    lEquals = lEquals && this.singleton == that.singleton;
	    // Compares the stored flag, not the derived isNamespaceRequired result. Two definitions
	    // with the same non-empty namespace arrays but different stored flags are therefore
	    // unequal.
	    lEquals = lEquals && this.namespaceRequired == that.namespaceRequired;
	    if ( this.valueClassName == null ) {
		lEquals = lEquals && that.valueClassName == null;
	    }else {
		lEquals = lEquals && this.valueClassName.equals(that.valueClassName);
	    }
	    // Both arrays are compared through the inherited arrayEquals helper, so the rule for
	    // comparing their elements is the one defined there.
	    lEquals = lEquals && arrayEquals(this.allowedValues, that.allowedValues);
	    lEquals = lEquals && arrayEquals(this.allowedNamespaces, that.allowedNamespaces);
	    lEquals = lEquals && this.required == that.required;
	    return lEquals;
	}else {
	    return false;
	}
    }

    public int hashCode() {
	int result = super.hashCode();
	result = 37 * result + (this.propertyName != null ? this.propertyName.hashCode() : 0);
	result = 37 * result + this.propertyType;
	// Each boolean adds 0 when true and 1 when false. For example, singleton true,
	// namespaceRequired false and required true contribute 0, 1 and 0 at their steps.
	result = 37 * result + (this.singleton ? 0 : 1);
	result = 37 * result + (this.namespaceRequired ? 0 : 1);
	result = 37 * result + (this.valueClassName != null ? this.valueClassName.hashCode() : 0);
	result = 37 * result + arrayHashCode(this.allowedValues);
	result = 37 * result + arrayHashCode(this.allowedNamespaces);
	result = 37 * result + (this.required ? 0 : 1);
	return result;
    }

    public Object clone(){
	PropertyDefinitionVO clone = (PropertyDefinitionVO)super.clone();
	// The arrays are copied only shallowly. The clone gets new arrays whose slots point to the
	// same Serializable elements, so replacing a slot in one object leaves the other unchanged.
	if (clone.allowedValues != null) {
	    clone.allowedValues = clone.allowedValues.clone();
	}
	if (clone.allowedNamespaces != null) {
	    clone.allowedNamespaces = clone.allowedNamespaces.clone();
	}
	return clone;
    }
}
