/* Stand-in for the UserXS 2 server's session service (the server is not rebuilt). */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.common.api.naming.AccountLockedOutException;
import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.api.naming.NamingSecurityException;
import com.sytatix.userxs.common.api.naming.NoPermissionException;
import com.sytatix.userxs.directory.api.AccountWithTicket;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.security.api.Credentials;
import com.sytatix.userxs.security.api.PasswordCredentials;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.api.SessionRequest;
import com.sytatix.userxs.session.api.SessionRequestByEmail;
import com.sytatix.userxs.session.api.SessionService;
import com.sytatix.userxs.session.api.SimpleSessionRequest;
import com.sytatix.userxs.session.api.SimpleSessionRequestByAccountName;
import com.sytatix.userxs.session.api.SimpleSessionRequestByEmail;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;
import com.sytatix.userxs.session.event.interfaces.SessionEvent;
import com.sytatix.userxs.session.event.value.SessionEventVO;
import com.sytatix.userxs.session.event.value.SessionInfoVO;
import com.sytatix.util.RandomGUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens, validates and closes sessions: a session is an account ticket kept in the store, valid
 * until it is closed or unused for longer than its timeout (the account's ticket timeout).
 */
public class SessionStandIn implements SessionService {

    private final Store store;

    public SessionStandIn(Store store) {
        this.store = store;
    }

    public AccountTicket openSession(SessionRequest request) throws SessionException, NamingSecurityException {
        String id = request instanceof SessionRequestByEmail ? ((SessionRequestByEmail) request).getContactEmail() : request.getAccountName();
        return logon(id, request.getCredentials());
    }

    public AccountTicket openSession2(SimpleSessionRequest request) throws SessionException, NamingSecurityException {
        return logon(identifier(request), new PasswordCredentials(request.getPassword()));
    }

    public AccountWithTicket openSessionWithAccount(SimpleSessionRequest request) throws SessionException, NamingSecurityException {
        AccountTicket ticket = openSession2(request);
        return new AccountWithTicket(ticket, store.findAccount(ticket.getOwnerName()));
    }

    private static String identifier(SimpleSessionRequest request) {
        return request instanceof SimpleSessionRequestByEmail ? ((SimpleSessionRequestByEmail) request).getContactEmail()
            : ((SimpleSessionRequestByAccountName) request).getAccountName();
    }

    /**
     * @throws AuthenticationException for an unknown account or wrong credentials,
     *             AccountLockedOutException for a locked-out account
     */
    private AccountTicket logon(String id, Credentials credentials) throws AuthenticationException {
        Account account = id == null ? null : store.findAccount(id);
        if (account == null || !store.checkCredentials(account.getName(), credentials)) {
            throw new AuthenticationException("Invalid username or password");
        }
        if (account.getLockedOutUntilTime() > System.currentTimeMillis()) {
            throw new AccountLockedOutException("Account is locked out");
        }
        return open(account);
    }

    private AccountTicket open(Account account) {
        long now = System.currentTimeMillis();
        String sessionId = new RandomGUID().toString();
        AccountTicket ticket = new AccountTicketVO(0L, account.getUniqueId(), new RandomGUID().toString(), sessionId,
            account.getTicketTimeout() > 0 ? account.getTicketTimeout() : Store.DEFAULT_TICKET_TIMEOUT, now, sessionId.hashCode(), now,
            account.getName());
        store.addTicket(ticket);
        SessionInfoVO info = new SessionInfoVO();
        info.setSessionId(sessionId);
        info.setTicketId(ticket.getTicketId());
        info.setOwnerName(account.getName());
        info.setCreationTime(now);
        info.setLastAccessTime(now);
        info.setTimeout(ticket.getTimeout());
        store.record(info);
        store.record(new SessionEventVO(now, SessionEvent.EVENT_CREATE, store.nextEventId(), sessionId, account.getName()));
        return ticket;
    }

    /**
     * @throws NoPermissionException unless the ticket is a system account's
     */
    public AccountTicket openSessionAs(AccountTicket adminSystemTicket, String originatingAccountName) throws NamingException, SessionException {
        checkSystem(adminSystemTicket);
        Account account = store.get(originatingAccountName, Account.class);
        return open(account);
    }

    /**
     * Opens a session for the account of that e-mail, within the context when one is given.
     */
    public AccountTicket openSessionAs(AccountTicket systemFormTicket, String referencedAccountName, String applicationName, String applicationContext)
        throws NamingException, SessionException {
        checkSystem(systemFormTicket);
        Account account = store.findAccount(referencedAccountName);
        if (account == null || (applicationName != null && !account.getName().startsWith(applicationName + "/"))) {
            throw new AuthenticationException("No account for " + referencedAccountName);
        }
        return open(account);
    }

    private void checkSystem(AccountTicket ticket) throws NamingException, SessionException {
        if (!store.get(store.checkTicket(ticket).getOwnerName(), Account.class).isSystem()) {
            throw new NoPermissionException("Not a system account");
        }
    }

    public void closeSession(AccountTicket accountTicket) throws SessionException {
        String sessionId = store.checkTicket(accountTicket).getSessionId();
        store.closeTicket(accountTicket);
        long now = System.currentTimeMillis();
        for (SessionInfoVO info : store.events(SessionInfoVO.class)) {
            if (info.getSessionId().equals(sessionId)) {
                info.setDestructionTime(now);
            }
        }
        store.record(new SessionEventVO(now, SessionEvent.EVENT_DESTROY, store.nextEventId(), sessionId, null));
    }

    /**
     * @return the session's account, its groups and its accepted licences that are of the query's
     *         candidate class
     */
    public DirectoryEntity[] getSessionRelatedObjects(AccountTicket accountTicket, Ticket ticket, Query queryCriteria)
        throws SessionException, NamingException {
        validateTicket(accountTicket, ticket);
        Account account = store.get(store.checkTicket(accountTicket).getOwnerName(), Account.class);
        List<DirectoryEntityReference> related = new ArrayList<DirectoryEntityReference>();
        related.add(Store.reference(account));
        related.addAll(Store.without(account.getMemberOfGroups(), null));
        related.addAll(Store.without(account.getAcceptedLicenses(), null));
        List<DirectoryEntity> found = new ArrayList<DirectoryEntity>();
        for (DirectoryEntityReference reference : related) {
            DirectoryEntity entity = store.find(reference.getName());
            if (entity != null && DirectoryStandIn.isCandidate(entity, queryCriteria)) {
                found.add(entity);
            }
        }
        return found.toArray(new DirectoryEntity[found.size()]);
    }

    /**
     * @return the stored ticket of that id, after checking the account ticket
     */
    public Ticket validateTicket(AccountTicket accountTicket, Ticket ticket) throws SessionException {
        AccountTicket account = store.checkTicket(accountTicket);
        return ticket != null && account.getTicketId().equals(ticket.getTicketId()) ? account : store.checkTicket(ticket);
    }

    public AccountTicket validateTicket(String ticketId) throws SessionException {
        return store.checkTicket(ticketId);
    }

    public AccountTicket openSessionAs(AccountTicket adminSystemTicket, String originatingAccountName, String externalContextName) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public Ticket refreshTicket(AccountTicket accountTicket, Ticket ticket) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public String[] validateTickets(String[] accountTicketAndTicket) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public Ticket[] getAllTickets(AccountTicket adminAccountTicket, String marketaccid, String directoryID) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public Ticket[] getAllTickets(AccountTicket adminAccountTicket, String marketaccid, String directoryID, SoftwareComponentSet softwareComponents) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public int getSessionCount(AccountTicket accountTicket, String accountName) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public void recordUsage(String accountName, String applicationInstanceNumber, String applicationContext, String passedInstanceId) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }
}
