package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Declares the base license: references to its rules, license authorities and applications, plus
 * an issue time, a code and session settings. Named and concurrent licenses extend it with either
 * one holder or many.
 */
public interface License extends DirectoryObject {

	public DirectoryEntityReference[] getRules();
	
	public void setRules(DirectoryEntityReference[] ruleRefs);
	
	public DirectoryEntityReference[] getLicenseAuthorities();
	
	public void setLicenseAuthorities(DirectoryEntityReference[] licenseAuthorities);

	public long getIssueTime();

	public void setIssueTime(long issueTime);

	public void setNewSessionTakesPrecedence(boolean newSessionPrecedence);

	public boolean isNewSessionTakesPrecedence();

	/**
	 * Same name and signature as AbstractAccount.setMaxSessions, so a class implementing both
	 * would share one method.
	 */
	public void setMaxSessions(int maxSessions);

	public int getMaxSessions();

	public String getCode();

	public void setCode(String code);

	public DirectoryEntityReference[] getApplications();
	
	public void setApplications(DirectoryEntityReference[] applications);
}
