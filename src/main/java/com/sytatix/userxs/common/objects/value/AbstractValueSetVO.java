/*
 * Holds the complement flag and the value class name that value-set objects share, on top of the
 * version and helpers inherited from DomainObjectVO. Subclasses add their own fields and call up
 * to equals, hashCode and clone here. Each layer therefore adds its fields on top of the base
 * result.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;

import java.io.Serializable;

public abstract class AbstractValueSetVO
extends DomainObjectVO
implements Serializable, Cloneable, com.sytatix.userxs.common.objects.interfaces.AbstractValueSet {
    
    private final static long serialVersionUID = 729015479L;

    protected boolean complement;
    protected String valueClassName;

    /**
     * Leaves both fields at their Java defaults, false and null, so the setters can fill them in
     * bean style.
     */
    public AbstractValueSetVO() {}

    /** Full constructor by properties. */
    public AbstractValueSetVO(boolean complement, String valueClassName){

	this.complement = complement;

	this.valueClassName = valueClassName;

    }

    /** Full constructor by bean. */
    public AbstractValueSetVO(AbstractValueSet otherValue) {

	// Copies the fields through the interface getters, so any AbstractValueSet implementation is
	// accepted. A null source throws NullPointerException on the first call.
	this.complement = otherValue.isComplement();

	this.valueClassName = otherValue.getValueClassName();

	this.version = otherValue.getVersion();

    }

    public boolean isComplement() {
	return this.complement;
    }

    public void setComplement(boolean complement) {
	this.complement = complement;
    }

    public String getValueClassName() {
	return this.valueClassName;
    }

    public void setValueClassName(String valueClassName) {
	this.valueClassName = valueClassName;
    }

    /**
     * Converts this object into a readable form.
     */
    public String toString() {
	StringBuffer str = new StringBuffer("com.sytatix.userxs.common.objects.value.AbstractValueSetVO{");
	str.append("complement='");
	str.append(this.complement);
	str.append("', ");
	str.append("valueClassName='");
	str.append(this.valueClassName);
	str.append("', ");
	str.append("version='");
	str.append(this.version);
	str.append("', ");
	final int strLength = str.length();
	// Every field is appended with a trailing ", ", so the last two characters are cut before the
	// brace is closed. For example, "...version='3', " becomes "...version='3'}".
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
	if (other instanceof AbstractValueSetVO) {
	    AbstractValueSetVO that = (AbstractValueSetVO) other;
	    // Superclass state is checked first, and a mismatch there ends the comparison before
	    // complement or the class name is read.
	    if (! super.equals(that)) {
		return false;
	    }
	    boolean lEquals = true;
	    lEquals = lEquals && this.complement == that.complement;
	    if ( this.valueClassName == null ) {
		lEquals = lEquals && that.valueClassName == null;
	    }else {
		lEquals = lEquals && this.valueClassName.equals(that.valueClassName);
	    }
	    return lEquals;
	}else {
	    return false;
	}
    }

    public int hashCode() {
	int result = super.hashCode();
	// A true complement adds 0 and false adds 1. For example, a superclass hash of 1, complement
	// true and a null class name give 37*(37*1+0)+0 = 1369.
	result = 37 * result + (this.complement ? 0 : 1);
	result = 37 * result + (this.valueClassName != null ? this.valueClassName.hashCode() : 0);
	return result;
    }

    public Object clone(){
	AbstractValueSetVO clone = (AbstractValueSetVO)super.clone();
	return clone;
    }
}
