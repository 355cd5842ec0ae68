package com.sytatix.userxs.security.internal;

/**
 * Interface for objects to verify passwords
 * 
 */
public interface PasswordVerifier {

	/**
	 * Verifies if applyPassword matches passwordToVerifyAgainst 
	 * @param applyPassword
	 * @param passwordToVerifyAgainst encrypted form
	 * @return true if the two passwords match
	 */
	public boolean verifyPassword(String applyPassword, String passwordToVerifyAgainst);
}
