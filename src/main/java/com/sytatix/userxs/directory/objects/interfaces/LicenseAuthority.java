package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Declares an authority that lists the accounts it grants and the authorizable entity sets it
 * covers, both as reference arrays.
 */
public interface LicenseAuthority extends DirectoryObject {
	
	public DirectoryEntityReference[] getGrantedAccounts();
	
	public void setGrantedAccounts(DirectoryEntityReference[] accountRefs);
	
	public DirectoryEntityReference[] getAuthorizableEntitySets();
	
	public void setAuthorizableEntitySets(DirectoryEntityReference[] descriptors);
}
