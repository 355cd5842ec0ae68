/*
 * Holds the full array of standard context names together with the definitions and userXs names,
 * as a serializable value implementing StandardContextNames. The array is stored and returned by
 * reference everywhere except clone, which gives the copy its own array. equals and hashCode treat
 * the array through the inherited arrayEquals and arrayHashCode helpers and the two strings
 * directly.
 */
package com.sytatix.userxs.directory.naming.value;

import com.sytatix.userxs.common.objects.value.ValueObject;
import com.sytatix.userxs.directory.naming.interfaces.StandardContextNames;

import java.io.Serializable;
import java.util.Arrays;

public class StandardContextNamesVO extends ValueObject implements Serializable, Cloneable, StandardContextNames {
	private static final long serialVersionUID = 1034887522L;

	/**
	 * This is the caller's array itself, so changes made through any reference to it show up here
	 * and alter equals and hashCode.
	 */
	protected String[] allStandardContextNames;

	protected String definitionsContextName;

	protected String userXsContextName;

	public StandardContextNamesVO() {
	}

	public StandardContextNamesVO(String[] allStandardContextNames, String definitionsContextName,
			String userXsContextName) {
		this.allStandardContextNames = allStandardContextNames;
		this.definitionsContextName = definitionsContextName;
		this.userXsContextName = userXsContextName;
	}

	/**
	 * The array reference is taken as is from otherValue, so both objects then share one array.
	 */
	public StandardContextNamesVO(StandardContextNames otherValue) {
		this.allStandardContextNames = otherValue.getAllStandardContextNames();
		this.definitionsContextName = otherValue.getDefinitionsContextName();
		this.userXsContextName = otherValue.getUserXsContextName();
	}

	@Override
	public String[] getAllStandardContextNames() {
		return this.allStandardContextNames;
	}

	public void setAllStandardContextNames(String[] allStandardContextNames) {
		this.allStandardContextNames = allStandardContextNames;
	}

	@Override
	public String getDefinitionsContextName() {
		return this.definitionsContextName;
	}

	public void setDefinitionsContextName(String definitionsContextName) {
		this.definitionsContextName = definitionsContextName;
	}

	@Override
	public String getUserXsContextName() {
		return this.userXsContextName;
	}

	public void setUserXsContextName(String userXsContextName) {
		this.userXsContextName = userXsContextName;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.naming.value.StandardContextNamesVO{");
		str.append("allStandardContextNames='");
		// Arrays.asList makes the elements print, so {"a","b"} shows as
		// allStandardContextNames='[a, b]'. A null array appends the text null.
		str.append(this.allStandardContextNames == null ? null : Arrays.asList(this.allStandardContextNames));
		str.append("', ");
		str.append("definitionsContextName='");
		str.append(definitionsContextName);
		str.append("', ");
		str.append("userXsContextName='");
		str.append(userXsContextName);
		str.append("', ");
		int strLength = str.length();
		str.delete(strLength - 2, strLength);
		str.append('}');
		return str.toString();
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof StandardContextNamesVO) {
			StandardContextNamesVO that = (StandardContextNamesVO) other;
			if (!super.equals(that)) {
				return false;
			}

			boolean lEquals = true;
			// The array comparison goes through the inherited arrayEquals, with the ValueObject
			// check already passed. The two strings are then compared null-safely.
			lEquals = lEquals && arrayEquals(this.allStandardContextNames, that.allStandardContextNames);
			if (this.definitionsContextName == null) {
				lEquals = lEquals && that.definitionsContextName == null;
			} else {
				lEquals = lEquals && this.definitionsContextName.equals(that.definitionsContextName);
			}
			if (this.userXsContextName == null) {
				lEquals = lEquals && that.userXsContextName == null;
			} else {
				lEquals = lEquals && this.userXsContextName.equals(that.userXsContextName);
			}
			return lEquals;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// arrayHashCode mirrors arrayEquals, so two instances that compare equal get the same
		// array contribution.
		result = 37 * result + arrayHashCode(this.allStandardContextNames);
		result = 37 * result + (this.definitionsContextName != null ? this.definitionsContextName.hashCode() : 0);
		result = 37 * result + (this.userXsContextName != null ? this.userXsContextName.hashCode() : 0);
		return result;
	}

	@Override
	public Object clone() {
		StandardContextNamesVO clone = (StandardContextNamesVO) super.clone();
		// The array is duplicated so the clone and the original no longer share it. Its String
		// elements stay shared, and a null array is left null.
		if (clone.allStandardContextNames != null) {
			clone.allStandardContextNames = clone.allStandardContextNames.clone();
		}
		return clone;
	}
}
