package com.sytatix.util;

/**
 * Marks a writer of object streams.
 */
public interface ObjectSerializer {
}
