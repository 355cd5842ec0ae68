/*
 * Pairs a directory entity reference, the definition, with an array of Property objects and gives
 * the pair value semantics. Equality and hashing add the definition and the array to the
 * superclass results. Clone produces a copy that owns a new array of cloned properties. A private
 * helper lets clone pass any throwable through without declaring it.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

import java.io.Serializable;
import java.util.Arrays;

public class PropertySetVO
extends DomainObjectVO
implements Serializable, Cloneable, com.sytatix.userxs.common.objects.interfaces.PropertySet {
    
    private final static long serialVersionUID = -1024277751L;

    protected DirectoryEntityReference definition;
    protected Property[] properties;

    public PropertySetVO() {}

    /** Full constructor by properties. */
    public PropertySetVO(DirectoryEntityReference definition, Property[] properties){

	this.definition = definition;

	this.properties = properties;

    }

    /** Full constructor by bean. */
    public PropertySetVO(PropertySet otherValue) {

	this.definition = otherValue.getDefinition();

	// Keeps the array that the source's getter returns; this constructor copies neither the array
	// nor its elements.
	this.properties = otherValue.getProperties();

	this.version = otherValue.getVersion();

    }

    public DirectoryEntityReference getDefinition() {
	return this.definition;
    }

    public void setDefinition(com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference definition) {
	this.definition = definition;
    }

    /**
     * Returns the stored array itself, so writing to its slots changes this object.
     */
    public Property[] getProperties() {
	return this.properties;
    }

    public void setProperties(com.sytatix.userxs.common.objects.interfaces.Property[] properties) {
	this.properties = properties;
    }

    /**
     * Converts this object into a readable form.
     */
    public String toString() {
	StringBuffer str = new StringBuffer("com.sytatix.userxs.common.objects.value.PropertySetVO{");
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
	if (other instanceof PropertySetVO) {
	    PropertySetVO that = (PropertySetVO) other;
	    if (! super.equals(that)) {
		return false;
	    }
	    boolean lEquals = true;
	    if ( this.definition == null ) {
		lEquals = lEquals && that.definition == null;
	    }else {
		// The definition's own equals decides, and a null definition matches only another null.
		lEquals = lEquals && this.definition.equals(that.definition);
	    }
	    lEquals = lEquals && arrayEquals(this.properties, that.properties);
	    return lEquals;
	}else {
	    return false;
	}
    }

    public int hashCode() {
	int result = super.hashCode();
	result = 37 * result + (this.definition != null ? this.definition.hashCode() : 0);
	result = 37 * result + arrayHashCode(this.properties);
	return result;
    }

    public Object clone(){
	try {
	    PropertySetVO clone = (PropertySetVO)super.clone();
	    if (clone.properties != null) {
		// The array is copied first, so replacing its slots with clones leaves the source's array
		// untouched. Null slots stay null.
		clone.properties = clone.properties.clone();
		for (int i = 0; i < clone.properties.length; i++) {
		    if (clone.properties[i] != null) {
			clone.properties[i] = (Property)clone.properties[i].clone();
		    }
		}
	    }
	    return clone;
	}catch(Throwable e) {
	    throw rethrow(e);
	}
    }

    /** Rethrows any throwable without having to declare it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	// T is inferred as RuntimeException at the call site, so the unchecked cast lets a checked
	// exception escape without a throws clause. The method never returns; its return type only
	// lets the caller write "throw rethrow(e)".
	throw (T) thrown;
    }
}
