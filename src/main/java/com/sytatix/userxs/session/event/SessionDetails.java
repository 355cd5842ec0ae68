/*
 * Holds the optional details attached to a session event: owner and admin account names, the
 * user's IP, descriptive client attributes, a ticket id, a timeout, a free-text detail message and
 * the originating server. The IP is fixed when the object is built, while every other field can be
 * filled in later through setters, so a caller can start from the one-argument constructor and add
 * details step by step. The copy constructor and toString both walk the full field set, so a new
 * field has to be added to each of them as well as to the full constructor.
 */
package com.sytatix.userxs.session.event;

import java.io.Serializable;

/**
 * List of fields that can be used to pass additional details to the session events
 * that is needed to detect more precise messages
 */
public class SessionDetails implements Serializable {

	/**
	 * Keep this value fixed while the class stays compatible, because Java serialization rejects a
	 * stream written under a different serialVersionUID.
	 */
	private static final long serialVersionUID = -2766021159168507119L;

	private String 
	
		ownerName;

	private String adminAccountName;

	/**
	 * Final and without a setter, so every constructor must assign it and it cannot change after
	 * construction.
	 */
	private final String userIp;
	
	private String
	
		clientHost,
		clientId,
		clientName,
		clientPort,
		clientUri,
		clientProtocol,
		clientVendor,
		clientVersion,
	
		ticketId;
	
	/**
	 * A primitive, so it is 0 rather than null whenever no value was given, for example after the
	 * one-argument constructor.
	 */
	private long 
	
		timeout;
	
	private String detailMessage,
	
		originatingServer;
	
	/**
	 * Leaves every field except userIp null and timeout at 0; callers fill the rest through
	 * setters.
	 */
	public SessionDetails (String userIp) {
			this.userIp = userIp;
	}

	/**
	 * The parameters do not follow the field order and userIp comes last; the compiler cannot
	 * catch two String arguments passed in swapped places.
	 */
	public SessionDetails (
		String ownerName, String adminAccountName, String ticketId, long timeout,
		String detailMessage, String originatingServer,
		String clientHost, String clientId, String clientName, String clientPort, 
		String clientUri, String clientProtocol, String clientVendor, String clientVersion, String userIp
	) {
		this.clientHost = clientHost;
		this.clientId = clientId;
		this.clientName = clientName;
		this.clientPort = clientPort;
		this.clientUri = clientUri;
		this.clientProtocol = clientProtocol;
		this.clientVendor = clientVendor;
		this.clientVersion = clientVersion;
		this.detailMessage = detailMessage;
		this.originatingServer = originatingServer;
		this.ownerName = ownerName;
		this.adminAccountName = adminAccountName;
		this.ticketId = ticketId;
		this.timeout = timeout;
		this.userIp = userIp;

	}

	/**
	 * Copies each field reference one by one, so both objects share the same field values; a null
	 * otherValue throws a NullPointerException on the first read.
	 */
	public SessionDetails (SessionDetails otherValue) {
		this.clientHost = otherValue.clientHost;
		this.clientId = otherValue.clientId;
		this.clientName = otherValue.clientName;
		this.clientPort = otherValue.clientPort;
		this.clientUri = otherValue.clientUri;
		this.clientProtocol = otherValue.clientProtocol;
		this.clientVendor = otherValue.clientVendor;
		this.clientVersion = otherValue.clientVersion;
		this.detailMessage = otherValue.detailMessage;
		this.originatingServer = otherValue.originatingServer;
		this.ownerName = otherValue.ownerName;
		this.adminAccountName = otherValue.adminAccountName;
		this.ticketId = otherValue.ticketId;
		this.timeout = otherValue.timeout;
		this.userIp = otherValue.userIp;
	}
	
	public String getOwnerName() {
		return this.ownerName;
	}
	
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	
	public String getAdminAccountName() {
		return this.adminAccountName;
	}
	
	public void setAdminAccountName(String adminAccountName) {
		this.adminAccountName = adminAccountName;
	}
	
	public String getClientHost() {
		return clientHost;
	}

	public void setClientHost(String clientHost) {
		this.clientHost = clientHost;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientPort() {
		return clientPort;
	}

	public void setClientPort(String clientPort) {
		this.clientPort = clientPort;
	}

	public String getClientUri() {
		return clientUri;
	}

	public void setClientUri(String clientUri) {
		this.clientUri = clientUri;
	}

	public String getClientProtocol() {
		return clientProtocol;
	}

	public void setClientProtocol(String clientProtocol) {
		this.clientProtocol = clientProtocol;
	}

	public String getClientVendor() {
		return clientVendor;
	}

	public void setClientVendor(String clientVendor) {
		this.clientVendor = clientVendor;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}


	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}
	
	public void setOriginatingServer (String originatingServer) {
		this.originatingServer = originatingServer;
	}
	
	public String getOriginatingServer () {
		return this.originatingServer; 
	}

	/**
	 * Has no matching setter because userIp is final.
	 */
	public String getUserIp() {
		return userIp;
	}

	/**
	 * Prints each field as name=value on its own line after a "SessionDetails: " header. A null
	 * field prints as an empty value, so null and "" look the same, and an unset timeout prints as
	 * 0.
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("SessionDetails: ");
		buf.append("\nownerName=").append(ownerName == null ? "" : ownerName);
		buf.append("\nadminAccountName=").append(adminAccountName == null ? "" : adminAccountName);
		buf.append("\nuserIp=").append(userIp == null ? "" : userIp);
		
		buf.append("\nclientHost=").append(clientHost == null ? "" : clientHost);
		buf.append("\nclientId=").append(clientId == null ? "" : clientId);
		buf.append("\nclientName=").append(clientName == null ? "" : clientName);
		buf.append("\nclientPort=").append(clientPort == null ? "" : clientPort);
		buf.append("\nclientUri=").append(clientUri == null ? "" : clientUri);
		buf.append("\nclientProtocol=").append(clientProtocol == null ? "" : clientProtocol);
		buf.append("\nclientVendor=").append(clientVendor == null ? "" : clientVendor);
		buf.append("\nclientVersion=").append(clientVersion == null ? "" : clientVersion);
		buf.append("\nticketId=").append(ticketId == null ? "" : ticketId);
		buf.append("\ntimeout=").append(timeout);
		buf.append("\ndetailMessage=").append(detailMessage == null ? "" : detailMessage);
		buf.append("\noriginatingServer=").append(originatingServer == null ? "" : originatingServer);

		return buf.toString();
	}	

}
