/*
 * A typed batch of directory events. The constructors hand the server name and the events, as a
 * Collection or as an array, to EventCollectionInArray. This subclass fixes the element type to
 * DirectoryEvent and supplies a zero-length DirectoryEvent array, which generic code cannot create
 * by itself because of type erasure.
 */
package com.sytatix.userxs.directory.event.value;

import com.sytatix.userxs.common.event.EventCollectionInArray;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEvent;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEventCollectionInArray;

import java.util.Collection;

public class DirectoryEventCollectionInArrayVO
	extends EventCollectionInArray<DirectoryEvent>
	implements DirectoryEventCollectionInArray {

	private static final long serialVersionUID = -9192057825141712096L;

	public DirectoryEventCollectionInArrayVO() {
	}

	public DirectoryEventCollectionInArrayVO(final String originatingServer,
	                                         final Collection<DirectoryEvent> events) {
		super(originatingServer, events);
	}

	public DirectoryEventCollectionInArrayVO(final String originatingServer,
	                                         final DirectoryEvent[] events) {
		super(originatingServer, events);
	}

	/**
	 * @see EventCollectionInArray#createEmptyEventArray()
	 */
	@Override
	protected DirectoryEvent[] createEmptyEventArray() {
		// Returns a new zero-length array on each call, never null.
		return new DirectoryEvent[0];
	}
}
