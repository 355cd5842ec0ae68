package com.sytatix.userxs.directory.event;

import com.sytatix.userxs.common.event.InvalidEventException;
import com.sytatix.userxs.directory.event.interfaces.MailEvent;

/**
 * Helper class for working with {@link MailEvent}s.
 * 
 *
 */
public class MailEvents {

	/** Lazily created array with all defined event types as Integers */
	private static Integer[] allEventTypes;
	
	/**
	 * Convenience method for returning event's type as String.
	 * @param event the event for which the type String is requested.
	 * @return the String representation of the email event's type.
	 * @see #getEventTypeAsString(int)
	 */
	public static String getEventTypeAsString(MailEvent event) {
		return getEventTypeAsString(event.getEventType());
	}
	
	/**
	 * Return the email event type as String.
	 * @param eventType the integer representation of the event type.
	 * @return the String representation of the event type, "UNKNOWN" if it could not be recognized.
	 */
	public static String getEventTypeAsString(int eventType) {
		String s;
		// Valid codes are 1 to 5, so 0 and any other value map to "UNKNOWN". Keep this in step
		// with validate and getAllEventTypes.
		switch (eventType) {
			case 1: {
				s = "FIRST_WELCOME";
				break;
			}
			case 2: {
				s = "NEW_PRODUCT";
				break;
			}
			case 3: {
				s = "LOCKOUT";
				break;
			}
			case 4: {
				s = "PASSWORD_RESET";
				break;
			}
			case 5: {
				s = "SELF_REGISTRATION";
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
	 * an implementation of the {@link MailEvent} interface conforms to
	 * the specifications.
	 * <p>Conditions checked are that the timestamp and the receiver email are
	 * defined and that the event type is recognized.
	 */
	public static MailEvent validate(MailEvent event) throws InvalidEventException {
		// A zero timestamp counts as unset.
		if (event.getTimeStamp() == 0) {
			throw new InvalidEventException("Timestamp should be defined");
		}
		// Only null is rejected here; an empty email passes.
		if (event.getReceiverEmail() == null) {
			throw new InvalidEventException("receiverEmail should be defined");
		}
		// The accepted codes must be the same 1 to 5 listed by getEventTypeAsString and
		// getAllEventTypes.
		switch (event.getEventType()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			break;
			
			default: {
				throw new InvalidEventException("Event type could not be recognized");
			}
		}
		return event;
	}
	
	/**
	 * Returns an array with the Integer objects representing all
	 * mail event types known to this class.
	 * @return a non-null array of Integer objects, created once and shared
	 * between callers.
	 */
	public static Integer[] getAllEventTypes() {
		// Built once and the same array is returned to every caller, so its contents must be
		// treated as read-only.
		if (allEventTypes == null) {
			allEventTypes = new Integer[] {
				new Integer(1),
				new Integer(2),
				new Integer(3),
				new Integer(4),
				new Integer(5)
			};
		}
		return allEventTypes;
	}
	
}
