package com.sytatix.util;

/**
 * Decides whether an object passes.
 *
 * @param <E> type of the objects filtered
 */
public interface ObjectFilter<E> {

    boolean accept(E element);
}
