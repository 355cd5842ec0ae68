package com.sytatix.util;

/**
 * Marks a reader of object streams.
 */
public interface ObjectDeserializer {
}
