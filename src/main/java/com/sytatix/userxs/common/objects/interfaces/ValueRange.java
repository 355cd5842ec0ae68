package com.sytatix.userxs.common.objects.interfaces;

import java.io.Serializable;

/**
 * Defines a range of values within defined min and max limits.
 * 
 * @param <T>
 *            The value class.
 */
public interface ValueRange<T extends Comparable<? super T> & Serializable> extends DomainObject {

    /**
     * T is comparable with itself and serializable. That lets bounds be compared and sent across
     * the wire.
     */
    public T getMin();

    public T getMax();

    public void setMin(T min);

    /**
     * Whether each bound is inclusive is set separately. For example, min 1, max 5, includeMin
     * true and includeMax false covers 1 ≤ v < 5.
     */
    public void setMax(T max);

    /**
     * Return <code>true</code> if this range includes the min value, <code>false</code> otherwise.
     * 
     * @return <code>true</code> if this range includes the min value, <code>false</code> otherwise.
     */
    public boolean isIncludeMin();

    /**
     * Sets if this range includes the min value.
     * 
     * @param includeMin
     */
    public void setIncludeMin(boolean includeMin);

    /**
     * Return <code>true</code> if this range includes the max value, <code>false</code> otherwise.
     * 
     * @return <code>true</code> if this range includes the max value, <code>false</code> otherwise.
     */
    public boolean isIncludeMax();

    /**
     * Sets if this range includes the max value.
     * 
     * @param includeMax
     */
    public void setIncludeMax(boolean includeMax);

}
