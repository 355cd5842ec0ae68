/*
 * Reports the version from the package manifest; the major version repeats the full version string
 * and the minor version is always empty.
 */
package com.sytatix.userxs.common.api;

public class Version {
	private static final String EMPTY_STRING = "";
	public static String getVersion() {
		// Yields null when no manifest supplies an implementation version, so toString then prints
		// "Version null".
		return Version.class.getPackage().getImplementationVersion();
	}
	public static String getMajorVersion() {
		return getVersion();
	}
	public static String getMinorVersion() {
		return EMPTY_STRING;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Version " + getVersion();
	}
}
