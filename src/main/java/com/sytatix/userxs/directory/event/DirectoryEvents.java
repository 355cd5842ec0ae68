package com.sytatix.userxs.directory.event;

import com.sytatix.userxs.common.event.InvalidEventException;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEvent;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityWithAssociatedProperties;
import com.sytatix.userxs.security.api.Principal;

/**
 * Helper class for working with {@link DirectoryEvent}s.
 * 
 *
 */
public class DirectoryEvents {

	/** Lazily created array with all defined event types as Integers */
	private static Integer[] allEventTypes;
	
	/**
	 * Convenience method for returning event's type as String.
	 * @param event the event for which the type String is requested.
	 * @return the String representation of the event's type.
	 * @see #getEventTypeAsString(int)
	 */
	public static String getEventTypeAsString(DirectoryEvent event) {
		return getEventTypeAsString(event.getEventType());
	}
	
	/**
	 * Return the event type as String.
	 * @param eventType the integer representation of the event type.
	 * @return the String representation of the event type, "UNKNOWN" if it could not be recognized.
	 */
	public static String getEventTypeAsString(int eventType) {
		String s;
		// Codes run from 0 to 12. Keep this mapping in step with validate and getAllEventTypes. An
		// unrecognised code yields "UNKNOWN" rather than an exception.
		switch (eventType) {
			case 9: {
				s = "CHANGE_CREDENTIALS";
				break;
			}
			case 10: {
				s = "CHANGE_SECRET_ANSWER";
				break;
			}
			case 1: {
				s = "CREATE";
				break;
			}
			case 0: {
				s = "DELETE";
				break;
			}
			case 11: {
				s = "KEY_ADDED";
				break;
			}
			case 12: {
				s = "KEY_REMOVED";
				break;
			}
			case 2: {
				s = "MODIFY";
				break;
			}
			case 8: {
				s = "ACL_MODIFY";
				break;
			}
			case 3: {
				s = "RENAME";
				break;
			}
			case 4: {
				s = "REFERENCE_MODIFY";
				break;
			}
			case 5: {
				s="ACTION_BEGIN";
				break;
			}
			case 6: {
				s="ACTION_COMPLETE";
				break;
			}
			case 7: {
				s="ACTION_FAILURE";
				break;
			}
			default: {
				s = "UNKNOWN";
			}
		}
		return s;
	}

	/**
	 * Get the validated version of this event. This method can be used to check that
	 * an implementation of the {@link DirectoryEvent} interface conforms to
	 * the specifications.
	 * <p>Conditions checked are that "new" and "old" entities have the right values
	 * depending on the event type (e.g. newEntity must be null for EVENT_DELETE, 
	 * cannot be null for EVENT_CREATE).
	 */
	public static DirectoryEvent validate(DirectoryEvent event) throws InvalidEventException {
		// A zero timestamp is treated as unset.
		if (event.getTimeStamp() == 0) {
			throw new InvalidEventException("Timestamp should be defined");
		}
		// Which entities must be set depends on the type. DELETE needs only old, CREATE only new,
		// and MODIFY, RENAME and REFERENCE_MODIFY need both.
		switch (event.getEventType()) {
			case 0: {
				if (event.getOldEntity() == null) {
					throw new InvalidEventException("Invalid value for oldEntity " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_DELETE.");
				}
				if (event.getNewEntity() != null) {
					throw new InvalidEventException("Invalid value for newEntity " 
							+ "specified in DirectoryEvent: should be null for EVENT_DELETE.");
				}
				break;
			}
			case 1: {
				if (event.getNewEntity() == null) {
					throw new InvalidEventException("Invalid value for newEntity " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_CREATE.");
				}
				if (event.getOldEntity() != null) {
					throw new InvalidEventException("Invalid value for oldEntity " 
							+ "specified in DirectoryEvent: should be null for EVENT_CREATE.");
				}
				break;
			}
			case 2: {
				if (event.getOldEntity() == null) {
					throw new InvalidEventException("Invalid value for oldEntity " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_MODIFY.");
				}
				if (event.getNewEntity() == null) {
					throw new InvalidEventException("Invalid value for newEntity " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_MODIFY.");
				}
				break;
			}
			case 3: {
				if (event.getOldEntity() == null) {
					throw new InvalidEventException("Invalid value for oldEntity " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_RENAME.");
				}
				if (event.getNewEntity() == null) {
					throw new InvalidEventException("Invalid value for newEntity " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_RENAME.");
				}
				break;
			}
			case 4: {
				if (event.getOldEntity() == null) {
					throw new InvalidEventException("Invalid value for oldEntity " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_REFERENCE_MODIFY.");
				}
				if (event.getNewEntity() == null) {
					throw new InvalidEventException("Invalid value for newEntity " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_REFERENCE_MODIFY.");
				}
				break;
			}
			// ACTION_BEGIN, ACTION_COMPLETE and ACTION_FAILURE have no entity requirements.
			case 5:
			case 6:
			case 7: {
				break;
			}
			case 8: {
				// The event text is built before the checks so every ACL failure message can
				// append it; it is computed even when the event is valid.
				final String temp = event.toString();				
				if (event.getOldEntity() == null) {
					throw new InvalidEventException("Invalid value for oldEntity " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_ACL_MODIFY." + temp);
				}
				if (event.getNewEntity() == null) {
					throw new InvalidEventException("Invalid value for newEntity " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_ACL_MODIFY." + temp);
				}
				if (event.getOldDirectoryEntityWithACLContainer() == null) {
					throw new InvalidEventException("Invalid value for oldDirectoryEntityWithACLContainer " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_ACL_MODIFY." + temp);
				}
				if (event.getNewDirectoryEntityWithACLContainer() == null) {
					throw new InvalidEventException("Invalid value for newDirectoryEntityWithACLContainer " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_ACL_MODIFY." + temp);
				}
				break;
			}
			case 9: {
				// instanceof is false for null, so a null entity also fails this check.
				if (!(event.getOldEntity() instanceof Principal)) {
					throw new InvalidEventException("Invalid value for oldEntity " 
							+ "specified in DirectoryEvent: should be instance of Principal for EVENT_CHANGE_CREDENTIALS.");
				}
				if (!(event.getNewEntity() instanceof Principal)) {
					throw new InvalidEventException("Invalid value for newEntity " 
							+ "specified in DirectoryEvent: should be instance of Principal for EVENT_CHANGE_CREDENTIALS.");
				}
				break;
			}
			case 10: {
				if (!(event.getOldEntity() instanceof Principal)) {
					throw new InvalidEventException("Invalid value for oldEntity " 
							+ "specified in DirectoryEvent: should be instance of Principal for EVENT_CHANGE_SECRET_ANSWER.");
				}
				if (!(event.getNewEntity() instanceof Principal)) {
					throw new InvalidEventException("Invalid value for newEntity " 
							+ "specified in DirectoryEvent: should be instance of Principal for EVENT_CHANGE_SECRET_ANSWER.");
				}
				break;
			}
			case 11: {
				// The container is cast to DirectoryEntityWithAssociatedProperties; a container of
				// another type raises ClassCastException rather than InvalidEventException. Only
				// the new side is checked for KEY_ADDED.
				if (event.getNewDirectoryEntityWithACLContainer() == null
						|| ((DirectoryEntityWithAssociatedProperties) event.getNewDirectoryEntityWithACLContainer()).getSSHKey() == null) {
					throw new InvalidEventException("Invalid value for newDirectoryEntityWithACLContainer " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_KEY_ADDED.");
				}
				break;
			}
			case 12: {
				// Mirrors KEY_ADDED but checks the old container, since a removed key exists only
				// before the change.
				if (event.getOldDirectoryEntityWithACLContainer() == null
						|| ((DirectoryEntityWithAssociatedProperties) event.getOldDirectoryEntityWithACLContainer()).getSSHKey() == null) {
					throw new InvalidEventException("Invalid value for oldDirectoryEntityWithACLContainer " 
							+ "specified in DirectoryEvent: cannot be null for EVENT_KEY_REMOVED.");
				}
				break;
			}
			// Unlike getEventTypeAsString, validation rejects unknown codes.
			default: {
				throw new InvalidEventException("Event type could not be recognized");
			}
		}
		// The same instance is returned, so calls can be chained.
		return event;
	}
	
	/**
	 * Returns an array with the Integer objects representing all
	 * event types known to this class.
	 * @return a non-null array of Integer objects, created once and shared
	 * between callers.
	 */
	public static Integer[] getAllEventTypes() {
		// Built once in ascending order 0 to 12 and the same array is returned to every caller, so
		// its contents must be treated as read-only.
		if (allEventTypes == null) {
			allEventTypes = new Integer[] {
				new Integer(0),
				new Integer(1),
				new Integer(2),
				new Integer(3),
				new Integer(4),
				new Integer(5),
				new Integer(6),
				new Integer(7),
				new Integer(8),
				new Integer(9),
				new Integer(10),
				new Integer(11),
				new Integer(12)
			};
		}
		return allEventTypes;
	}
	
}
