/*
 * Describes a serializable batch of directory events: a DirectoryEvent array carried with one
 * timestamp and the name of the originating server, each exposed as a getter and setter pair.
 */
package com.sytatix.userxs.directory.event.interfaces;

import java.io.Serializable;

public interface DirectoryEventCollectionInArray
    extends Serializable {

    /**
     * @see #setTimeStamp
     */
    public long getTimeStamp();

    /**
     * @see #getTimeStamp
     */
    public void setTimeStamp(long timeStamp);


    /**
     * @see #setOriginatingServer
     */
    public String getOriginatingServer();

    /**
     * @see #getOriginatingServer
     */
    public void setOriginatingServer(String originatingServer);


    /**
     * @see #setEvents
     */
    public DirectoryEvent[] getEvents();

    /**
     * @see #getEvents
     */
    public void setEvents(DirectoryEvent[] events);

}
