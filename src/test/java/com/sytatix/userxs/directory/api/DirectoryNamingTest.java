/*
 * Tests DirectoryNaming: composing slash-separated names and taking them apart into atomic,
 * parent, realm and realm-relative parts, parent checks, rejection of bad names, email detection,
 * and EntityIdsUtil's conversion between dotted legacy names and full names and its id lookup by
 * type.
 */
package com.sytatix.userxs.directory.api;

import static com.sytatix.userxs.directory.api.DirectoryNaming.*;
import static org.junit.Assert.*;

import com.sytatix.userxs.common.api.naming.InvalidNameException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.value.AccountGroupVO;
import com.sytatix.userxs.directory.objects.value.DirectoryContextVO;

import org.junit.Test;

public class DirectoryNamingTest {

	@Test
	public void namesAreComposedAndTakenApart() throws Exception {
		// Parts are trimmed, null and empty parts are skipped, and the double slash collapses,
		// giving "Acme/Dev/Team/jdoe".
		String name = composeName(new String[] { " Acme / Dev ", null, "", "Team//jdoe" });
		assertEquals("Acme/Dev/Team/jdoe", name);
		assertEquals("jdoe", getAtomicName(name));
		assertEquals("Acme/Dev/Team", getParentName(name));
		assertEquals("Acme", getRealmName(name));
		assertEquals("Dev/Team/jdoe", getRealmRelativeName("Acme", name));
	}

	@Test
	public void rootNamesAndParents() throws Exception {
		// The root "/" has no parent.
		assertNull(getParentName("/"));
		assertTrue(isParentName("Acme", "Acme/Dev", false));
		// With false only a direct parent counts, and with true any ancestor does.
		assertFalse(isParentName("Acme", "Acme/Dev/Team", false));
		assertTrue(isParentName("Acme", "Acme/Dev/Team", true));
		// The match must end at a slash, so "Acme" is not a parent of "Acmex/Dev".
		assertFalse(isParentName("Acme", "Acmex/Dev", true));
	}

	@Test
	public void badNamesAreRejected() {
		assertThrows(NamingException.class, () -> getRealmRelativeName("Other", "Acme/Dev"));
		assertThrows(InvalidNameException.class, () -> getAtomicName(null));
		// A quote character makes a name invalid.
		assertThrows(InvalidNameException.class, () -> getAtomicName("a/\"b"));
		assertTrue(looksLikeEmail("a@b"));
		// A slash means the name is not taken as an email.
		assertFalse(looksLikeEmail("a@b/c"));
	}

	@Test
	public void legacyNamesAndEntityIds() throws Exception {
		// The first dotted segment picks the reseller path, and the rest ("a.b") becomes the
		// account name unchanged.
		String fqn = EntityIdsUtil.convertToUserXSFullyQualifiedName("reseller.a.b");
		assertEquals("markit/resellers/reseller/accounts/a.b", fqn);
		assertEquals("reseller.a.b", EntityIdsUtil.convertToUserXS1Style(fqn));
		// A name without a dot cannot be converted.
		assertThrows(InvalidNameException.class, () -> EntityIdsUtil.convertToUserXSFullyQualifiedName("nodot"));
		AccountGroupVO g = new AccountGroupVO();
		g.setContactEmail("g@acme.example");
		assertEquals("g@acme.example", EntityIdsUtil.getEntityId(g, EntityIdsUtil.TYPE_EMAIL));
		// An entity without a contact email has no email id.
		assertThrows(InvalidNameException.class, () -> EntityIdsUtil.getEntityId(new DirectoryContextVO(), EntityIdsUtil.TYPE_EMAIL));
		// An unknown id type is rejected.
		assertThrows(InvalidNameException.class, () -> EntityIdsUtil.getEntityId(g, "TYPE_OTHER"));
	}
}
