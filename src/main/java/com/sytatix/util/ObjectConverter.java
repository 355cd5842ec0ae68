package com.sytatix.util;

/**
 * Converts one object into another.
 *
 * @param <In> type converted from
 * @param <Out> type converted to
 */
public interface ObjectConverter<In, Out> {

    Out convert(In in);
}
