package com.sytatix.userxs.common.api;

import java.io.Serializable;

/**
 * One end of a range: a value and whether the range includes it. Limits are ordered by their
 * values alone.
 *
 * @param <T> value type
 */
public class RangeLimit<T extends Comparable<? super T>> implements Comparable<RangeLimit<T>>, Serializable {

    private static final long serialVersionUID = -5270163713480562571L;

    private final T value;
    private final boolean included;

    public RangeLimit(T value, boolean included) {
        this.value = value;
        this.included = included;
    }

    public T getValue() {
        return value;
    }

    public boolean isIncluded() {
        return included;
    }

    public int compareTo(RangeLimit<T> other) {
        return value.compareTo(other.value);
    }

    @Override
    public String toString() {
        return value + (included ? " inclusive" : " exclusive");
    }
}
