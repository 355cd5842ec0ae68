package com.sytatix.userxs.common.event.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DataObject;

/**
 * <p>
 * Basic interface for all events exchanged through the services.
 * </p>
 * 
 */
public interface Event extends DataObject {

    /**
     * Retrieves the type of the event.
     * 
     * @return the type of the event. <em>-1</em> may be a derived classes reserved value of <em>unknown event type</em>.
     */
    public int getEventType();

    /**
     * Sets the <em>derived class value</em> of <em>event type</em>.
     * 
     * @param eventType
     *            the <em>derived class value</em> of <em>event type</em>.
     */
    public void setEventType(int eventType);

    /**
     * Returns the timestamp of the event.
     * 
     * @return timeStamp (UNIX timestamp) of the event in milliseconds
     */
    public long getTimeStamp();

    /**
     * Overwrites existing timestamp of the object that it was originally set to upon object-generation.
     * <p>
     * For ordering purposes, you must guarantee that every incoming even is timestamped.
     * </p>
     * 
     * @param timeStamp
     *            the new event timestamp
     */
    public void setTimeStamp(long timeStamp);

    /**
     * May be overloaded to provide event identification.
     * 
     * @return actual data object ID or -1 if not ID is needed.<br>
     *         Otherwise: DataObjects associated primary identity.
     */
    public long getId();

    /**
     * Sets the event ID (eg. <em>data object ID</em> when the event contains <em>data object hydration</em> or <br>
     * <em>unique event-caused persist</em>).
     * 
     * @param id
     *            any positive integer (long)
     */
    public void setId(long id);
}
