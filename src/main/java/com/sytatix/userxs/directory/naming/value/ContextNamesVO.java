/*
 * Bundles the standard, organization and realm name groups into one serializable, comparable value
 * behind the ContextNames interface. Each group is held by its interface type, so any
 * implementation fits. Equality, hashing and text output delegate to each group's own methods
 * after consulting ValueObject. An instance built with the no-argument constructor starts with all
 * three groups null until the setters fill them.
 */
package com.sytatix.userxs.directory.naming.value;

import com.sytatix.userxs.common.objects.value.ValueObject;
import com.sytatix.userxs.directory.naming.interfaces.ContextNames;
import com.sytatix.userxs.directory.naming.interfaces.OrganizationContextNames;
import com.sytatix.userxs.directory.naming.interfaces.RealmContextNames;
import com.sytatix.userxs.directory.naming.interfaces.StandardContextNames;

import java.io.Serializable;

public class ContextNamesVO extends ValueObject implements Serializable, Cloneable, ContextNames {
	private static final long serialVersionUID = 1949664389L;

	protected StandardContextNames standardContextNames;

	protected OrganizationContextNames organizationContextNames;

	protected RealmContextNames realmContextNames;

	public ContextNamesVO() {
	}

	public ContextNamesVO(StandardContextNames standardContextNames, OrganizationContextNames organizationContextNames,
			RealmContextNames realmContextNames) {
		this.standardContextNames = standardContextNames;
		this.organizationContextNames = organizationContextNames;
		this.realmContextNames = realmContextNames;
	}

	/**
	 * Takes the three group references from any ContextNames implementation, so the group objects
	 * are shared with the source rather than duplicated. A null otherValue throws
	 * NullPointerException on the first getter call.
	 */
	public ContextNamesVO(ContextNames otherValue) {
		this.standardContextNames = otherValue.getStandardContextNames();
		this.organizationContextNames = otherValue.getOrganizationContextNames();
		this.realmContextNames = otherValue.getRealmContextNames();
	}

	@Override
	public StandardContextNames getStandardContextNames() {
		return this.standardContextNames;
	}

	public void setStandardContextNames(StandardContextNames standardContextNames) {
		this.standardContextNames = standardContextNames;
	}

	@Override
	public OrganizationContextNames getOrganizationContextNames() {
		return this.organizationContextNames;
	}

	public void setOrganizationContextNames(OrganizationContextNames organizationContextNames) {
		this.organizationContextNames = organizationContextNames;
	}

	@Override
	public RealmContextNames getRealmContextNames() {
		return this.realmContextNames;
	}

	public void setRealmContextNames(RealmContextNames realmContextNames) {
		this.realmContextNames = realmContextNames;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.naming.value.ContextNamesVO{");
		str.append("standardContextNames='");
		str.append(standardContextNames);
		str.append("', ");
		str.append("organizationContextNames='");
		str.append(organizationContextNames);
		str.append("', ");
		str.append("realmContextNames='");
		str.append(realmContextNames);
		str.append("', ");
		// Each field is followed by a "', " separator, and the last two characters are then cut
		// off. The output therefore ends like realmContextNames='null'} with no trailing
		// separator.
		int strLength = str.length();
		str.delete(strLength - 2, strLength);
		str.append('}');
		return str.toString();
	}

	@Override
	public boolean equals(Object other) {
		// The instanceof test lets a subclass instance pass. ValueObject's equals must also agree
		// before the groups are checked. Each group pair matches when both are null, or when this
		// side's equals accepts the other side.
		if (other instanceof ContextNamesVO) {
			ContextNamesVO that = (ContextNamesVO) other;
			if (!super.equals(that)) {
				return false;
			}

			boolean lEquals = true;
			if (this.standardContextNames == null) {
				lEquals = lEquals && that.standardContextNames == null;
			} else {
				lEquals = lEquals && this.standardContextNames.equals(that.standardContextNames);
			}
			if (this.organizationContextNames == null) {
				lEquals = lEquals && that.organizationContextNames == null;
			} else {
				lEquals = lEquals && this.organizationContextNames.equals(that.organizationContextNames);
			}
			if (this.realmContextNames == null) {
				lEquals = lEquals && that.realmContextNames == null;
			} else {
				lEquals = lEquals && this.realmContextNames.equals(that.realmContextNames);
			}
			return lEquals;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Starts from ValueObject's hash and folds in each group with multiplier 37, a null group
		// adding 0. These are the fields equals compares, so equal instances hash alike as long as
		// ValueObject keeps that rule too.
		int result = super.hashCode();
		result = 37 * result + (this.standardContextNames != null ? this.standardContextNames.hashCode() : 0);
		result = 37 * result + (this.organizationContextNames != null ? this.organizationContextNames.hashCode() : 0);
		result = 37 * result + (this.realmContextNames != null ? this.realmContextNames.hashCode() : 0);
		return result;
	}

	@Override
	public Object clone() {
		// No group is copied here, so the clone holds whatever group references ValueObject.clone
		// leaves in place.
		ContextNamesVO clone = (ContextNamesVO) super.clone();
		return clone;
	}
}
