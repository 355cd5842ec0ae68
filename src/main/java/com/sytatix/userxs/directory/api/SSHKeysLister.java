package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.security.interfaces.SSHKey;

/**
 * Lists the SSH keys attached to a directory entity.
 * 
 */
public interface SSHKeysLister {
		
    /**
     * Naming failures for the given fully qualified name surface as NamingException.
     */
    public SSHKey[] listKeys(String fqName) throws NamingException;
		
}
