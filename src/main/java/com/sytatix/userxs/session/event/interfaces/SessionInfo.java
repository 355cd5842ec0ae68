/*
 * Session record entity with the user's IP, creation, destruction and last-access times, owner and
 * admin account, session id, client attributes, ticket id, timeout and originating server. It
 * holds the same details as SessionDetails plus the session id and lifecycle times, and it
 * declares two deprecated event-array accessors that may throw UnsupportedOperationException.
 */
package com.sytatix.userxs.session.event.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DataObject;

/**
 * Session details domain entity
 */
public interface SessionInfo extends DataObject {


	/**
	 * Unlike SessionDetails, where the IP is final, the IP here has a setter.
	 */
	public String getUserIp();

	public void setUserIp(String userIp);
	
	/**
	 * Creation, destruction and last-access times are plain long values, so an unset time reads as
	 * 0 rather than null.
	 */
	public long getCreationTime();

	public void setCreationTime(long creationTime);

	public long getDestructionTime();

	public void setDestructionTime(long destructionTime);

	public long getLastAccessTime();

	public void setLastAccessTime(long lastAccessTime);
		
	/**
	 * SessionInfoQueries scopes queries by matching this value against a context prefix that ends
	 * with '/'.
	 */
	public String getOwnerName();
	
	public void setOwnerName(String ownerName);
	
	public String getAdminAccountName();
	
	public void setAdminAccountName(String adminAccountName);
	
	/**
	 * A session id held as a String, matching the type returned by SessionEvent.getSessionId.
	 */
	public String getSessionId();
	
	public void setSessionId(String sessionId);

	/**
	 * non-support method for a DAO level: only for compatibility reasons.
	 * @deprecated
	 */
	@Deprecated
	SessionEvent[] getEvents() throws UnsupportedOperationException;

	/**
	 * non-support method for a DAO level: only for compatibility reasons.
	 * @deprecated
	 */
	@Deprecated
	public void setEvents(SessionEvent[] events) throws UnsupportedOperationException;

	public String getClientHost();

	public void setClientHost(String clientHost);
		
	public String getClientId();
	
	public void setClientId(String clientId);

	public String getClientName();
	
	public void setClientName(String clientName);

	public String getClientVendor();
	
	public void setClientVendor(String clientVendor);

	public String getClientPort();
	
	public void setClientPort(String clientPort);

	public String getClientVersion();
	
	public void setClientVersion(String clientVersion);

	public String getClientProtocol();
	
	public void setClientProtocol(String clientProtocol);

	public String getClientUri();
	
	public void setClientUri(String clientUri);

	public String getTicketId();
	
	public void setTicketId(String ticketId);

	/**
	 * A primitive long like SessionDetails.getTimeout, so it cannot be null and reads as 0 when
	 * unset.
	 */
	public long getTimeout();
	
	public void setTimeout(long timeout);
	
	public String getOriginatingServer();

	public void setOriginatingServer(String originatingServer);


}
