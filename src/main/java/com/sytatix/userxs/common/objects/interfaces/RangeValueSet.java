/*
 * Declares a value set whose allowed values are given as an array of value ranges, and provides
 * ANY_VALUE, a shared read-only instance with no ranges, no complement and no value class name.
 * Every setter of ANY_VALUE throws UnsupportedOperationException, and its identity rests on its
 * version string, ANY_VALUE_ID.
 */
package com.sytatix.userxs.common.objects.interfaces;

/**
 * Value set that defines the range of allowed values.
 */
public interface RangeValueSet extends AbstractValueSet {

    /**
     * Any given value set. This value set is read-only.
     */
    RangeValueSet ANY_VALUE = new RangeValueSet() {

        private static final long serialVersionUID = -3612340138690238226L;

        public ValueRange<?>[] getRanges() {
            // A new empty array is returned on each call, so nothing a caller does to it reaches
            // the shared instance.
            return new ValueRange[0];
        }

        public void setRanges(ValueRange<?>[] ranges) {
            throw new UnsupportedOperationException("The " + ANY_VALUE_ID + " ValueSet is read-only");
        }

        public boolean isComplement() {
            return false;
        }

        public void setComplement(boolean complement) {
            throw new UnsupportedOperationException("The " + ANY_VALUE_ID + " ValueSet is read-only");
        }

        public String getValueClassName() {
            return null;
        }

        public void setValueClassName(String valueClassName) {
            throw new UnsupportedOperationException("The " + ANY_VALUE_ID + " ValueSet is read-only");
        }

        public Object clone() {
            // Returning this instance is enough because its state is fixed and every setter
            // throws.
            return this;
        }

        public String getVersion() {
            return ANY_VALUE_ID;
        }

        public void setVersion(String version) {
            throw new UnsupportedOperationException("The " + ANY_VALUE_ID + " ValueSet is read-only");
        }

        /**
         * <tt>hashCode</tt> is based on the version.
         */
        public int hashCode() {
            return getVersion().hashCode();
        }

        /**
         * Equality is based on the version.
         */
        public boolean equals(Object obj) {
            // Any RangeValueSet whose version equals ANY_VALUE_ID counts as equal, not only this
            // instance; a null argument fails instanceof and yields false.
            if (!(obj instanceof RangeValueSet)) {
                return false;
            }
            RangeValueSet vs = (RangeValueSet) obj;
            String version = vs.getVersion();
            return getVersion().equals(version);
        }
    };

    public ValueRange<?>[] getRanges();

    public void setRanges(ValueRange<?>[] ranges);

}
