package com.sytatix.userxs.common.event;

import com.sytatix.userxs.common.event.interfaces.Event;
import com.sytatix.util.CollectionUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * The implementation of {@link Event Event} Collection.
 * which collection is implemented by an array.
 * 
 * @param <T>
 *            the event type
 */
public abstract class EventCollectionInArray<T extends Event> extends AbstractEventCollection<T> implements Serializable {

    private static final long serialVersionUID = -2808691648066339310L;
    /**
     * Stays null after the no-argument constructor, and setEvents may also store null.
     */
    private T[] events;

    /**
     * Constructs new <code>EventCollectionInArray</code> intance.
     */
    public EventCollectionInArray() {
    }

    /**
     * Constructs new <code>EventCollectionInArray</code> intance.
     * 
     * @param originatingServer
     * @param events
     */
    public EventCollectionInArray(final String originatingServer, final T[] events) {
        super(originatingServer);
        // A null array is replaced by the subclass's empty array, so this constructor never stores
        // null.
        if (events == null) {
            this.events = createEmptyEventArray();
        } else {
            // The caller's array is stored as is, not copied. Later changes to it show through
            // getEvents.
            this.events = events;
        }
    }

    /**
     * Constructs new <code>EventCollectionInArray</code> intance.
     * 
     * @param originatingServer
     * @param eventsAsCollection
     */
    public EventCollectionInArray(final String originatingServer, final Collection<T> eventsAsCollection) {
        super(originatingServer);
        // A null or empty collection gets the subclass's empty array.
        if (eventsAsCollection == null || eventsAsCollection.isEmpty()) {
            this.events = createEmptyEventArray();
        } else if (eventsAsCollection != null) {
            // the array component type is taken from the first non-null event
            for (T event : eventsAsCollection) {
                // If every element is null, no array is built and events stays null.
                if (event != null) {
                    // The array's component type is the runtime class of the first non-null event.
                    // For example, a subclass instance found first types the whole array.
                    this.events = (T[]) CollectionUtil.convertToArray(eventsAsCollection, event.getClass(), false);
                    break;
                }
            }
        }
    }

    /**
     * Get an empty event collection (array).
     * 
     * @return event array
     */
    protected abstract T[] createEmptyEventArray();

    /**
     * Returns the events.
     * 
     * @return the events
     */
    public T[] getEvents() {
        return this.events;
    }

    /**
     * Sets the events.
     * 
     * @param events
     *            the events to set
     */
    public void setEvents(T[] events) {
        this.events = events;
    }

}
