/*
 * Tests DirectoryReferences: adding, removing and looking up references in arrays and maps,
 * picking the most optimistic or pessimistic of several dated references to one name, date
 * differences and overlaps, status text, the string form, and removing or sorting the references
 * an entity holds. Dates are set relative to NOW so that "expired", "current" and "future" keep
 * their meaning whenever the tests run.
 */
package com.sytatix.userxs.directory.api;

import static com.sytatix.userxs.directory.api.DirectoryReferences.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.value.AccountGroupVO;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;

import java.util.Map;

import org.junit.Test;

public class DirectoryReferencesTest {

	/**
	 * DAY is one day in milliseconds; NOW is taken once, so every reference in a test uses the
	 * same instant.
	 */
	private static final long DAY = 86400000L, NOW = System.currentTimeMillis();

	private static DirectoryEntityReference ref(String name, long start, long end) {
		return new DirectoryEntityReferenceVO(name, AccountGroup.class.getName(), start, end);
	}

	private static DirectoryEntityReference[] refs(DirectoryEntityReference... refs) {
		return refs;
	}

	private static String dates(DirectoryEntityReference ref) {
		return ref.getStartDate() + ".." + ref.getEndDate();
	}

	@Test
	public void arraysAndMaps() {
		DirectoryEntityReference a = ref("g/a", 0, 0), b = ref("g/b", 0, 0), bOld = ref("g/b", 0, NOW - DAY);
		DirectoryEntityReference[] ab = addReferenceToArray(refs(a), b);
		// Adding a reference with the same name and dates returns the same array instance, not a
		// copy.
		assertSame(ab, addReferenceToArray(ab, ref("g/b", 0, 0)));
		assertEquals(asList(b), asList(removeReferenceFromArray(ab, "g/a")));
		// The recursive removal drops every name under the prefix "g/", so nothing is left.
		assertEquals(0, removeReferenceFromArrayRecursively(ab, "g/").length);
		// bOld ended yesterday and comes first, yet the current b is returned; the null entry is
		// skipped.
		assertSame(b, getReferenceByName(refs(bOld, b, a, null), "g/b"));
		Map<String, DirectoryEntityReference> m = createMapOfReferences(refs(bOld, b, null));
		// The map built from bOld, b and null holds b, and adding the expired bOld does not
		// replace it.
		assertFalse(addReferenceToMap(m, bOld));
		m.put("g/b", bOld);
		// Once bOld is in the map, the current b replaces it and true is returned.
		assertTrue(addReferenceToMap(m, b));
	}

	@Test
	public void optimisticAndPessimistic() {
		DirectoryEntityReference v1 = ref("n", NOW - DAY, NOW + DAY), v0 = ref("n", NOW - DAY, 0), v2 = ref("n", 0, NOW + 2 * DAY);
		DirectoryEntityReference old = ref("n", 0, NOW - DAY), f1 = ref("n", NOW + DAY, 0), f2 = ref("n", NOW + 2 * DAY, 0);
		// Among current references, v0 wins, as it has no end date.
		assertSame(v0, getMostOptimisticReference(refs(v1, v0, v2)));
		// The expired "old" loses; v2 beats v1 because it ends a day later.
		assertSame(v2, getMostOptimisticReference(refs(v1, old, v2)));
		// With none current, the future reference starting soonest (f1) wins over f2 and the
		// expired one.
		assertSame(f1, getMostOptimisticReference(refs(old, f2, f1)));
		// The pessimistic choice among current references is the one ending soonest, v1.
		assertSame(v1, getMostPessimisticReference(refs(v0, v2, v1)));
		// An expired reference is chosen over current and future ones.
		assertSame(old, getMostPessimisticReference(refs(v1, f2, old)));
		// Between two future references, the one starting later (f2) is chosen.
		assertSame(f2, getMostPessimisticReference(refs(f1, f2)));
	}

	@Test
	public void dateRanges() {
		DirectoryEntityReference r = ref("n", 100, 200);
		// Ranges that do not meet return the first reference itself.
		assertSame(r, getDifference(r, ref("n", 300, 400), false));
		// Removing 100..200 from 0..0 leaves "200..0".
		assertEquals("200..0", dates(getDifference(ref("n", 0, 0), r, false)));
		assertEquals("0.." + (NOW + DAY), dates(getDifference(ref("n", 0, 0), ref("n", NOW + DAY, 0), false)));
		// A future range lying wholly inside 0..0 leaves nothing, so null.
		assertNull(getDifference(ref("n", NOW + DAY, NOW + 2 * DAY), ref("n", 0, 0), false));
		DirectoryEntityReference future = ref("n", NOW + DAY, 0);
		assertNull(getDifference(future, r, true));
		// The reference passed in keeps its dates after the call.
		assertEquals((NOW + DAY) + "..0", dates(future));
		// 100..0 overlapped with 50..200 gives the later start 100 and the end 200.
		assertEquals("100..200", dates(getOverlap(ref("n", 100, 0), ref("n", 50, 200), false)));
		assertNull(getOverlap(ref("n", 100, 0), r, true));
		// The result takes start 50 and end 0 from the second reference over the first's 100..500.
		assertEquals("50..0", dates(calculateBestStartAndEndDates(ref("n", 100, 500), ref("n", 50, 0))));
	}

	@Test
	public void statusAndStringForm() {
		// PENDING_OFFSET as both dates reads as pending approval, and as the end date alone as
		// pending deletion.
		assertEquals("Pending Approval", getStatusAsString(ref("n", PENDING_OFFSET, PENDING_OFFSET)));
		assertEquals("Pending Deletion", getStatusAsString(ref("n", 0, PENDING_OFFSET)));
		DirectoryEntityReference r = new DirectoryEntityReferenceVO("a", "b", 10, 0);
		// Name, class, start and end, joined by ":::".
		assertEquals("a:::b:::10:::0", referenceToString(r));
		assertEquals(r, stringToReference("a:::b:::10:::0"));
		// Three fields are not enough to build a reference.
		assertThrows(IllegalArgumentException.class, () -> stringToReference("a:::b:::10"));
	}

	@Test
	public void entityReferences() {
		AccountGroupVO g = new AccountGroupVO();
		g.setMemberOfGroups(refs(ref("x/a", 0, 0)));
		g.setMembers(refs(ref("y", 0, 0), ref("x/ab", 0, 0), ref("x/a", 0, 0)));
		g.setLinkedEntity(ref("z", 0, 0));
		// With false, only references named exactly "x/a" go; "x/ab" stays and the linked entity
		// "z" is untouched.
		removeReferencesFromEntity(g, "x/a", false);
		assertEquals(0, g.getMemberOfGroups().length);
		assertEquals(ref("z", 0, 0), g.getLinkedEntity());
		sortReferences(g);
		// Members are sorted by name.
		assertEquals(asList(ref("x/ab", 0, 0), ref("y", 0, 0)), asList(g.getMembers()));
		g.setLinkedEntity(ref("x/a/b", 0, 0));
		// With true, names under "x/a" go too, and a linked entity that matches is set to null.
		removeReferencesFromEntity(g, "x/a", true);
		assertNull(g.getLinkedEntity());
		assertThrows(InvalidClassException.class, () -> validateReferenceClass(new DirectoryEntityReferenceVO("n", "x.Y"), AccountGroup.class));
	}
}
