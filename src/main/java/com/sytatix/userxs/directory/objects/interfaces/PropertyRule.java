package com.sytatix.userxs.directory.objects.interfaces;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;

/**
 * Declares an assignable rule that carries an array of property sets.
 */
public interface PropertyRule extends AssignableRule {
	
	public PropertySet[] getPropertySets();
	
	public void setPropertySets(PropertySet[] propertySets);
}
