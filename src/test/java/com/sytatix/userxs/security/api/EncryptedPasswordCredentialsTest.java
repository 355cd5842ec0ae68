/*
 * Checks that stored PBKDF2 credentials compare equal to a matching plain password, and how
 * credential objects compare by field. The hash helper builds the stored string in the
 * "iterations:salt:hash" form that EncryptedPasswordCredentials parses.
 */
package com.sytatix.userxs.security.api;

import static org.junit.Assert.*;

import java.math.BigInteger;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;

public class EncryptedPasswordCredentialsTest {

	/**
	 * Uses PBKDF2WithHmacSHA1 with salt bytes 1 and 2, 1000 iterations and 160 bits. 160 bits are
	 * 20 bytes, so the %040x format pads to 40 hex digits and keeps leading zeros that BigInteger
	 * would drop; the salt appears as "0102".
	 */
	private static String hash(String password) throws Exception {
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(password.toCharArray(), new byte[] { 1, 2 }, 1000, 160)).getEncoded();
		return "1000:0102:" + String.format("%040x", new BigInteger(1, hash));
	}

	@Test
	public void encryptedEqualsMatchingPlainPassword() throws Exception {
		EncryptedPasswordCredentials stored = new EncryptedPasswordCredentials(hash("s3cret!"), 5L);
		assertTrue(stored.equals(new PasswordCredentials("s3cret!")));
		assertFalse(stored.equals(new PasswordCredentials("s3cret?")));
		// A salt of "zz" is not hex; equals then returns false rather than throwing.
		assertFalse(new EncryptedPasswordCredentials("1000:zz:00", 5L).equals(new PasswordCredentials("x")));
	}

	@Test
	public void credentialsCompareFields() throws Exception {
		String h = hash("pw");
		EncryptedPasswordCredentials a = new EncryptedPasswordCredentials(h, "ums-a", 5L), b = new EncryptedPasswordCredentials(h, "ums-b", 5L);
		// The middle string argument differs but the objects are equal, while a different long
		// value (5 versus 6) makes them unequal.
		assertEquals(a, b);
		assertNotEquals(a, new EncryptedPasswordCredentials(h, 6L));
		// A password against no password is unequal in both directions.
		assertNotEquals(new PasswordCredentials("x"), new PasswordCredentials());
		assertNotEquals(new PasswordCredentials(), new PasswordCredentials("x"));
	}
}
