/*
 * Declares an individual account that is both an AbstractAccount and a security Principal. It adds
 * personal names, a time zone, an account unique id, a lockout time, a system flag and a last
 * interaction time, plus several deprecated profile fields.
 */
package com.sytatix.userxs.directory.objects.interfaces;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.security.api.Principal;

public interface Account extends AbstractAccount, Principal {
	
	public String getFirstName();
	
	public void setFirstName(String firstName);
	
	public String getMiddleName();
	
	public void setMiddleName(String middleName);
	
	public String getLastName();
	
	public void setLastName(String lastName);
	
	@Deprecated
	public String getJobTitle();
	
	@Deprecated
	public void setJobTitle(String jobTitle);
	
	@Deprecated
	public String getDivision();
	
	@Deprecated
	public void setDivision(String division);
	
	@Deprecated
	public String getCountryDomicile();
	
	@Deprecated
	public void setCountryDomicile(String countryDomicile);
	
	@Deprecated
	public DirectoryEntityReference[] getIssuedLicenses();
	
	@Deprecated
	public void setIssuedLicenses(DirectoryEntityReference[] licenseRefs);
	
	public String getTimeZone();
	
	public void setTimeZone(String timeZone);
	
	public String getAccountUniqueId();

	/**
	 * Like DirectoryEntity.setUniqueId, this setter can reject its input with a
	 * DataValidationException, while the matching getter declares no exception.
	 */
	public void setAccountUniqueId(String uniqueId) throws DataValidationException;
	
	//Role of the person in the company.
	@Deprecated
	public String getRole();
	
	//Role of the person in the company.
	@Deprecated
	public void setRole(String role);

	/**
	 * Stored as a long, like the last interaction date, rather than as a date object.
	 */
	public long getLockedOutUntilTime();
	
	public void setLockedOutUntilTime(long lockedOutUntilTime);
	
	/**
	 * The boolean property follows the bean pattern with an is-getter, so its property name is
	 * system.
	 */
	public void setSystem(boolean isSystem);
	
	public boolean isSystem();

	public long getLastInteractionDate();

	public void setLastInteractionDate(long lastInteractionDate);
}
