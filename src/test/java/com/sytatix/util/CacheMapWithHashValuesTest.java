/*
 * Checks CacheMapWithHashValues as a bounded least-recently-used map. It keeps a second map from
 * each key to its value's hashCode and tells listeners about each added and removed entry.
 */
package com.sytatix.util;

import static org.junit.Assert.*;

import com.sytatix.util.interfaces.CacheMapModificationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CacheMapWithHashValuesTest {

    @Test
    public void boundedLeastRecentlyUsedWithHashCodes() {
        final List<String> events = new ArrayList<String>();
        CacheMapWithHashValues<String, String> map = new CacheMapWithHashValues<String, String>(2);
        map.addListener(new CacheMapModificationListener() {
            public void entryAdded(Object key, Object value) {
                events.add("+" + key);
            }

            public void entryRemoved(Object key, Object value) {
                events.add("-" + key);
            }
        });
        map.put("a", "1");
        map.put("b", "2");
        // Reading "a" makes it the most recently used, so adding "c" past the capacity of 2 evicts
        // "b", which also leaves the hash-code map.
        map.get("a");
        map.put("c", "3");
        assertEquals(2, map.size());
        assertFalse(map.containsKey("b") || map.getHashCodeMap().containsKey("b"));
        // The hash-code map holds the value's hashCode, not the key's.
        assertEquals(Integer.valueOf("1".hashCode()), map.getHashCodeMap().get("a"));
        map.remove("a");
        // Removing the absent key "zz" fires no event; clear fires "-c" for the remaining entry
        // and empties the hash-code map.
        map.remove("zz");
        assertFalse(map.getHashCodeMap().containsKey("a"));
        map.clear();
        assertTrue(map.getHashCodeMap().isEmpty());
        assertEquals(Arrays.asList("+a", "+b", "-b", "+c", "-a", "-c"), events);
    }
}
