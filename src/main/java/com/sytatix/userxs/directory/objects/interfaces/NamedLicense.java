package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Declares a license bound to a single holder reference, unlike the holder array of
 * ConcurrentLicense.
 */
public interface NamedLicense extends License {
	
	public DirectoryEntityReference getHolder();
	
	public void setHolder(DirectoryEntityReference holderRef);
}
