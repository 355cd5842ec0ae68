/* Stand-in for the UserXS 2 server's audit service (the server is not rebuilt). */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.directory.api.AuditService;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEvent;
import com.sytatix.userxs.directory.event.interfaces.MailEvent;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.event.interfaces.SessionEvent;
import com.sytatix.userxs.session.event.interfaces.SessionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the events that the other services recorded. A query's filter is not evaluated: every
 * event of the kind asked for is given, oldest first.
 */
public class AuditStandIn implements AuditService {

    private final Store store;

    public AuditStandIn(Store store) {
        this.store = store;
    }

    public DirectoryEvent[] listDirectoryEvents(String ticketId, Query query, boolean local) throws SessionException {
        store.checkTicket(ticketId);
        List<DirectoryEvent> events = store.events(DirectoryEvent.class);
        return events.toArray(new DirectoryEvent[events.size()]);
    }

    public MailEvent[] listMailEvents(String ticketId, Query query, boolean local) throws SessionException {
        store.checkTicket(ticketId);
        List<MailEvent> events = store.events(MailEvent.class);
        return events.toArray(new MailEvent[events.size()]);
    }

    /**
     * @return the sessions, without their events, which getSessionEvents gives
     */
    public SessionInfo[] listSessionInfos(String ticketId, Query query, boolean local) throws SessionException {
        store.checkTicket(ticketId);
        List<SessionInfo> infos = store.events(SessionInfo.class);
        return infos.toArray(new SessionInfo[infos.size()]);
    }

    public SessionEvent[] getSessionEvents(String ticketId, String sessionId, boolean local) throws SessionException {
        store.checkTicket(ticketId);
        List<SessionEvent> events = new ArrayList<SessionEvent>();
        for (SessionEvent event : store.events(SessionEvent.class)) {
            if (event.getSessionId().equals(sessionId)) {
                events.add(event);
            }
        }
        return events.toArray(new SessionEvent[events.size()]);
    }
}
