package com.sytatix.userxs.common.objects.interfaces;

import java.io.Serializable;

/**
 * Value set that defines the list of allowed values.
 */
public interface ValueSet extends AbstractValueSet {

    /**
     * Any given value set. This value set is read-only.
     */
    ValueSet ANY_VALUE = new ValueSet() {

        private static final long serialVersionUID = 1650451682104428145L;

        public void setValues(Serializable[] values) {
            // Every setter throws, because ANY_VALUE is one shared constant.
            throw new UnsupportedOperationException("The " + ANY_VALUE_ID + " ValueSet is read-only");
        }

        public Serializable[] getValues() {
            // Returns a new empty array on each call. With complement false, this set lists no
            // values, and it is told apart by its version rather than its contents.
            return new Serializable[0];
        }

        public boolean isComplement() {
            return false;
        }

        public void setComplement(boolean complement) {
            throw new UnsupportedOperationException("The " + ANY_VALUE_ID + " ValueSet is read-only");
        }

        public String getValueClassName() {
            // No value class is bound, so callers must handle null here.
            return null;
        }

        public void setValueClassName(String valueClassName) {
            throw new UnsupportedOperationException("The " + ANY_VALUE_ID + " ValueSet is read-only");
        }

        public Object clone() {
            // Returns the same instance, so a clone never creates a second ANY_VALUE.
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
            // Consistent with equals: both use only the version, which is the fixed ANY_VALUE_ID.
            return getVersion().hashCode();
        }

        /**
         * Equality is based on the version.
         */
        public boolean equals(Object obj) {
            // Only a ValueSet can match, so RangeValueSet.ANY_VALUE is never equal to this one,
            // even with the same version.
            if (!(obj instanceof ValueSet)) {
                return false;
            }
            ValueSet vs = (ValueSet) obj;
            String version = vs.getVersion();
            // Any ValueSet whose version is ANY_VALUE_ID counts as equal, whatever its values. A
            // null version gives false.
            return getVersion().equals(version);
        }
    };

    /**
     * Sets the allowed values for this value set. If the property is a {@link PropertyDefinition#TYPE_RANGE TYPE_RANGE} then the structure of the array is splitted into
     * sets of five Serializables : &lt minValue &gt, &lt maxValue &gt, &lt precision &gt, &lt minIncluded &gt, &lt maxIncluded &gt. So, the length of the array matches a multiple of five Serializables.
     * 
     * @param values
     */
    public void setValues(Serializable[] values);

    /**
     * Returns the allowed values. If the property is a {@link PropertyDefinition#TYPE_RANGE TYPE_RANGE} then the structure of the array is splitted into sets of five
     * values : &lt minValue &gt, &lt maxValue &gt, &lt precision &gt, &lt minIncluded &gt, &lt maxIncluded &gt. So,<br>
     * the length of the array matches a multiple of five objects.
     * 
     * @return an array of objects
     */
    public Serializable[] getValues();
}
