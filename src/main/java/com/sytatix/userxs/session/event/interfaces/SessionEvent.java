package com.sytatix.userxs.session.event.interfaces;

import com.sytatix.userxs.common.event.interfaces.Event;

/**
 * A persistent entity representing a single event in lifetime of a session
 */

public interface SessionEvent extends Event {

	/**
	 * These codes, 100 to 104, are the only ones SessionEvents.validate accepts. A new code also
	 * needs cases in validate, getEventTypeAsString and isForLocalUse.
	 */
	public static final int EVENT_CREATE = 100; //session is created
	public static final int EVENT_DESTROY = 101; //session is destroyed
	public static final int EVENT_ACCESS = 102; //session is used (attributes are changed)
	public static final int EVENT_INVALIDATE = 103; //session is invalidated (can be destroyed)
	public static final int EVENT_REFRESH = 104;	//session have been extended

	public static final String PROP_EVENT_TYPE = "eventType";
	
	public static final String PROP_OWNER_NAME = "ownerName"; //the name of session owner
	public static final String PROP_CLIENT_HOST = "clientHost"; //the name of a host, the session belongs to
	public static final String PROP_CLIENT_ID = "clientId"; //the identifier of a software, the session belongs to
	
	
	public String getSessionId();
	
	/**
	 * To store the reference to the session
	 */
	public void setSessionId(String session);
	
	/**
	 * The type is Object, so callers must check what they get back before casting.
	 */
	public Object getDetails();
	
	public void setDetails(Object details);
	
}
