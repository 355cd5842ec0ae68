/*
 * Describes a versionable data object that ties an account name to a map of access control
 * descriptors keyed by string. It also keeps a deprecated collection of owner entity names
 * alongside that map.
 */
package com.sytatix.userxs.directory.objects.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DataObject;
import com.sytatix.userxs.common.objects.interfaces.Versionable;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor;

import java.util.Collection;
import java.util.Map;

public interface ACLAccountContainer extends DataObject, Versionable {
	
	public Map<String, AccessControlDescriptor> getDescriptors();
	
	public void setDescriptors(Map<String, AccessControlDescriptor> descriptors);
	
	public String getAccountName();
	
	public void setAccountName(String accountName);
	
	@Deprecated
	public Collection<String> getOwnerEntities();
	
	@Deprecated 
	public void setOwnerEntities(Collection<String> ownerEntities);
}
