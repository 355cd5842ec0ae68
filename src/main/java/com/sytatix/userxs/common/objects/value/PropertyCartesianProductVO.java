/*
 * A subtype of the property set that adds no fields of its own. It inherits the storage of the
 * definition and the properties, along with their comparison and the deep-copying clone. Its own
 * methods only narrow equals to instances of this class and change the class name shown by
 * toString.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

import java.io.Serializable;
import java.util.Arrays;

public class PropertyCartesianProductVO
extends PropertySetVO
implements Serializable, Cloneable, com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct {
    
    private final static long serialVersionUID = 1579974848L;

    public PropertyCartesianProductVO() {}

    /** Full constructor by properties. */
    public PropertyCartesianProductVO(DirectoryEntityReference definition, Property[] properties){

	// Sets the inherited fields directly. The version keeps whatever value the superclass
	// constructor leaves.
	this.definition = definition;

	this.properties = properties;

    }

    /** Full constructor by bean. */
    public PropertyCartesianProductVO(PropertyCartesianProduct otherValue) {

	this.definition = otherValue.getDefinition();

	this.properties = otherValue.getProperties();

	this.version = otherValue.getVersion();

    }

    /**
     * Converts this object into a readable form.
     */
    public String toString() {
	StringBuffer str = new StringBuffer("com.sytatix.userxs.common.objects.value.PropertyCartesianProductVO{");
	str.append("definition='");
	str.append(this.definition);
	str.append("', ");
	str.append("properties='");
	str.append(this.properties == null ? null : Arrays.asList(this.properties));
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
	if (other instanceof PropertyCartesianProductVO) {
	    PropertyCartesianProductVO that = (PropertyCartesianProductVO) other;
	    // All real comparison happens in the property set's equals, which checks the definition
	    // and the properties array.
	    if (! super.equals(that)) {
		return false;
	    }
	    boolean lEquals = true;
	    return lEquals;
	}else {
	    return false;
	}
    }

    public int hashCode() {
	// Adds nothing to the parent hash, which matches equals comparing no extra state.
	int result = super.hashCode();
	return result;
    }

    public Object clone(){
	// The parent clone already copies the properties array and clones each non-null entry, so the
	// cast is all this level needs.
	PropertyCartesianProductVO clone = (PropertyCartesianProductVO)super.clone();
	return clone;
    }
}
