/*
 * Checks TimedCacheValue's time to live and cloning: a negative life never expires, a zero life is
 * expired at once and yields null, and with cloning on, the stored value is a copy taken at
 * construction and each read returns a new copy.
 */
package com.sytatix.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class TimedCacheValueTest {

    @Test
    public void timeToLiveAndCloning() {
        ArrayList<String> value = new ArrayList<String>(Arrays.asList("a"));
        TimedCacheValue<ArrayList<String>> forever = new TimedCacheValue<ArrayList<String>>(-1, value, false);
        assertSame(value, forever.getValue());
        assertTrue(forever.hasTimedLeft(Long.MAX_VALUE / 2));
        // A zero time to live is already timed out, so getValue returns null.
        TimedCacheValue<ArrayList<String>> expired = new TimedCacheValue<ArrayList<String>>(0, value, true);
        assertTrue(expired.isTimedOut());
        assertNull(expired.getValue());
        TimedCacheValue<ArrayList<String>> cloned = new TimedCacheValue<ArrayList<String>>(60000, value, true);
        // "b" is added after construction but is missing from the cached value, so the copy was
        // taken when the cache value was built.
        value.add("b");
        assertEquals(Arrays.asList("a"), cloned.getValue());
        assertNotSame(cloned.getValue(), cloned.getValue());
        // A 60,000 ms life cannot have 120,000 ms left.
        assertFalse(cloned.hasTimedLeft(120000));
    }
}
