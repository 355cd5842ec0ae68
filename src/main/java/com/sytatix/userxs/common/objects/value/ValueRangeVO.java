/*
 * Describes a range over one type that is both `Comparable` and `Serializable`. The range has a
 * `min` and `max` bound, flags saying whether each bound is inclusive, and an inherited `version`.
 * No method here checks that `min` is not above `max`, and either bound may be null. `equals`,
 * `hashCode` and `toString` all cover the four range fields after the parent's result.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.ValueRange;

import java.io.Serializable;

/**
 * Base class for ranges of any comparable type.
 */
@SuppressWarnings("all")
public class ValueRangeVO

    <T extends Comparable<? super T> & Serializable>
    extends DomainObjectVO
    implements Serializable,
               Cloneable,
               ValueRange<T> {

    private static final long serialVersionUID = -229444080L;


    /* attributes */

    protected T min;

    protected T max;

    protected boolean includeMin;

    protected boolean includeMax;


    public ValueRangeVO() {
    super();
    }

    /**
     * The bounds are stored as given, without any ordering or null check.
     */
    public ValueRangeVO(T min, T max, boolean includeMin, boolean includeMax
        ) {
    super();
    this.min = min;
    this.max = max;
    this.includeMin = includeMin;
    this.includeMax = includeMax;
    }

    /**
     * Reads the other range's fields directly, so this object shares the same `min` and `max`
     * objects with it.
     */
    public ValueRangeVO(ValueRangeVO<T> otherValue) {
    super();
    /* copy attributes */
    this.min = otherValue.min;
    this.max = otherValue.max;
    this.includeMin = otherValue.includeMin;
    this.includeMax = otherValue.includeMax;
    this.version = otherValue.version;
    }


    /* property methods */

    /* The minimum value*/
    @Override
    public T getMin() {
    return this.min;
    }

    @Override
    public void setMin(T min) {
    this.min = min;
    }

    /* The maximum value*/
    @Override
    public T getMax() {
    return this.max;
    }

    @Override
    public void setMax(T max) {
    this.max = max;
    }

    @Override
    public boolean isIncludeMin() {
    return this.includeMin;
    }

    @Override
    public void setIncludeMin(boolean includeMin) {
    this.includeMin = includeMin;
    }

    @Override
    public boolean isIncludeMax() {
    return this.includeMax;
    }

    @Override
    public void setIncludeMax(boolean includeMax) {
    this.includeMax = includeMax;
    }


    /* class methods */

    @Override
    public String toString() {
    StringBuffer sb = new StringBuffer("com.sytatix.userxs.common.objects.value.ValueRangeVO{");
    sb.append("min='"); sb.append(this.min); sb.append("', ");
    sb.append("max='"); sb.append(this.max); sb.append("', ");
    sb.append("includeMin='"); sb.append(this.includeMin); sb.append("', ");
    sb.append("includeMax='"); sb.append(this.includeMax); sb.append("', ");
    sb.append("version='"); sb.append(this.version); sb.append("', ");
    int length = sb.length();
    // Cuts the trailing `", "` after the last field. The output then ends in `version='...'}`.
    sb.delete(length-2, length);
    sb.append('}');
    return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
    // The parent check runs before the type test. A result of false from the parent ends the
    // comparison regardless of type.
    if(!super.equals(other)) return false;
    if (other instanceof ValueRangeVO) {
        ValueRangeVO<?> that = (ValueRangeVO<?>)other;
        boolean lEquals = true;
        // Null bounds match only null bounds. Otherwise `equals` of the bound type decides.
        if(this.min == null) {
        lEquals = lEquals && (that.min == null);
        } else {
        lEquals = lEquals && (this.min.equals(that.min));
        }
        if(this.max == null) {
        lEquals = lEquals && (that.max == null);
        } else {
        lEquals = lEquals && (this.max.equals(that.max));
        }
        lEquals = lEquals && this.includeMin == that.includeMin;
        lEquals = lEquals && this.includeMax == that.includeMax;
        return lEquals;
    } else {
        /* object not of matching type */
        return false;
    }
    }

    @Override
    public int hashCode() {
    int result = super.hashCode();
    result = 37*result + (this.min != null ? this.min.hashCode() : 0);
    result = 37*result + (this.max != null ? this.max.hashCode() : 0);
    // A true flag adds 0 and a false flag adds 1. For example, with both bounds null, `includeMin`
    // true and `includeMax` false, the last two steps give `37*(37*r + 0) + 1`, where `r` is the
    // value after the bound terms.
    result = 37*result + (this.includeMin ? 0 : 1);
    result = 37*result + (this.includeMax ? 0 : 1);
    return result;
    }

    @Override
    public Object clone() {
    // This is a shallow copy, so the clone shares its `min` and `max` objects with the original.
    ValueRangeVO<?> clone = (ValueRangeVO<?>)super.clone();
    return clone;
    }


}
