/*
 * Keeps one shared cache per exception class, mapping a name to a recently stored exception of
 * that class for a limited time. getInstance builds the cache for a class on the first request,
 * records it in a static registry, and returns the same instance on later calls. Reads and writes
 * go through the base class's timed-value helpers.
 */
package com.sytatix.userxs.client.cache;

import com.sytatix.util.TimedCacheValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ExceptionCache<E extends Exception> extends AbstractCache {

    private static final ConcurrentMap<Class<? extends Exception>, ExceptionCache<?>> CACHES = new ConcurrentHashMap<Class<? extends Exception>, ExceptionCache<?>>();

    private Map<String, TimedCacheValue<E>> exceptions;
    private static final Lock lock = new ReentrantLock();

    private ExceptionCache(final long timeout) {
        super(timeout);
        exceptions = constructCacheMap(config.getCacheMaxCount(), exceptions);
    }

    private static <E extends Exception> ExceptionCache<E> getFromCaches(final Class<E> clazz) {
        // The cast holds because getInstance only stores each cache under the class it was created
        // for.
        return (ExceptionCache<E>) CACHES.get(clazz);
    }

    /**
     * The timeout only takes effect when the cache for a class is first created. Later calls with
     * a different timeout get the existing instance unchanged.
     */
    public static <E extends Exception> ExceptionCache<E> getInstance(final Class<E> clazz, final long timeout) {
        ExceptionCache<E> theInstance = getFromCaches(clazz);
        if (theInstance == null) {
            lock.lock();
            try {
                theInstance = getFromCaches(clazz);
                if (theInstance == null) {
                    theInstance = new ExceptionCache<E>(timeout);
                    CACHES.put(clazz, theInstance);
                }
            } finally {
                lock.unlock();
            }
        }
        return theInstance;
    }

    @Override
    public void clear() {
        exceptions.clear();
    }

    public E getCachedException(final String name) {
        return getCacheValue(exceptions, name);
    }

    public void putCachedException(final String name, final E exception) {
        putTimedCacheValue(exceptions, name, exception, false);
    }

}
