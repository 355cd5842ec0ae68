package com.sytatix.userxs.common.objects.interfaces;

/**
 * Defines an abstract value set.
 * 
 */
public interface AbstractValueSet extends DomainObject {

    /**
     * The version string of the read-only ANY_VALUE sets in ValueSet and RangeValueSet. Their
     * equals and hashCode compare only versions, so any set of the matching type with this version
     * equals them.
     */
    public static final String ANY_VALUE_ID = "ANY_VALUE";

    /**
     * Returns <code>true</code> if this value set is complementary, false otherwise.
     * <p>
     * If this value set is complementary then the value set becomes "<tt>all values but those that belong to the allowed values</tt>".
     * </p>
     * <p>
     * By default it is <code>false</code>
     * </p>
     * 
     * @return
     */
    public boolean isComplement();

    /**
     * Sets whether this value set is complementary ("<tt>all values but those that belong to the allowed values</tt>").
     * 
     * @param complement
     */
    public void setComplement(boolean complement);

    /**
     * Returns the name of the value class of this value set. (e.g. : Ranges can't be used for a {@link com.sytatix.userxs.common.objects.interfaces.ValueSet ValueSet}.)
     * 
     * @return the name of the value class of this value set.
     */
    public String getValueClassName();

    /**
     * Sets the name of the value class of this value set.
     * 
     * @param valueClassName
     */
    public void setValueClassName(String valueClassName);

}
