/*
 * Exercises CollectionUtil's static helpers through three independent tests: set algebra and edits
 * on arrays, list conversion and collection updates, and array shape and splitting. Each test
 * builds its own inputs from array literals or the list helper, so no state passes between tests.
 */
package com.sytatix.util;

import static com.sytatix.util.CollectionUtil.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CollectionUtilTest {

    /**
     * Copies the varargs into an ArrayList because Arrays.asList alone is fixed-size and could not
     * be grown or shrunk by an update.
     */
    private static List<String> list(String... s) {
        return new ArrayList<String>(Arrays.asList(s));
    }

    @Test
    public void arraySetAlgebra() {
        String[] a = {"a", "b", "a", null};
        String[] b = {"b", "c"};
        // The expected union keeps the first-seen order, has one "a" from the two in a, and drops
        // a's null. A null element class still yields a String array here.
        assertArrayEquals(new String[] {"a", "b", "c"}, getUnion(a, b, null));
        assertArrayEquals(new String[] {"a"}, getDifference(a, b, String.class));
        assertArrayEquals(new String[] {"b"}, getIntersection(a, b, String.class));
        // With {"a","a","b"} and {"b","c"}, the expected result keeps both copies of "a" plus "c".
        // Unlike in the union, duplicates are not collapsed here.
        assertArrayEquals(new String[] {"a", "a", "c"}, getAbsoluteDifference(new String[] {"a", "a", "b"}, b, null));
        // Even with a null first array and a null class, the result is expected to be a String[].
        assertEquals(String[].class, getIntersection((String[]) null, b, null).getClass());
        // Index 5 lies past the three elements and is expected to be ignored, so removing 0 and 2
        // leaves only "b".
        assertArrayEquals(new String[] {"b"}, removeFromArrayByIndex(new String[] {"a", "b", "c"}, new Integer[] {0, 2, 5}, null));
        // The boolean decides whether an element that is already present is appended again. True
        // adds a second "a"; false leaves the array as it was.
        assertArrayEquals(new String[] {"a", "b", "a"}, addToArray(new String[] {"a", "b"}, "a", true, null));
        assertArrayEquals(new String[] {"a", "b"}, addToArray(new String[] {"a", "b"}, "a", false, null));
        // equalContents is expected to ignore order and repeats: the four-element a, with its two
        // "a"s, matches the three-element array.
        assertTrue(equalContents(a, new String[] {null, "b", "a"}) && !equalContents(a, b));
    }

    @Test
    public void conversionAndUpdates() {
        ObjectConverter<String, Integer> length = new ObjectConverter<String, Integer>() {
            public Integer convert(String in) {
                return in == null ? null : in.length();
            }
        };
        // The trailing true is expected to drop null results. "a" gives 1, null converts to null
        // and is skipped, and "bb" gives 2.
        assertArrayEquals(new Integer[] {1, 2}, convertToArray(list("a", null, "bb"), Integer.class, length, true));
        List<String> target = list("a", "x", "b");
        // The target {"a","x","b"} is expected to end as {"a","b","c"}: "x" goes, the shared
        // elements stay, and "c" is appended.
        assertEquals(list("a", "b", "c"), updateCollection(target, list("a", "b", "c"), true, null, false));
        assertEquals(list("a", "b"), updateCollection(list("a", "b", "z"), list("a", "b"), true, null, false));
        // With the last flag true, the null in the source is expected to be skipped, leaving
        // "a","b".
        assertEquals(list("a", "b"), updateCollection(list("a", "x"), list("a", null, "b"), true, null, true));
        // With the third argument false, the two "a"s of the target collapse to one and "b" gives
        // way to "c", matching the source.
        assertEquals(list("a", "c"), updateCollection(list("a", "a", "b"), list("a", "c"), false, null, false));
        // A null source is expected to leave the result empty.
        assertTrue(updateCollection(target, null, true, null, false).isEmpty());
    }

    @Test
    public void arrayShapes() {
        // For a new String[3][2], the shape reports each dimension's length and String as the
        // innermost element class.
        ObjectArrayClass<String[]> shape = getObjectArrayClass(new String[3][2]);
        assertArrayEquals(new int[] {3, 2}, shape.getDimensions());
        assertEquals(String.class, shape.getElementClass());
        // Five elements split into pieces of two give ceil(5/2) = 3 parts, and the last part holds
        // only "e".
        Object[] parts = breakUpArray(new String[] {"a", "b", "c", "d", "e"}, 2);
        assertEquals(3, parts.length);
        assertArrayEquals(new String[] {"e"}, (String[]) parts[2]);
    }
}
