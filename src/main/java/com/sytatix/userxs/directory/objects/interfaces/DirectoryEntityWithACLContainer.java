/*
 * Pairs a directory entity with its ACL account container so both travel as one domain object.
 * Each part is set and read independently.
 */
package com.sytatix.userxs.directory.objects.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DomainObject;

public interface DirectoryEntityWithACLContainer extends DomainObject {
	
	public DirectoryEntity getDirectoryEntity();
	
	public void setDirectoryEntity(DirectoryEntity directoryEntity);
	
	public ACLAccountContainer getACLAccountContainer();
	
	public void setACLAccountContainer(ACLAccountContainer aclAccountContainer);
	
}
