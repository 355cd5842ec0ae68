/*
 * Read-only view of the standard names: the full array, plus definitions and userXs entries.
 */
package com.sytatix.userxs.directory.naming.interfaces;

public interface StandardContextNames {
	String[] getAllStandardContextNames();

	String getDefinitionsContextName();

	String getUserXsContextName();
}
