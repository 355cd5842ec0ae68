package com.sytatix.util;

import com.sytatix.util.interfaces.CacheMapModificationListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * A map that holds at most a given number of entries, dropping the least recently used one when
 * a put goes past it, or when less than a given fraction of the heap is free. Listeners hear of
 * every entry put and of every entry removed, dropped or cleared. Each method synchronizes on the
 * map, so callers that iterate do the same.
 *
 * @param <K> key
 * @param <V> value
 */
public class CacheMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = -2167443209283513360L;

    /** Size used by the no-argument constructor. */
    public static final int DEFAULT_MAX_OBJECTS = 1000;

    private int cacheSize;
    private final float minFreeMemFraction;
    private final List<CacheMapModificationListener> listeners = new ArrayList<CacheMapModificationListener>();

    /**
     * @param maxObjects number of entries kept
     * @param minFreeMemFraction fraction (0 to 1) of the maximum heap that must stay free; 0 turns
     *            the check off
     */
    public CacheMap(final int maxObjects, final float minFreeMemFraction) {
        super(16, 0.75f, true);
        this.cacheSize = maxObjects;
        this.minFreeMemFraction = minFreeMemFraction;
    }

    public CacheMap(final int maxObjects) {
        this(maxObjects, 0f);
    }

    public CacheMap() {
        this(DEFAULT_MAX_OBJECTS);
    }

    public synchronized void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        while (size() > cacheSize) {
            remove(keySet().iterator().next());
        }
    }

    public synchronized void addListener(CacheMapModificationListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    @Override
    public synchronized int size() {
        return super.size();
    }

    @Override
    public synchronized V put(K key, V value) {
        V old = super.put(key, value);
        for (CacheMapModificationListener listener : listeners) {
            listener.entryAdded(key, value);
        }
        return old;
    }

    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> m) {
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public synchronized V putIfAbsent(K key, V value) {
        V existing = super.get(key);
        if (existing == null) {
            put(key, value);
        }
        return existing;
    }

    @Override
    public synchronized V merge(K key, V value, BiFunction<? super V, ? super V, ? extends V> remappingFunction) {
        return compute(key, (k, oldValue) -> oldValue == null ? value : remappingFunction.apply(oldValue, value));
    }

    @Override
    public synchronized V compute(K key, BiFunction<? super K, ? super V, ? extends V> remappingFunction) {
        V oldValue = super.get(key);
        V newValue = remappingFunction.apply(key, oldValue);
        if (newValue == null) {
            remove(key);
        } else {
            put(key, newValue);
        }
        return newValue;
    }

    @Override
    public synchronized V remove(Object key) {
        boolean present = super.containsKey(key);
        V value = super.remove(key);
        if (present) {
            entryRemoved(key, value);
        }
        return value;
    }

    @Override
    public synchronized void clear() {
        List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(entrySet());
        super.clear();
        for (Map.Entry<K, V> entry : entries) {
            entryRemoved(entry.getKey(), entry.getValue());
        }
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        if (super.size() > cacheSize || isMemoryLow()) {
            entryRemoved(eldest.getKey(), eldest.getValue());
            return true;
        }
        return false;
    }

    private boolean isMemoryLow() {
        if (minFreeMemFraction <= 0f) {
            return false;
        }
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        return free < runtime.maxMemory() * (double) minFreeMemFraction;
    }

    private void entryRemoved(Object key, Object value) {
        for (CacheMapModificationListener listener : listeners) {
            listener.entryRemoved(key, value);
        }
    }
}
