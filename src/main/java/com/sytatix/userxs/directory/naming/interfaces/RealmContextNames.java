/*
 * Read-only view of a realm's names, with a MARKIT constant alongside the five getters.
 */
package com.sytatix.userxs.directory.naming.interfaces;

public interface RealmContextNames {
	public final static String MARKIT = "markit";

	String getRealmName();

	String getOrganizationContextName();

	String getFQOrganizationContextName();

	String getDefaultSettingsContextName();

	String getFQDefaultSettingsContextName();
}
