/*
 * Covers the per-exception-class cache: getInstance keeps one instance per exception class and
 * fixes its timeout when that instance is first created, entries are keyed by a string, and each
 * lookup counts as a hit or a miss in the cache's CachingStatistics.
 */
package com.sytatix.userxs.client.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ExceptionCacheTest {

    static class Throttled extends Exception {
    }

    static class Fleeting extends Exception {
    }

    @Test
    public void keepsExceptionsPerClassForTheFirstTimeout() {
        ExceptionCache<Throttled> cache = ExceptionCache.getInstance(Throttled.class, 60000);
        // A later call with timeout 0 returns the same instance and leaves the first timeout of
        // 60000 in place.
        assertSame(cache, ExceptionCache.getInstance(Throttled.class, 0));
        assertEquals(60000, cache.getTimeout());
        Throttled thrown = new Throttled();
        cache.putCachedException("jdoe", thrown);
        assertSame(thrown, cache.getCachedException("jdoe"));
        cache.clear();
        assertNull(cache.getCachedException("jdoe"));
        // This cache was created with timeout 0, so the entry is already gone at the next lookup.
        ExceptionCache<Fleeting> fleeting = ExceptionCache.getInstance(Fleeting.class, 0);
        fleeting.putCachedException("jdoe", new Fleeting());
        assertNull(fleeting.getCachedException("jdoe"));
    }

    @Test
    public void lookupsCountAsHitsAndMisses() {
        ExceptionCache<Throttled> cache = ExceptionCache.getInstance(Throttled.class, 60000);
        CachingStatistics statistics = cache.getStatistics();
        // Both tests reach the same Throttled instance, so counts left by the other test are
        // cleared before counting.
        statistics.reset();
        cache.putCachedException("jdoe", new Throttled());
        cache.getCachedException("jdoe");
        // A name with no entry counts as the one miss.
        cache.getCachedException("nobody");
        cache.clear();
        assertEquals(1, statistics.getHits());
        assertEquals(1, statistics.getMisses());
    }
}
