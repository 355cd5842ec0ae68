/*
 * Exercises the per-name statistics registry: getInstance hands back one shared object per cache
 * name, whose hit and miss counters drive the hit ratio and the text form until reset sets them
 * back to zero.
 */
package com.sytatix.userxs.client.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CachingStatisticsTest {

    @Test
    public void countsHitsAndMissesPerCacheName() {
        CachingStatistics statistics = CachingStatistics.getInstance("test.Cache");
        assertSame(statistics, CachingStatistics.getInstance("test.Cache"));
        // With no hits or misses recorded the ratio reads 0.
        assertEquals(0, statistics.getHitRatio(), 0);
        statistics.registerHit();
        statistics.registerHit();
        statistics.registerHit();
        statistics.registerMiss();
        // Three hits and one miss give 3 / (3 + 1) = 0.75.
        assertEquals(0.75, statistics.getHitRatio(), 0);
        assertEquals("Cache usage statistics for test.Cache: hits: 3; misses: 1; hit ratio: 0.75", statistics.toString());
        statistics.reset();
        assertEquals(0, statistics.getHits() + statistics.getMisses());
    }
}
