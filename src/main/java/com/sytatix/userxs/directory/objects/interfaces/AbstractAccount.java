/*
 * Declares the settings that both individual accounts and account groups extend. These are
 * references to accepted licenses, groups and assigned rules, plus session limits, contact
 * details, a code and a password expiry period in days.
 */
package com.sytatix.userxs.directory.objects.interfaces;

public interface AbstractAccount extends DirectoryObject {
	
	/**
	 * Licenses, groups and rules are held as arrays of DirectoryEntityReference. Each reference
	 * carries a name and a class name, not the entity itself.
	 */
	public DirectoryEntityReference[] getAcceptedLicenses();
	
	public void setAcceptedLicenses(DirectoryEntityReference[] licenseRefs);
	
	@Deprecated
	public DirectoryEntityReference[] getRejectedLicenses();
	
	@Deprecated
	public void setRejectedLicenses(DirectoryEntityReference[] licenseRefs);
	
	public DirectoryEntityReference[] getMemberOfGroups();
	
	public void setMemberOfGroups(DirectoryEntityReference[] groupRefs);
	
	public DirectoryEntityReference[] getAssignedRules();
	
	public void setAssignedRules(DirectoryEntityReference[] assignedRules);

	public long getTicketTimeout();
	
	public void setTicketTimeout(long ticketTimeout);
	
	public int getMaxSessions();
	
	public void setMaxSessions(int maxSessions);
	
	public String getCompanyName();
	
	public void setCompanyName(String companyName);
	
	public String getContactName();
	
	public void setContactName(String contactName);
	
	@Deprecated
	public String getContactPhone();
	
	@Deprecated
	public void setContactPhone(String contactPhone);
	
	public String getContactEmail();
	
	public void setContactEmail(String contactEmail);
	
	public void setNewSessionTakesPrecedence(boolean newSessionTakesPrecedence);
	
	public boolean isNewSessionTakesPrecedence();
	
	public String getCode();
	
	public void setCode(String code);

	/**
	 * Declared without the public keyword, which changes nothing because interface methods are
	 * implicitly public.
	 */
	void setPasswordExpirationDays(int passwordExpirationDays);

	int getPasswordExpirationDays();

}
