package com.sytatix.userxs.security.api;

import static com.sytatix.userxs.security.api.PasswordCondition.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.sytatix.userxs.common.api.naming.IllegalPasswordException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.value.AccountVO;
import com.sytatix.util.AssertionFailedException;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PasswordValidatorTest {

	private static PasswordParameters params() {
		PasswordParameters p = new PasswordParameters();
		p.setMinLength(8);
		p.setMaxLength(12);
		p.setMinNumberNumeric(1);
		p.setMinNumberSpecial(1);
		p.setMinNumberUpperCase(1);
		p.setMaxNumberMatchingAdjacent(3);
		p.setExcludedCharacters("$");
		p.setMinLengthIdDerivative(3);
		p.setDictionary(Collections.singleton("Passw0rd!"));
		return p;
	}

	private static PasswordValidator validator(String password) throws NamingException {
		AccountVO a = new AccountVO();
		a.setName("acme/jdoe");
		a.setContactEmail("john.doe01@example.com");
		return new PasswordValidator(params(), password, a);
	}

	private static List<PasswordCondition> violations(String password) throws NamingException {
		try {
			validator(password).validate();
			return asList();
		} catch (IllegalPasswordException e) {
			return asList(e.getViolatedConditions());
		}
	}

	@Test
	public void validateReportsAllViolations() throws Exception {
		IllegalPasswordException e = assertThrows(IllegalPasswordException.class, () -> validator("abc").validate());
		assertEquals(asList(MIN_LENGTH, MIN_NUM_NUMERIC, MIN_NUM_SPECIAL, MIN_NUM_UPPER_CASE), asList(e.getViolatedConditions()));
		assertTrue(e.getMessage().contains("violated: should contain at least 8 characters, should contain at least 1 numeric"));
	}

	@Test
	public void randomPasswordIsValid() throws Exception {
		String password = PasswordValidator.constructRandomPassword(params(), validator("x").getPrincipal());
		assertEquals(8, password.length());
		validator(password).validate();
	}

	@Test
	public void eachRuleAddsItsCondition() throws Exception {
		assertEquals(asList(MAX_LENGTH), violations("Gr8*tuvwxyzab"));
		assertEquals(asList(EXCLUDED_SPECIAL_CHARACTERS), violations("Gr8*t$v$"));
		assertEquals(asList(IN_DICTIONARY), violations("Passw0rd!"));
		assertEquals(asList(), violations("Gr8*xaAa"));
		assertEquals(asList(MAX_NUM_ADJACENT), violations("Gr8*aAaA"));
		assertEquals(asList(EXCLUDE_CONTACT_EMAIL), violations("Doe!2024x"));
		assertEquals(asList(EXCLUDE_CONTACT_EMAIL), violations("xEXAMPLE1!"));
		assertEquals(asList(EXCLUDE_CONTROL_CHARACTERS), violations("Gr8*tuv\u0001"));
		assertEquals(asList(EXCLUDE_CONTROL_CHARACTERS), violations("Gr8*t\n\nv"));
		assertEquals(asList(EXCLUDE_NON_ASCII_CHARACTERS, EXCLUDE_CONTROL_CHARACTERS), violations("Gr8*tuv\u0085"));
	}

	@Test
	public void selectedConditionsAndBadInput() throws Exception {
		IllegalPasswordException e = assertThrows(IllegalPasswordException.class,
				() -> validator("abc").validate(new PasswordCondition[] { MIN_NUM_SPECIAL, MAX_LENGTH }));
		assertEquals(asList(MIN_NUM_SPECIAL), asList(e.getViolatedConditions()));
		e = assertThrows(IllegalPasswordException.class,
				() -> validator("Gr\u00e48*tuv").validate(new PasswordCondition[] { EXCLUDE_NON_ASCII_CHARACTERS }));
		assertEquals(asList(EXCLUDE_NON_ASCII_CHARACTERS), asList(e.getViolatedConditions()));
		PasswordValidator v = validator("abc");
		v.setNewPassword(null);
		assertEquals(asList(MIN_LENGTH), asList(assertThrows(IllegalPasswordException.class, v::validate).getViolatedConditions()));
		assertThrows(IllegalPasswordException.class, () -> validator(null));
		PasswordValidator old = validator("Gr8*tuvw");
		old.getPrincipal().setCredentials(new PasswordCredentials("old"));
		assertThrows(AssertionFailedException.class, old::validate);
	}
}
