/*
 * Read-only view of the three name strings an organization exposes: accounts, settings, sites.
 */
package com.sytatix.userxs.directory.naming.interfaces;

public interface OrganizationContextNames {
	String getAccountsContextName();

	String getSettingsContextName();

	String getSitesContextName();
}
