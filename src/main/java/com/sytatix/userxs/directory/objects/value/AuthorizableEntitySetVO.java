/*
 * Abstract value object for an entity set described by an array of PropertyCartesianProduct
 * values, layered over inherited fields such as name, validFields, description, attributes,
 * linkedEntity, uniqueId and version. The products array is the only state it adds. equals
 * compares the array with arrayEquals after super.equals, and hashCode mixes arrayHashCode into
 * the superclass hash, so the two agree. clone gives the copy its own array of cloned products,
 * and toString prints the added and inherited fields.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.AuthorizableEntitySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

import java.io.Serializable;
import java.util.Arrays;

public abstract class AuthorizableEntitySetVO extends DirectoryObjectVO implements
		Serializable, Cloneable, AuthorizableEntitySet {
	private static final long serialVersionUID = -1632039093L;
	/**
	 * May be null; toString then prints null and clone leaves it null.
	 */
	protected PropertyCartesianProduct[] propertyCartesianProducts;

	public AuthorizableEntitySetVO() {
	}

	/**
	 * uniqueId and version are not set here. The products array is stored as passed, so caller
	 * changes to it show through.
	 */
	public AuthorizableEntitySetVO(
			PropertyCartesianProduct[] propertyCartesianProducts, String name,
			String[] validFields, String description,
			PropertySet[] attributes, DirectoryEntityReference linkedEntity) {
		this.propertyCartesianProducts = propertyCartesianProducts;
		this.name = name;
		this.validFields = validFields;
		this.description = description;
		this.attributes = attributes;
		this.linkedEntity = linkedEntity;
	}

	/**
	 * Reads each value, including uniqueId and version, through the AuthorizableEntitySet getters
	 * and copies nothing.
	 */
	public AuthorizableEntitySetVO(
			AuthorizableEntitySet otherValue) {
		this.propertyCartesianProducts = otherValue.getPropertyCartesianProducts();
		this.name = otherValue.getName();
		this.validFields = otherValue.getValidFields();
		this.description = otherValue.getDescription();
		this.attributes = otherValue.getAttributes();
		this.linkedEntity = otherValue.getLinkedEntity();
		this.uniqueId = otherValue.getUniqueId();
		this.version = otherValue.getVersion();
	}

	/**
	 * Returns the stored array itself rather than a copy.
	 */
	public PropertyCartesianProduct[] getPropertyCartesianProducts() {
		return this.propertyCartesianProducts;
	}

	public void setPropertyCartesianProducts(
			PropertyCartesianProduct[] propertyCartesianProducts) {
		this.propertyCartesianProducts = propertyCartesianProducts;
	}

	public String toString() {
		StringBuffer str = new StringBuffer(
				"com.sytatix.userxs.directory.objects.value.AuthorizableEntitySetVO{");
		str.append("propertyCartesianProducts='");
		str.append(this.propertyCartesianProducts == null ? null : Arrays
				.asList(this.propertyCartesianProducts));
		str.append("', ");
		str.append("name='");
		str.append(this.name);
		str.append("', ");
		str.append("validFields='");
		str.append(this.validFields == null ? null : Arrays
				.asList(this.validFields));
		str.append("', ");
		str.append("description='");
		str.append(this.description);
		str.append("', ");
		str.append("attributes='");
		str.append(this.attributes == null ? null : Arrays
				.asList(this.attributes));
		str.append("', ");
		str.append("linkedEntity='");
		str.append(this.linkedEntity);
		str.append("', ");
		str.append("uniqueId='");
		str.append(this.uniqueId);
		str.append("', ");
		str.append("version='");
		str.append(this.version);
		str.append("', ");
		// Removes the comma and space that follow version, leaving its closing quote before the
		// brace.
		int strLength = str.length();
		str.delete((strLength - 2), strLength);
		str.append('}');
		return str.toString();
	}

	public boolean equals(Object other) {
		// Any AuthorizableEntitySetVO subclass instance qualifies, provided super.equals agrees
		// and the product arrays match under arrayEquals.
		if (other instanceof AuthorizableEntitySetVO) {
			AuthorizableEntitySetVO that = (AuthorizableEntitySetVO) other;
			if (!super.equals(that))
				return false;
			boolean lEquals = true;
			lEquals = (lEquals && arrayEquals(
					this.propertyCartesianProducts,
					that.propertyCartesianProducts));
			return lEquals;
		}
		return false;
	}

	public int hashCode() {
		// Must stay in line with equals: both add only propertyCartesianProducts to the superclass
		// result. 37 * result may overflow and wraps silently.
		int result = super.hashCode();
		result = 37
				* result
				+ arrayHashCode(this.propertyCartesianProducts);

		return result;
	}

	public Object clone() {
		try {
			AuthorizableEntitySetVO clone = ((AuthorizableEntitySetVO) super
					.clone());
			// Copies the array, then clones each non-null element, so the clone and the original
			// share no product objects through this field.
			if (clone.propertyCartesianProducts != null) {
				clone.propertyCartesianProducts = clone.propertyCartesianProducts.clone();
				for (int i = 0; (i < clone.propertyCartesianProducts.length); i++) {
					if (clone.propertyCartesianProducts[i] != null) {
						clone.propertyCartesianProducts[i] = ((PropertyCartesianProduct) clone.propertyCartesianProducts[i]
								.clone());
					}
				}
			}
			return clone;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The unchecked cast to T is erased, so the original throwable propagates as is. The
	 * RuntimeException return type exists only so callers can write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
			throws T {
		throw ((T) thrown);
	}
}
