package com.sytatix.userxs.common.objects.interfaces;

/**
 * An object that can be bound by a date range.
 */
public interface Expirable {

    /**
     * Returns the end date (in milliseconds).
     * 
     * @return the end date.
     */
    public long getEndDate();

    /**
     * Sets the end date (in milliseconds).
     * 
     * @param endDate
     *            the end date to set.
     */
    public void setEndDate(long endDate);

    /**
     * Returns the start date (in milliseconds).
     * 
     * @return the start date.
     */
    public long getStartDate();

    /**
     * Sets the start date (in milliseconds).
     * 
     * @param startDate
     *            the start date to set.
     */
    public void setStartDate(long startDate);
}
