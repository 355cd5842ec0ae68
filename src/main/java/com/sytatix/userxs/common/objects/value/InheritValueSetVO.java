/*
 * Extends the value-set base with an integer inherit level that takes part in printing, equality
 * and hashing. The equals and hashCode methods add the level after the base class results, and
 * clone relies on the base chain alone.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.InheritValueSet;

import java.io.Serializable;

public class InheritValueSetVO
extends AbstractValueSetVO
implements Serializable, Cloneable, com.sytatix.userxs.common.objects.interfaces.InheritValueSet {
    
    private final static long serialVersionUID = 40005256L;

    protected int inheritLevel;

    public InheritValueSetVO() {}

    /** Full constructor by properties. */
    public InheritValueSetVO(int inheritLevel, boolean complement, String valueClassName){

	// Assigns the inherited fields directly instead of calling the base constructor. The version
	// is not set here.
	this.inheritLevel = inheritLevel;

	this.complement = complement;

	this.valueClassName = valueClassName;

    }

    /** Full constructor by bean. */
    public InheritValueSetVO(InheritValueSet otherValue) {

	// Copies the level, the base fields and the version from any InheritValueSet implementation,
	// not only from this class.
	this.inheritLevel = otherValue.getInheritLevel();

	this.complement = otherValue.isComplement();

	this.valueClassName = otherValue.getValueClassName();

	this.version = otherValue.getVersion();

    }

    public int getInheritLevel() {
	return this.inheritLevel;
    }

    public void setInheritLevel(int inheritLevel) {
	this.inheritLevel = inheritLevel;
    }

    /**
     * Converts this object into a readable form.
     */
    public String toString() {
	StringBuffer str = new StringBuffer("com.sytatix.userxs.common.objects.value.InheritValueSetVO{");
	str.append("inheritLevel='");
	str.append(this.inheritLevel);
	str.append("', ");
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
	if (other instanceof InheritValueSetVO) {
	    InheritValueSetVO that = (InheritValueSetVO) other;
	    // The base fields, which are complement, the class name and whatever the superclass adds,
	    // must match before the level is compared.
	    if (! super.equals(that)) {
		return false;
	    }
	    boolean lEquals = true;
	    lEquals = lEquals && this.inheritLevel == that.inheritLevel;
	    return lEquals;
	}else {
	    return false;
	}
    }

    public int hashCode() {
	int result = super.hashCode();
	// The level is added as it is. For example, a base result of 2 and a level of 3 give 37*2+3 =
	// 77, and the int arithmetic wraps on overflow.
	result = 37 * result + this.inheritLevel;
	return result;
    }

    public Object clone(){
	InheritValueSetVO clone = (InheritValueSetVO)super.clone();
	return clone;
    }
}
