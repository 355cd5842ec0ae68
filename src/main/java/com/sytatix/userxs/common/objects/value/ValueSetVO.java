/*
 * Holds an array of `Serializable` values together with the inherited `complement` flag,
 * `valueClassName` and `version`. Equality and hashing use `ValueObject`'s array helpers. So a
 * null array and an empty array compare equal and both hash to 0.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.ValueSet;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A group of values. This type of value set may contain
 * values and a complement flag to indicate the determination
 * of a value set.
 */
@SuppressWarnings("all")
public class ValueSetVO
    extends AbstractValueSetVO
    implements Serializable,
               Cloneable,
               ValueSet {

    private static final long serialVersionUID = -329873547L;


    /* attributes */

    protected Serializable[] values;


    public ValueSetVO() {
    super();
    }

    /**
     * The array is stored by reference, so later changes to the caller's array show through in
     * this object.
     */
    public ValueSetVO(Serializable[] values, boolean complement, String valueClassName
        ) {
    super();
    this.values = values;
    this.complement = complement;
    this.valueClassName = valueClassName;
    }

    public ValueSetVO(ValueSet otherValue) {
    super();
    /* copy attributes */
    this.values = otherValue.getValues();
    this.complement = otherValue.isComplement();
    this.valueClassName = otherValue.getValueClassName();
    this.version = otherValue.getVersion();
    }


    /* property methods */

    @Override
    public Serializable[] getValues() {
    // Returns the internal array itself, so a caller can change this object's contents through it.
    return this.values;
    }

    @Override
    public void setValues(Serializable[] values) {
    this.values = values;
    }


    /* class methods */

    @Override
    public String toString() {
    StringBuffer sb = new StringBuffer("com.sytatix.userxs.common.objects.value.ValueSetVO{");
    // `Arrays.asList` makes the output show each element rather than the array's identity hash. A
    // null array prints as `null`.
    sb.append("values='"); sb.append(this.values == null ? null : Arrays.asList(values)); sb.append("', ");
    sb.append("complement='"); sb.append(this.complement); sb.append("', ");
    sb.append("valueClassName='"); sb.append(this.valueClassName); sb.append("', ");
    sb.append("version='"); sb.append(this.version); sb.append("', ");
    int length = sb.length();
    sb.delete(length-2, length);
    sb.append('}');
    return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
    if (other instanceof ValueSetVO) {
        ValueSetVO that = (ValueSetVO)other;
        /* return value of overridden equals,
           check only if false -> see if condition below */
        if(!super.equals(that)) return false;
        boolean lEquals = true;
        // Elements are compared in order, so the same values in a different order make the sets
        // unequal.
        lEquals = lEquals && arrayEquals(this.values, that.values);
        return lEquals;
    } else {
        /* object not of matching type */
        return false;
    }
    }

    @Override
    public int hashCode() {
    int result = super.hashCode();
    result = 37*result + arrayHashCode(this.values);
    return result;
    }

    @Override
    public Object clone() {
    ValueSetVO clone = (ValueSetVO)super.clone();
    // Gives the clone its own array, so replacing entries in one does not affect the other. The
    // elements themselves are still shared.
    if(clone.values != null) clone.values = clone.values.clone();
    return clone;
    }


}
