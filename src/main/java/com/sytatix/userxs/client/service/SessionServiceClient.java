/*
 * Wraps the remote session service in a single shared client that adds client-side caching,
 * throttling and retry around each call. The open-session methods send client info once (GLUE_SOAP
 * transport only), refuse a client id that recently hit a SessionLimitExceededException, and call
 * the server. They cache any new SessionLimitExceededException, optionally start automatic
 * refresh, and record the new ticket as valid. Ticket-based methods loop: they check the
 * expired-ticket cache, then the valid-ticket cache, then the server. On a SessionException they
 * hand the tickets to recoverFromException and try again if it returns. closeSession marks closed
 * tickets as expired and always stops their refresh; several retired operations throw
 * UnsupportedOperationException or do nothing.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.client.cache.AccountCache;
import com.sytatix.userxs.client.cache.ExceptionCache;
import com.sytatix.userxs.client.cache.SessionCache;
import com.sytatix.userxs.client.protocol.TransportProtocol;
import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.SoftwareComponents;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.api.naming.NamingSecurityException;
import com.sytatix.userxs.directory.api.AccountWithTicket;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.api.ExpiredTicketException;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.api.SessionLimitExceededException;
import com.sytatix.userxs.session.api.SessionRequest;
import com.sytatix.userxs.session.api.SessionService;
import com.sytatix.userxs.session.api.SimpleSessionRequest;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.SoftwareComponentInstance;
import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;
import com.sytatix.userxs.soap.glue.client.GlueSoapServiceFactory;
import com.sytatix.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Client side implementation of the SessionService. It caches validated and
 * expired tickets, optionally starts automatic ticket refresh for opened
 * sessions and remembers SessionLimitExceededExceptions per client id.
 */
public class SessionServiceClient extends UserXSServiceClient implements SessionService {

    /*
     * Static Fields
     */
    private static final long SECOND = 1000;
    /**
     * Created eagerly when the class loads; with the private constructor, getInstance hands every
     * caller this same object, so isClientInfoSet and the exception cache are shared by all
     * callers in the JVM.
     */
    private static final SessionServiceClient instance = new SessionServiceClient();
    private static final Log logger = LogFactory.getLog(SessionServiceClient.class);

    /*
     * Instance Fields
     */
    private final ExceptionCache<SessionLimitExceededException> exceptionCache =
        ExceptionCache.getInstance(SessionLimitExceededException.class, SECOND);
    /**
     * Shared by all three open methods: once one of them sets it, none sends client info again. It
     * stays false when setClientInfo returns false or, in openSession2, when no component id is
     * given, so a later open call tries again.
     */
    private boolean isClientInfoSet;

    /*
     * Constructors
     */
    private SessionServiceClient() {
    }

    public static SessionServiceClient getInstance() {
        return instance;
    }

    /*
     * Fault Tolerance
     */

    /**
     * If the given client id recently hit a SessionLimitExceededException, waits half of the
     * exception cache timeout and then throws a new SessionLimitExceededException.
     *
     * @throws SessionLimitExceededException if a cached exception exists for the client id
     */
    protected void rethrowCachedExceptionIfAny(String name) throws SessionLimitExceededException {
        // A null client id skips the lookup entirely, so requests without an identifier are never
        // delayed or rejected by this cache.
        SessionLimitExceededException sleException = name == null ? null : exceptionCache.getCachedException(name);
        if (sleException != null) {
            long startTimeMs = System.currentTimeMillis();
            // Half the cache timeout; for example, if getTimeout returns the 1000 ms passed at
            // construction, the caller blocks for 500 ms before the exception is thrown.
            long waitTimeMs = exceptionCache.getTimeout()/2;
            logger.warn("Client id \"" + LogBuilder.gdprScramble(name) + "\" already encountered a SessionLimitExceededException and tried again. Waiting " + waitTimeMs + " ms");
            try {
                Thread.sleep(waitTimeMs);
            } catch (InterruptedException e) {
                logger.info("rethrowCachedExceptionIfAny() interrupted");
                // Restores the interrupt flag that sleep cleared; the method still goes on to
                // throw, it just reports a shorter waited time.
                Thread.currentThread().interrupt();
            }
            long waitedTimeMs = System.currentTimeMillis() - startTimeMs;
            // The new exception carries the cached message plus the measured wait, e.g. "...;
            // waited 500 ms. already", but does not chain the cached exception as its cause.
            String msg = sleException.getMessage()+"; waited " + waitedTimeMs + " ms. already";
            throw new SessionLimitExceededException(msg);
        }
    }

    /*
     * API Methods
     */

    /*
     * (non-Javadoc)
     * @see com.sytatix.userxs.session.api.SessionService#openSession(com.sytatix.userxs.session.api.SessionRequest)
     */
    @Override
    public AccountTicket openSession(SessionRequest request)
        throws SessionException, NamingSecurityException
    {
        String methodName = "openSession";
        if (logger.isInfoEnabled()) {
            logger.info(LogBuilder.methodName(methodName) + LogBuilder.userAccountName(request != null ? request.getAccountName() : "null"));
        }

        // Client info is only pushed for the GLUE_SOAP transport; on other transports the flag is
        // never touched here.
        if (TransportProtocol.GLUE_SOAP == getConfig().getTransportProtocol()) {
            //setClientInfo only once per client jvm
            if (!isClientInfoSet && setClientInfo(request.getSoftwareComponent())) {
                isClientInfoSet = true;
            }
        }

        // The client identifier keys the exception cache, so one client hitting the session limit
        // does not block others.
        String name = request.getClientIdentifier();
        // Checked before any server call, so a throttled client gets the delayed exception without
        // reaching the server.
        rethrowCachedExceptionIfAny(name);
        AccountTicket ticket;
        try {
            // execute the method
            ticket = this.getSessionService().openSession(request);
        } catch (SessionLimitExceededException e) {
            // Only SessionLimitExceededException is remembered; other SessionExceptions propagate
            // without affecting later calls from this client.
            exceptionCache.putCachedException(name, e);
            throw e;
        }

        // start the thread after openSession is executed to include TicketState
        if (this.getConfig().isUseAutomaticTicketRefresh()) {
            // The new ticket is passed both as the account ticket and as the ticket to refresh,
            // since a freshly opened session is its own account ticket.
            this.startTicketRefresh(ticket, ticket);
        }

        //update Valid Ticket
        this.updateValidTicket(ticket);

        if (logger.isDebugEnabled()) logger.debug("Session opened successfully");
        return ticket;
    }

    /**
     * Same flow as openSession, but client info comes from the flat request fields and goes
     * straight to GlueSoapServiceFactory.setClientInfo.
     */
    @Override
    public AccountTicket openSession2(SimpleSessionRequest request)
        throws SessionException, NamingSecurityException
    {
        String methodName = "openSession2";
        if (logger.isInfoEnabled()) logger.info(LogBuilder.methodName(methodName));

        //setClientInfo only once per client jvm
        if (!isClientInfoSet) {
            // Unlike openSession, the flag is tested before the transport; the nesting means the
            // same outcome, nothing happens on other transports.
            if (TransportProtocol.GLUE_SOAP == getConfig().getTransportProtocol()) {
                // An empty or missing component id sends nothing and leaves the flag false, so the
                // next open call tries again.
                if (!StringUtils.isEmpty(request.getSoftwareComponentId())) {
                    GlueSoapServiceFactory.setClientInfo(
                        request.getSoftwareComponentId(),
                        request.getSoftwareComponentName(),
                        request.getSoftwareComponentVendor(),
                        request.getSoftwareComponentVersion());
                    // Set without checking any result from setClientInfo, so one call with a
                    // non-empty id disables all further attempts.
                    isClientInfoSet = true;
                }
            }
        }

        String name = request.getClientIdentifier();
        rethrowCachedExceptionIfAny(name);
        AccountTicket ticket;
        try {
            // execute the method
            ticket = this.getSessionService().openSession2(request);
        } catch (SessionLimitExceededException e) {
            exceptionCache.putCachedException(name, e);
            throw e;
        }

        // start the thread after openSession2 is executed to include TicketState
        if (this.getConfig().isUseAutomaticTicketRefresh()) {
            this.startTicketRefresh(ticket, ticket);
        }

        //update Valid Ticket
        this.updateValidTicket(ticket);

        if (logger.isDebugEnabled()) logger.debug("Session opened successfully");
        return ticket;
    }

    /**
     * Like openSession2 but the server also returns the account, which is stored in the account
     * cache for the new ticket.
     */
    @Override
    public AccountWithTicket openSessionWithAccount(SimpleSessionRequest request)
        throws SessionException, NamingSecurityException
    {
        String methodName = "openSessionWithAccount";
        if (logger.isInfoEnabled()) logger.info(LogBuilder.methodName(methodName));

        if (TransportProtocol.GLUE_SOAP == getConfig().getTransportProtocol()) {
            //setClientInfo only once per client jvm
            if (!isClientInfoSet) {
                // Builds a component instance from all eight software component fields of the
                // request so the same setClientInfo used by openSession can be called.
                SoftwareComponentInstance softwareComponentInstance =
                    SoftwareComponents.createSoftwareComponentInstance(
                            request.getSoftwareComponentId(),
                            request.getSoftwareComponentName(),
                            request.getSoftwareComponentVendor(),
                            request.getSoftwareComponentVersion(),
                            request.getSoftwareComponentProtocol(),
                            request.getSoftwareComponentHost(),
                            request.getSoftwareComponentPort(),
                            request.getSoftwareComponentUri());
                if (setClientInfo(softwareComponentInstance)) {
                    isClientInfoSet = true;
                }
            }
        }

        String name = request.getClientIdentifier();
        rethrowCachedExceptionIfAny(name);
        AccountWithTicket accountWithTicket;
        AccountTicket ticket;
        try {
            // Extracting the ticket sits inside the try so both are assigned together; only
            // SessionLimitExceededException is caught and cached.
            accountWithTicket = this.getSessionService().openSessionWithAccount(request);
            ticket = accountWithTicket.getAccountTicket();
        } catch (SessionLimitExceededException e) {
            exceptionCache.putCachedException(name, e);
            throw e;
        }
        // Caches the returned account under the new ticket before refresh starts, so lookups on
        // this ticket can be served locally right away.
        AccountCache.getCache(ticket).addEntity(accountWithTicket.getAccount());

        // start the thread to refresh the ticket, after openSessionWithAccount is executed to include Ticket State
        if (this.getConfig().isUseAutomaticTicketRefresh()) {
            this.startTicketRefresh(ticket, ticket);
        }

        //update Valid Ticket
        this.updateValidTicket(ticket);

        if (logger.isDebugEnabled()) logger.debug("Session opened successfully");
        return accountWithTicket;
    }

    /*
     * (non-Javadoc)
     * @see com.sytatix.userxs.session.api.SessionService#closeSession(com.sytatix.userxs.session.objects.interfaces.AccountTicket)
     */
    @Override
    public void closeSession(AccountTicket ticket)
        throws SessionException
    {
        String methodName = "closeSession";
        // Retry loop: it ends by break on success or by an exception; it only repeats when
        // recoverFromException returns normally.
        do {
            // Checked on each pass, so a ticket that became expired during recovery stops the loop
            // instead of being closed on the server again.
            if (SessionCache.isExpiredTicket(ticket)) {
                throw new ExpiredTicketException("Ticket already expired, no need to close it again on the server", ticket);
            }

            try {
                if (logger.isInfoEnabled()) logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(ticket));

                // Only a successful server close reaches the expired-cache entry and the break; a
                // failing call jumps to the catch.
                this.getSessionService().closeSession(ticket);

                //add closed ticket as expired to avoid closing it a second time
                SessionCache.addExpiredTicket(ticket);
                break;
            } catch (SessionException e) {
                // Both the ticket to recover and the ticket being closed are the same object,
                // wrapped in a TicketCollection for recoverFromException.
                recoverFromException(new TicketCollection(ticket), e);
            } finally {
                //we finished operation, close the open thread for refresh.
                this.stopTicketRefresh(ticket, ticket);
            }
        } while (true);
    }

    /* (non-Javadoc)
     * @see com.sytatix.userxs.session.api.SessionService#refreshTicket(com.sytatix.userxs.session.objects.interfaces.AccountTicket, com.sytatix.userxs.session.objects.interfaces.Ticket)
     */
    @Override
    @Deprecated
    public Ticket refreshTicket(AccountTicket accountTicket, Ticket ticket) throws SessionException {
        // Returns null without contacting the server or touching any cache.
        return null;
    }

    /* (non-Javadoc)
     * @see com.sytatix.userxs.session.api.SessionService#getSessionRelatedObjects(com.sytatix.userxs.session.objects.interfaces.AccountTicket, com.sytatix.userxs.session.objects.interfaces.Ticket,
     * com.sytatix.userxs.directory.api.Query)
     */
    @Override
    public DirectoryEntity[] getSessionRelatedObjects(
        AccountTicket accountTicket,
        Ticket ticket,
        Query query) throws SessionException, NamingException
    {
        // Retries the lookup the same way as closeSession, but has no expired-ticket precheck.
        String methodName = "getSessionRelatedObjects";
        do {

            try {
                if (logger.isInfoEnabled()) logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(ticket) +
                        LogBuilder.buildLog("query", query) + LogBuilder.buildLog("accountTicketId", LogBuilder.gdprScramble(accountTicket != null ? accountTicket.getTicketId() : null)));

                // Both tickets are marked valid only after the server answered, so a failed lookup
                // never refreshes the cache.
                DirectoryEntity[] ret = this.getSessionService().getSessionRelatedObjects(accountTicket, ticket, query);
                this.updateValidTicket(accountTicket, ticket);
                return ret;
            } catch (SessionException e) {
                // Both the account ticket and the ticket are handed over, so recovery can act on
                // either.
                this.recoverFromException(new TicketCollection(accountTicket, ticket), e);
            }
        } while (true);
    }

    @Override
    public Ticket validateTicket(AccountTicket accountTicket, Ticket ticket)
        throws SessionException
    {
        String methodName = "validateTicket";
        do {
            if (logger.isDebugEnabled()) logger.debug("Validating tickets: " + LogBuilder.ticketId(accountTicket) + ", " + LogBuilder.ticketId(ticket));
            // An expired ticket is rejected at once without a server round trip; the owner name is
            // scrambled before it goes into the message.
            if (SessionCache.isExpiredTicket(ticket)) {
                throw
                new ExpiredTicketException(
                    "Ticket already failed once, not validating it again on the server. " +
                    "You must open a new session after a ticket has expired, using SessionService.openSession()." +
                    " owner = " + LogBuilder.gdprScramble(ticket.getOwnerName()), ticket);
            }
            try {
                SessionCache cache = SessionCache.getCache(accountTicket);
                Ticket ret = cache.getValidTicket(ticket);
                // A cached entry counts as valid only when it has an owner name; anything else
                // falls through to the server.
                if (ret != null && ret.getOwnerName() != null) {
                    if (logger.isDebugEnabled()) logger.debug("Cache was valid: returning ticket from cache");
                } else {
                    if (logger.isInfoEnabled()) logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(ticket));
                    // The server result is then cached by one of two paths depending on whether it
                    // is the account ticket itself.
                    ret = this.getSessionService().validateTicket(accountTicket, ticket);
                    // returned ticket is not the account ticket, cache it under the account ticket
                    if (!accountTicket.getTicketId().equals(ret.getTicketId())) {
                        updateValidTicket(accountTicket, ret);
                    } else {
                        // returned ticket is the account ticket itself
                        updateValidTicket((AccountTicket) ret);
                    }
                }
                if (logger.isDebugEnabled()) logger.debug("Ticket returned: " + ret);
                return ret;
            } catch (SessionException e) {
                // On failure both tickets go to recovery; if it returns, the loop starts over with
                // the expired check.
                TicketCollection tc = new TicketCollection(accountTicket, ticket);
                this.recoverFromException(tc, e);
            }
        } while (true);
    }

    @Override
    public AccountTicket validateTicket(String ticketId) throws SessionException {
        String methodName = "validateTicket";
        // A null id is rejected up front with an empty AccountTicketVO, since there is no ticket
        // to attach.
        if (ticketId == null) {
            throw new InvalidTicketException("ticketId should be non-null", new AccountTicketVO());
        }

        do {
            if (logger.isDebugEnabled()) logger.debug("Validating ticketId: " + LogBuilder.ticketId(ticketId));
            // The expired cache is queried by id alone; the thrown exception carries a placeholder
            // ticket holding only that id.
            if (SessionCache.isExpiredTicket(ticketId)) {
                AccountTicket expiredTicket = new AccountTicketVO();
                expiredTicket.setTicketId(ticketId);

                throw
                new ExpiredTicketException(
                    "Ticket already failed once, not validating it again on the server. " +
                    "You must open a new session after a ticket has expired, using SessionService.openSession()." +
                    " ticketId = " + LogBuilder.ticketId(ticketId), expiredTicket);
            }
            try {
                // getCache may return null for an unknown id; only an AccountTicket found in the
                // cache is accepted, other ticket types count as a miss.
                SessionCache cache = SessionCache.getCache(ticketId);
                AccountTicket validatedTicket = null;
                if (cache != null) {
                    Ticket ticket = cache.getValidTicket(ticketId);
                    if (ticket instanceof AccountTicket) {
                        validatedTicket = (AccountTicket)ticket;
                    }
                }
                // As in the other overload, a cached ticket without an owner name is treated as a
                // miss and revalidated on the server.
                if (validatedTicket != null && validatedTicket.getOwnerName() != null) {
                    if (logger.isDebugEnabled()) logger.debug("Cache was valid: returning ticket from cache");
                } else {
                    if (logger.isInfoEnabled()) logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(ticketId));
                    validatedTicket = this.getSessionService().validateTicket(ticketId);
                    // When no cache existed for this id, one is created from the server's ticket
                    // before updateValidTicket records it.
                    if (cache == null) {
                        cache = new SessionCache(validatedTicket);
                    }
                    updateValidTicket(validatedTicket);
                }
                if (logger.isDebugEnabled()) logger.debug("Ticket returned: " + LogBuilder.ticketId(validatedTicket));
                return validatedTicket;
            } catch (SessionException e) {
                // Recovery gets a placeholder ticket holding only the id, because no real ticket
                // object is available on this path.
                AccountTicket failedTicket = new AccountTicketVO();
                failedTicket.setTicketId(ticketId);
                this.recoverFromException(new TicketCollection(failedTicket), e);
            }
        } while (true);
    }

    /* (non-Javadoc)
     * @see com.sytatix.userxs.session.api.SessionService#validateTickets(java.lang.String[])
     */
    /**
     * @deprecated SessionService.validateTickets() is no longer supported
     */
    @Override
    @Deprecated
    public String[] validateTickets(String[] ticketIds) throws SessionException {
        // UnsupportedOperationException is unchecked, so callers that only catch SessionException
        // will not catch it.
        throw new UnsupportedOperationException("SessionService.validateTickets() is no longer supported");
    }

    /**
     * @deprecated SessionService.getAllTickets() is no longer supported
     */
    @Override
    @Deprecated
    public Ticket[] getAllTickets(
        AccountTicket accountTicket,
        String accountName,
        String ticketClassName) throws SessionException, NamingException {
        throw new UnsupportedOperationException("SessionService.getAllTickets() is no longer supported");
    }

    /**
     * @deprecated SessionService.getAllTickets() is no longer supported
     */
    @Override
    @Deprecated
    public Ticket[] getAllTickets(AccountTicket accountTicket, String accountName, String ticketClassName,
            SoftwareComponentSet filterSet) throws SessionException, NamingException {
        throw new UnsupportedOperationException("SessionService.getAllTickets() is no longer supported");
    }

    /**
     * @deprecated SessionService.getSessionCount() is no longer supported
     */
    @Override
    @Deprecated
    public int getSessionCount(AccountTicket accountTicket, String contextName) throws NamingException,
            SessionException {
        throw new UnsupportedOperationException("SessionService.getSessionCount() is no longer supported");
    }

    /* (non-Javadoc)
     * @see com.sytatix.userxs.session.api.SessionService#openSessionAs(com.sytatix.userxs.session.objects.interfaces.AccountTicket, java.lang.String)
     */
    @Override
    public AccountTicket openSessionAs(AccountTicket accountTicket, String accountName)
        throws NamingException, SessionException
    {
        // Opens a session as another account using the caller's ticket; the new ticket gets
        // refresh and validity handling like a normal open.
        String methodName = "openSessionAs";
        do {
            try {
                if (logger.isInfoEnabled()) logger.info(LogBuilder.methodName(methodName) +
                        LogBuilder.ticketId(accountTicket) + LogBuilder.userAccountName(accountName));

                // No SessionLimitExceededException caching applies here, unlike the open methods
                // that take a request.
                AccountTicket ticket = this.getSessionService().openSessionAs(accountTicket, accountName);

                // start the thread to refresh the ticket,
                // after openSessionAs is executed to include Ticket State
                if (this.getConfig().isUseAutomaticTicketRefresh()) {
                    this.startTicketRefresh(ticket, ticket);
                }

                //update Valid Ticket
                this.updateValidTicket(accountTicket);
                this.updateValidTicket(ticket);

                if (logger.isDebugEnabled()) logger.debug("Ticket returned: " + LogBuilder.ticketId(ticket));
                return ticket;
            } catch (SessionException e) {
                // Only the caller's ticket goes to recovery, since no new ticket exists when the
                // call fails.
                TicketCollection tc = new TicketCollection(accountTicket);
                this.recoverFromException(tc, e);
            }
        } while (true);
    }

    /* (non-Javadoc)
     * @see com.sytatix.userxs.session.api.SessionService#openSessionAs(com.sytatix.userxs.session.objects.interfaces.AccountTicket, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public AccountTicket openSessionAs(AccountTicket accountTicket, String contactEmail, String contextName, String softwareComponentId)
        throws NamingException, SessionException
    {
        // Same flow as the account-name variant, but the target is named by contact email and
        // context, optionally with a component id.
        String methodName = "openSessionAs";
        do {
            try {
                if (logger.isInfoEnabled()) logger.info(LogBuilder.methodName(methodName) +
                        LogBuilder.ticketId(accountTicket) + LogBuilder.userEmail(contactEmail) + LogBuilder.buildLog("contextName", contextName));

                AccountTicket ticket = this.getSessionService().openSessionAs(accountTicket, contactEmail, contextName, softwareComponentId);

                // start the thread to refresh the ticket,
                // after openSessionAs is executed to include Ticket State
                if (this.getConfig().isUseAutomaticTicketRefresh()) {
                    this.startTicketRefresh(ticket, ticket);
                }

                //update Valid Ticket
                this.updateValidTicket(accountTicket);
                this.updateValidTicket(ticket);

                if (logger.isDebugEnabled()) logger.debug("Ticket returned: " + LogBuilder.ticketId(ticket));
                return ticket;
            } catch (SessionException e) {
                TicketCollection tc = new TicketCollection(accountTicket);
                // If recovery returns normally, the whole call is retried with the same arguments.
                this.recoverFromException(tc, e);
            }
        } while (true);
    }

    @Override
    public AccountTicket openSessionAs(AccountTicket accountTicket, String contactEmail, String contextName)
                throws NamingException, SessionException
    {
        // Delegates with a null component id, so it follows the four-argument path including
        // retries.
        return openSessionAs(accountTicket, contactEmail, contextName, null);
    }

    /**
     * @deprecated Does nothing.
     */
    @Override
    @Deprecated
    public void recordUsage(String ticketId, String serviceId, String context, String data)
            throws SessionException {
    }

}
