package com.sytatix.userxs.directory.naming.interfaces;

/**
 * Provides the entry points to get the names of all the contexts.
 */
public interface ContextNames {
	/**
	 * ContextNamesVO returns null here until a name set is assigned.
	 */
	StandardContextNames getStandardContextNames();

	OrganizationContextNames getOrganizationContextNames();

	RealmContextNames getRealmContextNames();
}
