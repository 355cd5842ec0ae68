/*
 * Exercises the static helpers for directory and mail events: the type-to-name tables, the
 * validate methods that reject events whose entities or fields do not fit their type, and the
 * context query builders. Events come from two small factories that fill every argument except the
 * ones under test with fixed or empty values.
 */
package com.sytatix.userxs.directory.event;

import static com.sytatix.userxs.directory.event.interfaces.DirectoryEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.sytatix.userxs.common.event.InvalidEventException;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.event.value.DirectoryEventVO;
import com.sytatix.userxs.directory.event.value.MailEventVO;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.value.AccountVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DirectoryEventsTest {

	/**
	 * Only the type and the old and new entity vary; the id is 1 and the remaining arguments are
	 * null, zero or false.
	 */
	private static DirectoryEventVO event(int type, DirectoryEntity oldEntity, DirectoryEntity newEntity) {
		return new DirectoryEventVO(1, type, null, null, null, null, oldEntity, null, null, newEntity, 0, null, false);
	}

	/**
	 * Id 1 with fixed "r" and "s" strings; time, type and email address vary, since validate
	 * checks those.
	 */
	private static MailEventVO mail(long time, int type, String email) {
		return new MailEventVO(1, time, type, "r", "s", email, null, null, null, null, null);
	}

	@Test
	public void typeNames() {
		List<String> names = new ArrayList<String>();
		// Names are collected in the iteration order of both type lists, so the expected list also
		// pins that order, with directory types before mail types.
		for (Integer type : DirectoryEvents.getAllEventTypes()) {
			names.add(DirectoryEvents.getEventTypeAsString(type));
		}
		for (Integer type : MailEvents.getAllEventTypes()) {
			names.add(MailEvents.getEventTypeAsString(type));
		}
		assertEquals(asList("DELETE", "CREATE", "MODIFY", "RENAME", "REFERENCE_MODIFY", "ACTION_BEGIN", "ACTION_COMPLETE",
				"ACTION_FAILURE", "ACL_MODIFY", "CHANGE_CREDENTIALS", "CHANGE_SECRET_ANSWER", "KEY_ADDED", "KEY_REMOVED",
				"FIRST_WELCOME", "NEW_PRODUCT", "LOCKOUT", "PASSWORD_RESET", "SELF_REGISTRATION"), names);
		// 13 is not a directory type, and the lookup falls back to "UNKNOWN" rather than throwing.
		assertEquals("UNKNOWN", DirectoryEvents.getEventTypeAsString(13));
	}

	@Test
	public void validateChecksEntitiesPerType() throws Exception {
		AccountVO a = new AccountVO();
		DirectoryEventVO create = event(EVENT_CREATE, null, a);
		// validate returns the very event it was given when it passes.
		assertSame(create, DirectoryEvents.validate(create));
		DirectoryEvents.validate(event(EVENT_CHANGE_CREDENTIALS, a, a));
		// Each of these breaks a rule: a default event, CREATE with an old entity, DELETE with a
		// new one, MODIFY without an old one, ACL_MODIFY and KEY_REMOVED with both entities, and
		// the unknown type 13.
		for (DirectoryEventVO bad : asList(new DirectoryEventVO(), event(EVENT_CREATE, a, a), event(EVENT_DELETE, a, a),
				event(EVENT_MODIFY, null, a), event(EVENT_ACL_MODIFY, a, a), event(EVENT_KEY_REMOVED, a, a), event(13, a, a))) {
			assertThrows(InvalidEventException.class, () -> DirectoryEvents.validate(bad));
		}
		// An empty email string passes, while time 0, a null email or type 6 is rejected.
		assertNotNull(MailEvents.validate(mail(1, 3, "")));
		for (MailEventVO bad : asList(mail(0, 3, "r@x"), mail(1, 3, null), mail(1, 6, "r@x"))) {
			assertThrows(InvalidEventException.class, () -> MailEvents.validate(bad));
		}
	}

	@Test
	public void queriesInContext() {
		// The trailing separators of "/a/b//" are trimmed, then the prefix parameter gets exactly
		// one back, giving "/a/b/" and "/a/b".
		Query<?> q = DirectoryEventQueries.queryInContext("/a/b//", "f");
		assertEquals(asList("/a/b/", "/a/b"), asList(q.getParameterArray()));
		assertEquals("java.lang.String contextNameWithSeparator, java.lang.String contextName", q.getDeclaredParameters());
		q = MailEventQueries.queryInContext("/acct", "f");
		// The caller's filter is wrapped in parentheses and ANDed after the prefix test, and
		// "/acct" becomes the single parameter "/acct/".
		assertEquals("this.receiverAccountName.startsWith(contextReceiverName) && (f)", q.getFilter());
		assertEquals(asList("/acct/"), asList(q.getParameterArray()));
	}
}
