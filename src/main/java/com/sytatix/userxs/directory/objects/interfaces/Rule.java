package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Declares the base rule, which points by reference to the entity set it applies to.
 */
public interface Rule extends DirectoryObject {
	
	public DirectoryEntityReference getApplicableEntitySet();
	
	public void setApplicableEntitySet(DirectoryEntityReference applicableEntitySetRef);
	
}
