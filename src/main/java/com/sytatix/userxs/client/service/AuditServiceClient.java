/*
 * Implements AuditService as a singleton that forwards each call unchanged to the service returned
 * by the inherited getAuditService(). Results and any NamingException or SessionException come
 * straight from that service, with no caching or logging here.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.AuditService;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEvent;
import com.sytatix.userxs.directory.event.interfaces.MailEvent;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.event.interfaces.SessionEvent;
import com.sytatix.userxs.session.event.interfaces.SessionInfo;

/**
 * Client for the remote AuditService.
 */
public class AuditServiceClient extends UserXSServiceClient implements AuditService {
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final AuditServiceClient instance = new AuditServiceClient();

	public static AuditServiceClient getInstance() {
		return instance;
	}

    private AuditServiceClient() {
	}

	@Override
	public DirectoryEvent[] listDirectoryEvents(String ticketId, Query query, boolean local) throws NamingException, SessionException {
		// Asks getAuditService() again on every call; this class holds no reference to the
		// service.
		return getAuditService().listDirectoryEvents(ticketId, query, local);
	}

	@Override
	public MailEvent[] listMailEvents(String ticketId, Query query, boolean local) throws NamingException, SessionException {
		return getAuditService().listMailEvents(ticketId, query, local);
	}

	@Override
	public SessionInfo[] listSessionInfos(String ticketId, Query queryParameters, boolean local) throws NamingException, SessionException {
		return getAuditService().listSessionInfos(ticketId, queryParameters, local);
	}

	@Override
	public SessionEvent[] getSessionEvents(String ticketId, String sessionId, boolean local) throws NamingException, SessionException {
		return getAuditService().getSessionEvents(ticketId, sessionId, local);
	}
}
