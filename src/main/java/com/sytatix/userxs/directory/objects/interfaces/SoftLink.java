package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Declares a directory entity that stores the name of its target as a string.
 */
public interface SoftLink extends DirectoryEntity {

	public void setToName(String toName);
	
	public String getToName();
}
