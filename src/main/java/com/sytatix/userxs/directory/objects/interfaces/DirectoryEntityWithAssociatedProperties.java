package com.sytatix.userxs.directory.objects.interfaces;

import com.sytatix.userxs.security.interfaces.SSHKey;

/**
 * Interface to handle SSH Keys and other properties 
 *
 */
public interface DirectoryEntityWithAssociatedProperties extends DirectoryEntityWithACLContainer {

	/**
	 * Adds an SSHKey to the entity and ACL pairing this interface extends.
	 */
	void setSSHKey(SSHKey sshKey);
	
	SSHKey getSSHKey();
	
}
