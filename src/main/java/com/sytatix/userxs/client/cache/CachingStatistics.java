/*
 * Counts hits and misses for named caches and derives a hit ratio from them. getInstance keeps one
 * shared instance per name, so every caller using the same name updates the same counters.
 */
package com.sytatix.userxs.client.cache;

import com.sytatix.util.Statistic;

import java.util.HashMap;
import java.util.Map;

public class CachingStatistics {
    /**
     * Registry of statistics by cache name; getInstance is synchronized so concurrent callers get
     * one instance per name.
     */
    private static final Map<String, CachingStatistics> instances =
        new HashMap<String, CachingStatistics>(30);
    private Statistic cacheHits = new Statistic("Hits");
    private Statistic cacheMisses = new Statistic("Misses");
    private String cacheName;

    private CachingStatistics(String cacheName) {
        this.cacheName = cacheName;
    }

    public static synchronized CachingStatistics getInstance(String cacheName) {
        CachingStatistics instance = instances.get(cacheName);
        if(instance == null) {
            instance = new CachingStatistics(cacheName);
            instances.put(cacheName, instance);
        }

        return instance;
    }

    public void registerHit() {
        cacheHits.increment(1);
    }

    public void registerMiss() {
        cacheMisses.increment(1);
    }

    public long getHits() {
        return (long)cacheHits.getValue();
    }

    public long getMisses() {
        return (long)cacheMisses.getValue();
    }

    /**
     * Hits divided by hits plus misses, for example 3 hits and 1 miss give 0.75; with no activity
     * it returns 0 instead of dividing by zero.
     */
    public double getHitRatio() {
        double denominator = cacheHits.getValue() + cacheMisses.getValue();
        if(denominator == 0) {
            return 0;
        } else {
            return (cacheHits.getValue() / denominator);
        }
    }

    public String getCacheName() {
        return cacheName;
    }

    /**
     * Zeroes both counters while keeping the instance registered under its name.
     */
    public void reset() {
        cacheHits.setValue(0);
        cacheMisses.setValue(0);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Cache usage statistics for ");
        buf.append(cacheName);
        buf.append(": hits: ");
        buf.append(getHits());
        buf.append("; misses: ");
        buf.append(getMisses());
        buf.append("; hit ratio: ");
        buf.append(getHitRatio());

        return buf.toString();
    }
}
