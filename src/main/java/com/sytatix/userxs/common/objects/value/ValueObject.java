/*
 * Gives value objects a base equality, hash seed and clone, plus static helpers that compare and
 * hash `Object` arrays element by element. Subclasses chain these results and add their own
 * fields.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.DataObject;

/**
 * Abstract Value Object.
 */
@SuppressWarnings("all")
public abstract class ValueObject
    implements DataObject {

  private static final long serialVersionUID = 6276779193991409920L;

  protected static int arrayHashCode(Object[] array) {
    int result = 0;
    if(array != null) {
        for(int i=0; i<array.length; i++) {
            // Folds each element into the result as `37*result + hash`, with null counting as 0.
            // For example, `{a, null}` gives `37*(h(a)) + 0`. A null array and an empty array both
            // give 0, which matches `arrayEquals` treating them as equal.
            result = 37*result + (array[i] != null ? array[i].hashCode() : 0);
        }
    }
    return result;
  }

  protected static boolean arrayEquals(Object[] array1, Object[] array2) {
    boolean lEquals = true;
    if(array1 == null) {
        // A null array equals another null array or any empty array. For example, null versus `{}`
        // is true, but null versus `{x}` is false.
        lEquals = (array2 == null) || (array2.length==0);
    } else {
        if(array2 == null) {
            lEquals = array1.length==0;
        } else {
            lEquals = array1.length==array2.length;
            if(lEquals) for (int i=0; i<array1.length; i++) {
                Object thisArrayElement = array1[i];
                Object thatArrayElement = array2[i];
                if((thisArrayElement!=null || thatArrayElement!=null)) {
                    // Elements are compared by position. A null element matches only a null
                    // element, and the first mismatch stops the loop.
                    if(thisArrayElement == null || !thisArrayElement.equals(thatArrayElement)) {
                        lEquals = false;
                        break;
                    }
                }
            }
        }
    }
    return lEquals;
  }

  @Override
  public boolean equals(Object other) {
    // Any two instances of exactly the same runtime class count as equal at this level, so
    // subclasses must add their own field checks.
    if (other != null

    /* check type of other to prevent ClassCastException */
    && getClass().equals(other.getClass())

    ) return true;
    return false;
  }

  @Override
  public int hashCode() {
    // Constant seed that subclasses fold their fields into.
    return 17;
  }

  @Override
  public Object clone() {
    try {
        // `Object.clone` makes a shallow copy. It throws unless the runtime class implements
        // `Cloneable`, so that exception is wrapped in an unchecked one here.
        return super.clone();
    } catch (CloneNotSupportedException e) {
        /* should never happen */
        throw new RuntimeException("Unexpected exception: implements Cloneable"+e);
    }
  }
}
