/*
 * Checks the query that finds entities referring to a given entity, whose filter follows the
 * entity type. For an Organization with a context to ignore, the query declares two parameters:
 * the context name with a separator appended, and the entity name. With a DirectoryContext and no
 * ignore context, the only parameter is the context name with separator. The generic
 * DirectoryEntity type is refused with InvalidClassException.
 */
package com.sytatix.userxs.util;

import static com.sytatix.userxs.util.DirectoryQueries.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryContext;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.Organization;

import org.junit.Test;

public class DirectoryQueriesTest {

	@Test
	public void referencingEntitiesQueryFollowsTheType() throws Exception {
		Query<?> q = getReferencingEntitiesQuery("acme/g", Organization.class, "acme/ctx");
		assertEquals("java.lang.String ignoreContextName, java.lang.String entityName", q.getDeclaredParameters());
		assertEquals(asList("acme/ctx/", "acme/g"), asList(q.getParameterArray()));
		// Names inside the ignored context are excluded first, then the type-specific part tests
		// group membership.
		assertTrue(q.getFilter().startsWith("!this.name.startsWith(ignoreContextName) && "));
		assertTrue(q.getFilter().contains("memberOfGroups.contains(memberRef)"));
		assertEquals(asList("acme/ctx/"), asList(getReferencingEntitiesQuery("acme/ctx", DirectoryContext.class).getParameterArray()));
		assertThrows(InvalidClassException.class, () -> getReferencingEntitiesQuery("x", DirectoryEntity.class));
	}
}
