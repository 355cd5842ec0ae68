/*
 * Declares audit queries: three list methods share one shape, taking an entity name, a Query and a
 * flag for including sub-entities, while getSessionEvents fetches the events of one session within
 * a realm.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEvent;
import com.sytatix.userxs.directory.event.interfaces.MailEvent;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.event.interfaces.SessionEvent;
import com.sytatix.userxs.session.event.interfaces.SessionInfo;

public interface AuditService
{
	public DirectoryEvent[] listDirectoryEvents(String name, Query query, boolean includeSubEntities)
		throws NamingException, SessionException;

	public MailEvent[] listMailEvents(String name, Query query, boolean includeSubEntities)
		throws NamingException, SessionException;

	public SessionInfo[] listSessionInfos(String name, Query query, boolean includeSubEntities)
		throws NamingException, SessionException;

	/**
	 * Keyed by session id and realm instead of an entity name, and its includeAbandoned flag has
	 * no counterpart in the three list methods.
	 */
	public SessionEvent[] getSessionEvents(String sessionId, String realm, boolean includeAbandoned) throws NamingException, SessionException;

}
