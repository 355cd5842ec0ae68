/*
 * A value set defined by an array of ValueRange objects, added to the complement flag and the
 * value class name from the base class. Equality and hashing add the array to the base results
 * through the inherited array helpers. Clone gives the copy its own array of cloned ranges.
 * Checked exceptions from cloning are rethrown unchecked by a private helper.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.RangeValueSet;
import com.sytatix.userxs.common.objects.interfaces.ValueRange;

import java.io.Serializable;
import java.util.Arrays;

public class RangeValueSetVO
extends AbstractValueSetVO
implements Serializable, Cloneable, com.sytatix.userxs.common.objects.interfaces.RangeValueSet {
    
    private final static long serialVersionUID = -257273142L;

    protected ValueRange[] ranges;

    public RangeValueSetVO() {}

    /** Full constructor by properties. */
    public RangeValueSetVO(ValueRange[] ranges, boolean complement, String valueClassName){

	// The array is stored as given, without a copy, and the version is not set by this
	// constructor.
	this.ranges = ranges;

	this.complement = complement;

	this.valueClassName = valueClassName;

    }

    /** Full constructor by bean. */
    public RangeValueSetVO(RangeValueSet otherValue) {

	this.ranges = otherValue.getRanges();

	this.complement = otherValue.isComplement();

	this.valueClassName = otherValue.getValueClassName();

	this.version = otherValue.getVersion();

    }

    public ValueRange[] getRanges() {
	return this.ranges;
    }

    public void setRanges(com.sytatix.userxs.common.objects.interfaces.ValueRange[] ranges) {
	this.ranges = ranges;
    }

    /**
     * Converts this object into a readable form.
     */
    public String toString() {
	StringBuffer str = new StringBuffer("com.sytatix.userxs.common.objects.value.RangeValueSetVO{");
	str.append("ranges='");
	// A null array prints as null. Otherwise Arrays.asList shows each range's toString inside
	// square brackets.
	str.append(this.ranges == null ? null : Arrays.asList(this.ranges));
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
	if (other instanceof RangeValueSetVO) {
	    RangeValueSetVO that = (RangeValueSetVO) other;
	    if (! super.equals(that)) {
		return false;
	    }
	    boolean lEquals = true;
	    lEquals = lEquals && arrayEquals(this.ranges, that.ranges);
	    return lEquals;
	}else {
	    return false;
	}
    }

    public int hashCode() {
	int result = super.hashCode();
	result = 37 * result + arrayHashCode(this.ranges);
	return result;
    }

    public Object clone(){
	try {
	    RangeValueSetVO clone = (RangeValueSetVO)super.clone();
	    if (clone.ranges != null) {
		// Copying the array before cloning its entries keeps the source's ranges intact. A null
		// array or null entries are left as they are.
		clone.ranges = clone.ranges.clone();
		for (int i = 0; i < clone.ranges.length; i++) {
		    if (clone.ranges[i] != null) {
			clone.ranges[i] = (ValueRange)clone.ranges[i].clone();
		    }
		}
	    }
	    return clone;
	}catch(Throwable e) {
	    // Checked or unchecked, the throwable reaches the caller unchanged, because rethrow throws
	    // it itself and never returns.
	    throw rethrow(e);
	}
    }

    /** Rethrows any throwable without having to declare it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	// Works as in PropertySetVO. The cast to T is unchecked, so the original throwable is thrown
	// without being declared.
	throw (T) thrown;
    }
}
