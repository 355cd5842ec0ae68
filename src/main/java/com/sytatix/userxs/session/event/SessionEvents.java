/*
 * Static helpers over the integer event-type constants of SessionEvent: mapping a type to a
 * readable name, deciding whether a type stays local, and checking an event before use. All three
 * methods switch over the same five constants, so a new event type has to be added to each switch.
 */
package com.sytatix.userxs.session.event;

import com.sytatix.userxs.common.event.InvalidEventException;
import com.sytatix.userxs.session.event.interfaces.SessionEvent;
import com.sytatix.util.StringUtils;

public class SessionEvents  {
	
	/**
	 * Verbose name for the event type
	 */
	public static String getEventTypeAsString(SessionEvent event) {
		String s;

		// Any code outside the five known constants maps to "UNKNOWN" instead of failing.
		switch (event.getEventType()) {
			case SessionEvent.EVENT_ACCESS:
				s = "ACCESS";
				break;
			case SessionEvent.EVENT_CREATE:
				s = "CREATE";
				break;
			case SessionEvent.EVENT_DESTROY:
				s = "DESTROY";
				break;
			case SessionEvent.EVENT_INVALIDATE:
				s = "INVALIDATE";
				break;	
			case SessionEvent.EVENT_REFRESH:
				s = "REFRESH";
				break;
			default:
				s = "UNKNOWN";
		}			
		return s;
	}	
	
	/**
	 * Understands if the event type is for local use only
	 */
	public static boolean isForLocalUse(int eventType) { 
		// The initial value is always overwritten, because every path through the switch assigns
		// result.
		boolean result = true;
		switch (eventType) {
			// CREATE falls through to DESTROY, so only these two give false; ACCESS (102),
			// INVALIDATE, REFRESH and any unrecognised code give true.
			case SessionEvent.EVENT_CREATE : 
			case SessionEvent.EVENT_DESTROY : result = false;
				break;
			default : result = true;
		}
		return result;
	}	

	public static SessionEvent validate (SessionEvent event) throws InvalidEventException {
		// The checks run in order: a zero timestamp first, then a null or empty session id, then
		// the type; the first failure throws and the same event is returned when all pass.
		if (event.getTimeStamp() == 0) throw new InvalidEventException("Timestamp should be defined"); 
		if (StringUtils.isEmpty(event.getSessionId())) throw new InvalidEventException("SessionId is not defined");
		switch (event.getEventType()) {
			case SessionEvent.EVENT_ACCESS:
			case SessionEvent.EVENT_CREATE:
			case SessionEvent.EVENT_DESTROY:
			case SessionEvent.EVENT_INVALIDATE:	
			case SessionEvent.EVENT_REFRESH: break;
		default : throw new InvalidEventException("Event type could not be recognized");
		}
		
		return event;
	}


	
}
