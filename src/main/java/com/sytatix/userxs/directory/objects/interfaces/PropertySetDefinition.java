package com.sytatix.userxs.directory.objects.interfaces;

import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;

/**
 * Declares a directory object that holds an array of property definitions, set and read as a
 * whole.
 */
public interface PropertySetDefinition extends DirectoryObject {

	public void setPropertyDefinitions(PropertyDefinition[] propertyDefinitions);

	public PropertyDefinition[] getPropertyDefinitions();
}
