/*
 * Checks the static helpers for session events: type names, which types are for local use only,
 * validation, and the filter and SQL forms of the context query.
 */
package com.sytatix.userxs.session.event;

import static com.sytatix.userxs.session.event.interfaces.SessionEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.sytatix.userxs.common.event.InvalidEventException;
import com.sytatix.userxs.session.event.value.SessionEventVO;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SessionEventsTest {

	@Test
	public void typeNamesScopeAndValidation() throws Exception {
		String[] names = { "CREATE", "DESTROY", "ACCESS", "INVALIDATE", "REFRESH", "UNKNOWN" };
		for (int i = 0; i < names.length; i++) {
			// Type codes are consecutive from EVENT_CREATE, so offsets 0 to 4 give the five names
			// and offset 5 falls back to "UNKNOWN".
			assertEquals(names[i], SessionEvents.getEventTypeAsString(new SessionEventVO(1, EVENT_CREATE + i, 0, "s", null)));
		}
		assertFalse(SessionEvents.isForLocalUse(EVENT_DESTROY));
		assertTrue(SessionEvents.isForLocalUse(EVENT_ACCESS));
		assertNotNull(SessionEvents.validate(new SessionEventVO(1, EVENT_REFRESH, 0, "s", null)));
		// An id of 0, an empty session string and the unknown type 99 are each rejected.
		for (SessionEventVO bad : asList(new SessionEventVO(0, EVENT_CREATE, 0, "s", null),
				new SessionEventVO(1, EVENT_CREATE, 0, "", null), new SessionEventVO(1, 99, 0, "s", null))) {
			assertThrows(InvalidEventException.class, () -> SessionEvents.validate(bad));
		}
	}

	@Test
	public void queriesInContext() {
		// A '/' is appended to "root" inside the filter literal, and the caller's filter is
		// wrapped in parentheses.
		assertEquals("this.ownerName.startsWith('root/') && (a || b)", SessionInfoQueries.queryInContext("root", "a || b").getFilter());
		Map<String, Object> values = new HashMap<String, Object>();
		// Here the prefix goes into the values map as a LIKE pattern; "root/" already ends with
		// the separator, so it becomes "root/%" with no doubled slash.
		assertEquals(" OWNERNAME LIKE :contextName AND (X)", SessionInfoQueries.queryInContext("root/", "X", new HashMap<>(), values));
		assertEquals("root/%", values.get("contextName"));
	}
}
