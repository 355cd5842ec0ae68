/*
 * Checks that login-as names of the form admin[user] are built and parsed, and that malformed
 * forms give an exception, null or false.
 */
package com.sytatix.userxs.common;

import static com.sytatix.userxs.common.MangledAccountNameUtil.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MangledAccountNameUtilTest {

	@Test
	public void mangledNamesAreBuiltAndParsed() {
		String mangled = createMangledName("admin@x", "user@x");
		assertEquals("admin@x[user@x]", mangled);
		assertEquals("admin@x", parseAdminAccountNameFromMangledAccountName(mangled));
		assertEquals("user@x", parseLoginAsEmailFromMangledAccountName(mangled));
		assertTrue(isValidMangledLoginAsFormat(mangled));
	}

	@Test
	public void malformedNamesAreRejected() {
		// An empty admin name is refused at build time, while parsing bad forms returns null
		// instead of throwing.
		assertThrows(IllegalArgumentException.class, () -> createMangledName("", "u"));
		assertNull(parseAdminAccountNameFromMangledAccountName("plain"));
		// A missing admin part or a missing closing bracket both parse to null.
		assertNull(parseLoginAsEmailFromMangledAccountName("[u]"));
		assertNull(parseLoginAsEmailFromMangledAccountName("a[u"));
		assertFalse(isValidMangledLoginAsFormat("a]b["));
	}
}
