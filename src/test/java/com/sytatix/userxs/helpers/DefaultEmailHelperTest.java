/*
 * Checks how the default email helper splits an address into user and domain levels, and how it
 * answers for incomplete addresses. Domain levels are numbered from the right, starting at 0 for
 * the top level.
 */
package com.sytatix.userxs.helpers;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import org.junit.Test;

public class DefaultEmailHelperTest {

	private final EmailHelper email = DefaultEmailHelper.getInstance();

	@Test
	public void emailsSplitIntoUserAndDomainLevels() {
		String address = "jdoe@mail.example.co.uk";
		assertTrue(email.isValid(address));
		assertEquals("jdoe", email.getUser(address));
		// In "mail.example.co.uk", level 0 is "uk" and level 3 is "mail", while the array lists
		// the levels left to right.
		assertEquals("uk", email.getXLevelDomain(address, 0));
		assertEquals("mail", email.getXLevelDomain(address, 3));
		assertEquals(asList("mail", "example", "co", "uk"), asList(email.getAllDomainLevelAsArray(address)));
		// The check ignores case: "uk" and "UK" both match, "com" does not.
		assertTrue(DefaultDomainHelper.getInstance().hasRestrictedSecondLevelDomains("uk"));
		assertTrue(DefaultDomainHelper.getInstance().hasRestrictedSecondLevelDomains("UK"));
		assertFalse(DefaultDomainHelper.getInstance().hasRestrictedSecondLevelDomains("com"));
	}

	@Test
	public void incompleteEmailsGiveNoParts() {
		assertFalse(email.isValid("jdoe"));
		// A missing user part gives null, and an address ending in "@" has zero domain levels.
		// Level 2 of "example.com" does not exist, so it is null.
		assertNull(email.getUser("@example.com"));
		assertEquals(0, email.getAllDomainLevelCount("jdoe@"));
		assertNull(email.getXLevelDomain("jdoe@example.com", 2));
	}
}
