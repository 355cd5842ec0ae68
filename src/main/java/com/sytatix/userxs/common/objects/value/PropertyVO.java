/*
 * Names a property, optionally within a namespace, and binds it to an AbstractValueSet. Two
 * constructors differ only in whether a namespace is given, and a third copies any Property
 * implementation, including its version. The equals and hashCode methods add the name, the
 * namespace and the value set to the superclass results. The value set is compared and hashed by
 * its own equals and hashCode.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.Property;

import java.io.Serializable;

public class PropertyVO
extends DomainObjectVO
implements Serializable, Cloneable, com.sytatix.userxs.common.objects.interfaces.Property {
    
    private final static long serialVersionUID = 446890521L;

    protected String propertyName;
    protected String propertyNamespace;
    protected AbstractValueSet valueSet;

    public PropertyVO() {}

    /** Full constructor by properties. */
    public PropertyVO(String propertyName, String propertyNamespace, AbstractValueSet valueSet){

	this.propertyName = propertyName;

	this.propertyNamespace = propertyNamespace;

	this.valueSet = valueSet;

    }

    /**
     * Shorthand for a property with no namespace. The namespace is stored as null, which equals
     * treats as matching only another null.
     */
    public PropertyVO(String propertyName, AbstractValueSet valueSet){

	this.propertyName = propertyName;

	this.propertyNamespace = null;

	this.valueSet = valueSet;

    }

    /** Full constructor by bean. */
    public PropertyVO(Property otherValue) {

	this.propertyName = otherValue.getPropertyName();

	this.propertyNamespace = otherValue.getPropertyNamespace();

	// Stores whatever value-set object the source's getter returns, without copying it here.
	this.valueSet = otherValue.getValueSet();

	this.version = otherValue.getVersion();

    }

    public String getPropertyName() {
	return this.propertyName;
    }

    public void setPropertyName(String propertyName) {
	this.propertyName = propertyName;
    }

    public String getPropertyNamespace() {
	return this.propertyNamespace;
    }

    public void setPropertyNamespace(String propertyNamespace) {
	this.propertyNamespace = propertyNamespace;
    }

    public AbstractValueSet getValueSet() {
	return this.valueSet;
    }

    public void setValueSet(com.sytatix.userxs.common.objects.interfaces.AbstractValueSet valueSet) {
	this.valueSet = valueSet;
    }

    /**
     * Converts this object into a readable form.
     */
    public String toString() {
	StringBuffer str = new StringBuffer("com.sytatix.userxs.common.objects.value.PropertyVO{");
	str.append("propertyName='");
	str.append(this.propertyName);
	str.append("', ");
	str.append("propertyNamespace='");
	str.append(this.propertyNamespace);
	str.append("', ");
	str.append("valueSet='");
	str.append(this.valueSet);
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
	if (other instanceof PropertyVO) {
	    PropertyVO that = (PropertyVO) other;
	    if (! super.equals(that)) {
		return false;
	    }
	    boolean lEquals = true;
	    if ( this.propertyName == null ) {
		lEquals = lEquals && that.propertyName == null;
	    }else {
		lEquals = lEquals && this.propertyName.equals(that.propertyName);
	    }
	    // Null namespaces are handled separately so that equals is never called on null. The value
	    // set below follows the same pattern.
	    if ( this.propertyNamespace == null ) {
		lEquals = lEquals && that.propertyNamespace == null;
	    }else {
		lEquals = lEquals && this.propertyNamespace.equals(that.propertyNamespace);
	    }
	    if ( this.valueSet == null ) {
		lEquals = lEquals && that.valueSet == null;
	    }else {
		// For the value-set classes shown here, such as RangeValueSetVO and InheritValueSetVO,
		// this call also requires the other object to be an instance of the same class.
		lEquals = lEquals && this.valueSet.equals(that.valueSet);
	    }
	    return lEquals;
	}else {
	    return false;
	}
    }

    public int hashCode() {
	int result = super.hashCode();
	result = 37 * result + (this.propertyName != null ? this.propertyName.hashCode() : 0);
	result = 37 * result + (this.propertyNamespace != null ? this.propertyNamespace.hashCode() : 0);
	// For example, name "a" with a null namespace and a null value set gives
	// 37*(37*(37*s+97)+0)+0. Here s is the superclass hash and 97 is "a".hashCode().
	result = 37 * result + (this.valueSet != null ? this.valueSet.hashCode() : 0);
	return result;
    }

    public Object clone(){
	// Copies no field itself, so the value set is not cloned at this level. PropertySetVO, by
	// contrast, clones each property.
	PropertyVO clone = (PropertyVO)super.clone();
	return clone;
    }
}
