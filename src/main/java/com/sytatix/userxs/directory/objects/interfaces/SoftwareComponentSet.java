package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Declares an authorizable entity set that, like accounts, keeps references to the groups it
 * belongs to.
 */
public interface SoftwareComponentSet extends AuthorizableEntitySet {

	public DirectoryEntityReference[] getMemberOfGroups();
	
	public void setMemberOfGroups(DirectoryEntityReference[] memberOfGroups);
}
