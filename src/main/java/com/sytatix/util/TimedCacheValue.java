package com.sytatix.util;

/**
 * A cache value container object for use with caches that have max lifetime values set for the
 * elements in the cache. Wraps the value with the computed entry destruction time and determines
 * whether the entry has timed out.
 */
public class TimedCacheValue<T> {

    private final long destructionTime;
    private final boolean clone;
    private volatile T value;

    /**
     * Constructs a new TimedCacheValue.
     *
     * @param timeout the ttl-value in millis. Zero is interpreted as zero timeout, i.e. immediate
     *        destruction. Negative value is interpreted as unlimited ttl.
     * @param value the value to hold.
     * @param clone whether the value is deep cloned when stored and returned.
     */
    public TimedCacheValue(final long timeout, final T value, final boolean clone) {
      final long creationTime = System.currentTimeMillis();
        if (timeout < 0L) {
            // If negative timeout, make sure there is no overflow or that we are never timing out.
            destructionTime = Long.MAX_VALUE;
        } else {
            // If zero, don't add to creationTime here or the destructionTime may be set to current time
            destructionTime = creationTime + timeout;
        }
        // Check if cloning is needed for the value
        if (clone && timeout != 0L && value instanceof Cloneable) {
         // Use a clone
         this.value = cloneDeep(value);
      } else {
            this.value = value;
        }
        this.clone = clone;
    }


    @SuppressWarnings("unchecked")
    private static <T> T cloneDeep(final T value) {
      return (T) ObjectUtil.cloneDeep((Cloneable) value);
   }

   /**
     * Returns whether this cache element has timed out based on the current system clock value.
     *
     * @return boolean value indicating whether or not this element has timed out.
     */
    public boolean isTimedOut() {
      return System.currentTimeMillis() >= destructionTime;
    }

    /**
     * Returns the value contained by this object.
     *
     * @return the Object placed in this container, or null if timed out.
     */
    public T getValue() {
      // if timed out, then clear the reference to the value
      if (isTimedOut()) {
            value = null;
        }
      final T result = value;
      // Check if cloning is needed and return either the value or its clone
      if (clone && result instanceof Cloneable) {
            return cloneDeep(result);
        }
      return result;
    }

    /**
     * Returns the calculated timeout/destruction time of the object in system clock time.
     *
     * @return the computed entry destruction time
     */
    public long getDestructionTime() {
        return destructionTime;
    }


    public boolean hasTimedLeft(final long timeLeft) {
      return System.currentTimeMillis() + timeLeft < destructionTime;
    }

}
