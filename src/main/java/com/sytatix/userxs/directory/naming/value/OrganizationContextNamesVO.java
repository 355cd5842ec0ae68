/*
 * Stores the accounts, settings and sites context names of an organization as a mutable,
 * serializable value implementing OrganizationContextNames. The fields are filled by the
 * three-argument constructor, the copy constructor or the setters, and any of them may stay null.
 * equals and hashCode both first defer to ValueObject and then cover the same three strings,
 * keeping the two consistent.
 */
package com.sytatix.userxs.directory.naming.value;

import com.sytatix.userxs.common.objects.value.ValueObject;
import com.sytatix.userxs.directory.naming.interfaces.OrganizationContextNames;

import java.io.Serializable;

public class OrganizationContextNamesVO extends ValueObject implements Serializable, Cloneable,
		OrganizationContextNames {
	private static final long serialVersionUID = 1878355416L;

	protected String accountsContextName;

	protected String settingsContextName;

	protected String sitesContextName;

	public OrganizationContextNamesVO() {
	}

	public OrganizationContextNamesVO(String accountsContextName, String settingsContextName, String sitesContextName) {
		this.accountsContextName = accountsContextName;
		this.settingsContextName = settingsContextName;
		this.sitesContextName = sitesContextName;
	}

	/**
	 * Reads the three names through the interface getters, so any implementation can be turned
	 * into this value type. A null otherValue throws NullPointerException.
	 */
	public OrganizationContextNamesVO(OrganizationContextNames otherValue) {
		this.accountsContextName = otherValue.getAccountsContextName();
		this.settingsContextName = otherValue.getSettingsContextName();
		this.sitesContextName = otherValue.getSitesContextName();
	}

	@Override
	public String getAccountsContextName() {
		return this.accountsContextName;
	}

	public void setAccountsContextName(String accountsContextName) {
		this.accountsContextName = accountsContextName;
	}

	@Override
	public String getSettingsContextName() {
		return this.settingsContextName;
	}

	public void setSettingsContextName(String settingsContextName) {
		this.settingsContextName = settingsContextName;
	}

	@Override
	public String getSitesContextName() {
		return this.sitesContextName;
	}

	public void setSitesContextName(String sitesContextName) {
		this.sitesContextName = sitesContextName;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.naming.value.OrganizationContextNamesVO{");
		str.append("accountsContextName='");
		str.append(accountsContextName);
		str.append("', ");
		str.append("settingsContextName='");
		str.append(settingsContextName);
		str.append("', ");
		str.append("sitesContextName='");
		str.append(sitesContextName);
		str.append("', ");
		// Strips the final "', " so the text closes cleanly. With accounts "a" and the other two
		// null, the result reads ...{accountsContextName='a', settingsContextName='null',
		// sitesContextName='null'}.
		int strLength = str.length();
		str.delete(strLength - 2, strLength);
		str.append('}');
		return str.toString();
	}

	@Override
	public boolean equals(Object other) {
		// Only OrganizationContextNamesVO instances or subclasses can match. Each name pair is
		// equal when both are null or the strings are equal, and the ValueObject check must pass
		// first.
		if (other instanceof OrganizationContextNamesVO) {
			OrganizationContextNamesVO that = (OrganizationContextNamesVO) other;
			if (!super.equals(that)) {
				return false;
			}

			boolean lEquals = true;
			if (this.accountsContextName == null) {
				lEquals = lEquals && that.accountsContextName == null;
			} else {
				lEquals = lEquals && this.accountsContextName.equals(that.accountsContextName);
			}
			if (this.settingsContextName == null) {
				lEquals = lEquals && that.settingsContextName == null;
			} else {
				lEquals = lEquals && this.settingsContextName.equals(that.settingsContextName);
			}
			if (this.sitesContextName == null) {
				lEquals = lEquals && that.sitesContextName == null;
			} else {
				lEquals = lEquals && this.sitesContextName.equals(that.sitesContextName);
			}
			return lEquals;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// With the ValueObject hash h and only sitesContextName set to s, the result is h*37^3 +
		// s.hashCode(). Overflow simply wraps in int arithmetic.
		int result = super.hashCode();
		result = 37 * result + (this.accountsContextName != null ? this.accountsContextName.hashCode() : 0);
		result = 37 * result + (this.settingsContextName != null ? this.settingsContextName.hashCode() : 0);
		result = 37 * result + (this.sitesContextName != null ? this.sitesContextName.hashCode() : 0);
		return result;
	}

	@Override
	public Object clone() {
		// The three fields are immutable Strings, so a clone that shares them can still be changed
		// independently through its own setters.
		OrganizationContextNamesVO clone = (OrganizationContextNamesVO) super.clone();
		return clone;
	}
}
