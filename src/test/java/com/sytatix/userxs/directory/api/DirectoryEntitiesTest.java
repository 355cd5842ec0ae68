/*
 * Tests DirectoryEntities: sorting entities by a named field or by atomic name, building a map
 * keyed by name, merging one entity into another, and copying chosen declared fields while
 * reporting which ones changed.
 */
package com.sytatix.userxs.directory.api;

import static com.sytatix.userxs.directory.api.DirectoryEntities.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.value.ACLAccountContainerVO;
import com.sytatix.userxs.directory.objects.value.AccountGroupVO;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.util.AssertionFailedException;

import java.util.HashMap;

import org.junit.Test;

public class DirectoryEntitiesTest {

	private static AccountGroupVO group(String name) {
		AccountGroupVO g = new AccountGroupVO();
		g.setName(name);
		return g;
	}

	@Test
	public void sortByFieldOrAtomicName() {
		// The full names sort as a/y, b/z/a, c/x, while the atomic names sort as a, x, y, so the
		// two sort keys give different orders.
		AccountGroupVO a = group("b/z/a"), x = group("c/x"), y = group("a/y");
		DirectoryEntity[] entities = { a, x, y };
		sort(entities, "name", true, false);
		assertEquals(asList(y, a, x), asList(entities));
		// Descending by atomic name: y, x, a.
		sort(entities, "atomicName", false, false);
		assertEquals(asList(y, x, a), asList(entities));
		DirectoryEntity[] unnamed = { a, group(null) };
		// A null name is accepted when the last flag is true and fails with
		// AssertionFailedException when it is false.
		sort(unnamed, "atomicName", true, true);
		assertThrows(AssertionFailedException.class, () -> sort(unnamed, "atomicName", true, false));
	}

	@Test
	public void mapsMergeAndCopy() throws Exception {
		AccountGroupVO source = group("g"), destination = group("old");
		// Null entries are skipped and each entity is keyed by its name.
		assertSame(destination, createMapOfEntities(new AccountGroupVO[] { source, null, destination }).get("old"));
		source.setMembers(new DirectoryEntityReferenceVO[] { new DirectoryEntityReferenceVO("m") });
		source.setMaxSessions(3);
		mergeData(source, destination);
		assertEquals(source, destination);
		// The merge gives the destination its own members array, not the source's.
		assertNotSame(source.getMembers(), destination.getMembers());
		source.setName("h");
		source.setMaxSessions(4);
		// Only fields in the list are considered, and "members" is left out of the result because
		// it already matches, so maxSessions keeps its old value 3.
		assertEquals(asList("name"), copyDeclaredFields(AccountGroup.class, source, destination, asList("name", "members"), false));
		assertEquals(3, destination.getMaxSessions());
		ACLAccountContainerVO acl = new ACLAccountContainerVO();
		acl.setDescriptors(new HashMap<Object, Object>());
		// With a null list and the last flag true, "descriptors" is reported even though the
		// destination was copy-constructed from acl.
		assertEquals(asList("descriptors"), copyDeclaredFields(ACLAccountContainerVO.class, acl, new ACLAccountContainerVO(acl), null, true));
	}
}
