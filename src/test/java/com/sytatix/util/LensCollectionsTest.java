/*
 * Checks live views over other collections: a LinkedCollection chaining three lists, a
 * FilteredCollection keeping its even elements, and a ConvertedCollection turning those into "#n"
 * strings. Each view is built on the one before, so a change to a backing list shows through all
 * of them. Clearing the chained view is expected to empty the backing lists too.
 */
package com.sytatix.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class LensCollectionsTest {

    @Test
    public void linkedFilteredAndConvertedViews() {
        List<Integer> first = new ArrayList<Integer>(Arrays.asList(1, 2));
        List<Integer> second = new ArrayList<Integer>(Arrays.asList(3, 4));
        // The empty middle part checks that iteration passes over an empty list without stopping.
        List<Collection<Integer>> parts = Arrays.<Collection<Integer>>asList(first, new ArrayList<Integer>(), second);
        LinkedCollection<Integer> linked = new LinkedCollection<Integer>(parts);
        // The 5 is added after the view is built and must still be counted, so the view reads its
        // parts on each call.
        second.add(5);
        assertEquals(5, linked.size());
        assertTrue(linked.contains(5));
        assertArrayEquals(new Integer[] {1, 2, 3, 4, 5}, linked.toArray(new Integer[0]));

        FilteredCollection<Integer> even = new FilteredCollection<Integer>(linked, new ObjectFilter<Integer>() {
            public boolean accept(Integer element) {
                return element % 2 == 0;
            }
        });
        assertEquals(2, even.size());
        // Only 2 and 4 of 1 to 5 pass the even filter, in the order of the chained view.
        assertArrayEquals(new Object[] {2, 4}, even.toArray());
        ConvertedCollection<Integer, String> text = new ConvertedCollection<Integer, String>(even, new ObjectConverter<Integer, String>() {
            public String convert(Integer in) {
                return "#" + in;
            }
        });
        assertArrayEquals(new Object[] {"#2", "#4"}, text.toArray());
        assertArrayEquals(new String[] {"#2", "#4"}, text.toArray(new String[0]));
        // The chained view is expected to refuse additions with UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> linked.add(6));

        linked.clear();
        // Clearing goes through to the backing lists, so first empties and the filtered view sees
        // nothing either.
        assertTrue(linked.isEmpty() && first.isEmpty() && even.isEmpty());
        assertFalse(linked.iterator().hasNext());
        // A null part is expected to be rejected when the view is constructed.
        assertThrows(NullPointerException.class, () -> new LinkedCollection<Integer>(Arrays.<Collection<Integer>>asList(first, null)));
    }
}
