/*
 * Declares a group account that adds only a deprecated array of member references to the shared
 * account settings.
 */
package com.sytatix.userxs.directory.objects.interfaces;

public interface AccountGroup extends AbstractAccount {
	
	@Deprecated
	public void setMembers(DirectoryEntityReference[] members);

	@Deprecated
	public DirectoryEntityReference[] getMembers();
}
