/*
 * Declares the base contract that the directory object, context, soft link and null entity types
 * extend. It covers a name, a description, valid field names, attribute property sets, an optional
 * reference to a linked entity, and a unique id.
 */
package com.sytatix.userxs.directory.objects.interfaces;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.objects.interfaces.DomainObject;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;

public interface DirectoryEntity extends DomainObject {

	public void setName(String name);

	public String getName();

	public String[] getValidFields();

	public void setValidFields(String[] validFields);

	public void setDescription(String description);

	public String getDescription();

	public PropertySet[] getAttributes();

	public void setAttributes(PropertySet[] attributes);

	public DirectoryEntityReference getLinkedEntity();

	public void setLinkedEntity(DirectoryEntityReference ref);
	
	public String getUniqueId();
	
	/**
	 * Only the setter can throw a DataValidationException, so reading the id never raises one.
	 */
	public void setUniqueId(String uniqueId) throws DataValidationException;
}
