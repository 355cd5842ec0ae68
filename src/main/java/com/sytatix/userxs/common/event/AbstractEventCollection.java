package com.sytatix.userxs.common.event;

import com.sytatix.userxs.common.event.interfaces.Event;

/**
 * An `AbstractEventCollection` has a
 * server name, a timestamp, a type and an ID.
 * 
 */
public class AbstractEventCollection<T extends Event> implements Event {

    private static final long serialVersionUID = 5342603805356361424L;
    private long timeStamp;
    private String originatingServer;

    /**
     * Constructs new <code>AbstractEventCollection</code> instance. 
     */
    public AbstractEventCollection() {
        super();
        // Only the no-argument constructor stamps the current time. The other constructors keep
        // the value passed in, or 0 if none.
        this.timeStamp = System.currentTimeMillis();
    }

    /**
     * Constructs new <code>AbstractEventCollection</code> intance.
     * @param originatingServer
     */
    public AbstractEventCollection(final String originatingServer) {
        // The timestamp is left at 0 here. Callers that rely on ordering by timestamp must call
        // setTimeStamp afterwards.
        this.originatingServer = originatingServer;
    }

    /**
     * Constructs new <code>AbstractEventCollection</code> intance.
     * @param originatingServer
     *            The identifier of the server that created this event.
     */
    public AbstractEventCollection(final String originatingServer, final long timeStamp) {
        super();
        this.originatingServer = originatingServer;
        this.timeStamp = timeStamp;
    }

    /**
     * @see Event#getEventType()
     */
    public int getEventType() {
        // A collection always reports -1, the unknown event type. setEventType ignores its
        // argument, so this value never changes.
        return -1;
    }

    /**
     * @see Event#setEventType(int)
     */
    public void setEventType(int eventType) {
        // NO-OP
    }

    /**
     * @see Event#getTimeStamp()
     */
    public long getTimeStamp() {
        return this.timeStamp;
    }

    /**
     * @see Event#setTimeStamp(long)
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * @see Event#getId()
     */
    public long getId() {
        // Always -1, meaning no ID. setId ignores its argument.
        return -1;
    }

    /**
     * @see Event#setId(long)
     */
    public void setId(long id) {
        // NO-OP
    }

    /**
     * @see DataObject#clone()
     */
    public Object clone() {
        // Collections cannot be cloned; every call throws.
        throw new UnsupportedOperationException("Clone not supported");
    }

    /**
     * Returns the originatingServer.
     * @return the originatingServer
     */
    public String getOriginatingServer() {
        return originatingServer;
    }
    
    /**
     * Sets the originatingServer.
     * @param originatingServer the originatingServer to set
     */
    public void setOriginatingServer(String originatingServer) {
        this.originatingServer = originatingServer;
    }

}
