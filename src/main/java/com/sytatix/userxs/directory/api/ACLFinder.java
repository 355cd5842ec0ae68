/*
 * Declares one lookup that returns the access control list container for a single account, found
 * by its name.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.interfaces.ACLAccountContainer;

public interface ACLFinder
{
	ACLAccountContainer getAccessControlListByAccount(String accountName)
		throws NamingException;
}
