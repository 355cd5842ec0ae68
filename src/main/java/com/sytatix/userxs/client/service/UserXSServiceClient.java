/*
 * Builds a fixed set of remote service proxies once, when the class loads, using the service
 * factory of the configured transport protocol, and gives them to subclasses through getters that
 * rethrow any recorded initialization failure. It keeps a shared map of periodic ticket-refresh
 * tasks keyed by account ticket id and ticket id, all scheduled on one lazily created daemon
 * Timer. Each task revalidates its ticket through the session service and records it as valid in
 * the SessionCache. When a session call fails, recoverFromException sorts the exception into
 * expired, invalid or other, clears the matching cache entries, stops the matching refresher and
 * throws. It also passes client identity and HTTP headers to the GLUE SOAP factory.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.authorization.api.AuthorizationManagementService;
import com.sytatix.userxs.authorization.api.DynamicAuthorizationService;
import com.sytatix.userxs.authorization.api.StaticAuthorizationService;
import com.sytatix.userxs.client.cache.SessionCache;
import com.sytatix.userxs.client.config.ClientConfiguration;
import com.sytatix.userxs.client.factory.ServiceFactory;
import com.sytatix.userxs.client.management.ClientManagementServices;
import com.sytatix.userxs.client.protocol.TransportProtocol;
import com.sytatix.userxs.common.api.PropertySets;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.api.AuditService;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.api.EntityService;
import com.sytatix.userxs.security.api.AuthenticationService;
import com.sytatix.userxs.session.api.ExpiredTicketException;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.api.SessionService;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.SoftwareComponentInstance;
import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;
import com.sytatix.userxs.soap.glue.client.GlueSoapServiceFactory;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static com.sytatix.userxs.common.LogBuilder.exceptionMessage;
import static com.sytatix.userxs.common.LogBuilder.gdprScrambleTicketId;
import static com.sytatix.userxs.common.LogBuilder.message;
import static com.sytatix.userxs.common.LogBuilder.methodName;
import static com.sytatix.userxs.common.LogBuilder.plainTicketId;
import static com.sytatix.userxs.common.LogBuilder.ticketId;

/**
 * This is the base class for a UserXS client.
 */

public abstract class UserXSServiceClient {

    private static final Log logger = LogFactory.getLog( UserXSServiceClient.class );

    /**
     * These service references stay null until initialize reaches them; if one factory call fails,
     * the references set before it keep their values, but every getter still throws because
     * initializationException is set.
     */
    private static DirectoryService directoryService = null;
    private static EntityService entityService = null;
    private static SessionService sessionService = null;
    private static StaticAuthorizationService staticAuthorizationService = null;
    private static DynamicAuthorizationService dynamicAuthorizationService = null;
    private static AuthorizationManagementService authorizationManagementService = null;
    private static AuthenticationService authenticationService = null;
    private static AuditService auditService = null;

    /**
     * Static initializers run in textual order, so this field must stay above the static block;
     * otherwise initialize would read a null config.
     */
    private static final ClientConfiguration config = ClientConfiguration.getInstance();

    // Refresh tasks and the shared timer are tracked so they can be cancelled
    private final static double TICKET_TIMEOUT_FACTOR = 0.7;
    /**
     * Guarded by synchronizing on the map itself; keys have the form accountTicketId + ":" +
     * ticketId, built by getTicketRefreshKey.
     */
    private final static Map<String, TicketRefreshTask> ticketRefreshers = new HashMap<String, TicketRefreshTask>(64);
    /**
     * Every read and write of this field in this class happens while the ticketRefreshers lock is
     * held.
     */
    private static Timer ticketRefreshTimer = null;

    /**
     * Set when a service factory call throws and cleared by a later successful initialize; each
     * service getter checks it first.
     */
    private static RuntimeException initializationException = null;

    static {
        // A failure before the factory calls, such as reading the protocol, is only logged here
        // and leaves initializationException null.
        try {
            initialize();
        } catch ( Exception ex ) {
            logger.error(message("Exception during static initialization: ") + exceptionMessage(ex));
            // Not rethrowing the exception so classloading can finish
        }
    }

    /**
     * All state is static, so every subclass instance shares the same services, cache hooks and
     * refreshers.
     */
    protected UserXSServiceClient() {
        // Nothing to do here, everything is done in a static initializer
    }

    /**
     * Public, so it can be called again to rebuild every service; a successful rerun clears
     * initializationException and the getters work again.
     */
    public static void initialize() {
        if (logger.isDebugEnabled()) {
            logger.debug("Initializing UserXSServiceClient with properties: " + config.getProperties());
        }

        Properties env = config.getProperties();
        TransportProtocol userXSProtocol = config.getTransportProtocol();

        // The transport protocol from the configuration alone decides which factory builds all
        // eight services.
        ServiceFactory serviceFactory = userXSProtocol.getServiceFactory();

        try {
            sessionService = serviceFactory.createSessionService(env);
            directoryService = serviceFactory.createDirectoryService(env);
            entityService = serviceFactory.createEntityService(env);
            staticAuthorizationService = serviceFactory.createStaticAuthorizationService(env);
            dynamicAuthorizationService = serviceFactory.createDynamicAuthorizationService(env);
            authorizationManagementService = serviceFactory.createAuthorizationManagementService(env);
            authenticationService = serviceFactory.createAuthenticationService(env);
            auditService = serviceFactory.createAuditService(env);
            initializationException = null;
        } catch (RuntimeException ex) {
            logger.error(message("Exception during service initialization ") + exceptionMessage(ex));
            // The failure is stored before being rethrown so that getters called later report the
            // same cause.
            initializationException = ex;
            throw initializationException;
        }

        // Inject the session service in the cache
        SessionCache.setSessionService(sessionService);

        // Runs only after the SessionCache has been given the session service, and only when the
        // configuration enables MBeans.
        try {
            if ( config.isInitializeMBeans() ) {
                ClientManagementServices.initialize();
            }
        } catch (Throwable e) {
            // A failure to initialize the MBeans is logged but does not fail initialization
            logger.error(message("Exception during static initialization of MBeans") + exceptionMessage(e));
        }
    }

    public ClientConfiguration getConfiguration() {
        return config;
    }

    /**
     * Not synchronized itself; callers hold the ticketRefreshers lock. The true flag makes the
     * timer thread a daemon, so it does not keep the JVM alive.
     */
    private static Timer getTicketRefreshTimer() {
        if ( ticketRefreshTimer == null ) {
            ticketRefreshTimer = new Timer("UserXSServiceClient.ticketRefreshTimer", true);
        }
        return ticketRefreshTimer;
    }

    /**
     * Has no effect when a task already exists for the same key. When automatic refresh is off,
     * the task is still put in the map but never scheduled, so isRefreshingTicket reports true for
     * it.
     */
    public static void startTicketRefresh(AccountTicket accountTicket, Ticket ticket) {
        synchronized(ticketRefreshers) {
            String ticketRefreshKey = getTicketRefreshKey(accountTicket, ticket);
            TicketRefreshTask ticketRefreshTask = ticketRefreshers.get(ticketRefreshKey);
            if ( ticketRefreshTask == null ) {
                ticketRefreshTask = new TicketRefreshTask(accountTicket, ticket);
                if (logger.isDebugEnabled()) {
                    logger.debug(message("Starting new ticket refresh thread for session: " + gdprScrambleTicketId(ticket.getSessionId())));
                }
                if ( config.isUseAutomaticTicketRefresh() ) {
                    // Example: a timeout of 60000 gives (long)(60000 * 0.7) = 42000, so the first
                    // run comes 42000 ms after the start and then every 42000 ms. A timeout of 0
                    // gives period 0, and Timer.schedule throws IllegalArgumentException before
                    // the task is put in the map.
                    long period = (long)(ticket.getTimeout() * TICKET_TIMEOUT_FACTOR);
                    getTicketRefreshTimer().schedule(ticketRefreshTask, period, period);
                }
                ticketRefreshers.put(ticketRefreshKey, ticketRefreshTask);
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(message("Ticket refresh thread for ticket already exists. No refresh thread started") + ticketId(ticket));
                }
            }
        }

    }

    public static void stopTicketRefresh(AccountTicket accountTicket, Ticket ticket) {
        synchronized(ticketRefreshers) {
            String ticketRefreshKey = getTicketRefreshKey(accountTicket, ticket);
            // Removing an unknown key returns null, so stopping a refresher that was never started
            // does nothing.
            TicketRefreshTask t = ticketRefreshers.remove(ticketRefreshKey);

            if ( t != null ) {
                if (logger.isDebugEnabled()) {
                    logger.debug(message("Stopping ticket refresh thread for ticket") + ticketId(ticket));
                }
                t.cancel(); // The cancel method will never throw an exception
            }
        }
    }

    /**
     * Only map membership is checked, not whether the task was scheduled on the timer.
     */
    public static boolean isRefreshingTicket(AccountTicket accountTicket, Ticket ticket) {
        boolean refreshing;
        synchronized(ticketRefreshers) {
            TicketRefreshTask tr = ticketRefreshers.get(getTicketRefreshKey(accountTicket, ticket));
            refreshing = ( tr != null );
        }

        return refreshing;
    }

    /**
     * Example: account ticket id A1 with ticket id T7 gives "A1:T7"; the account ticket refreshing
     * itself gives "A1:A1".
     */
    private static String getTicketRefreshKey(AccountTicket accountTicket, Ticket ticket) {
        return accountTicket.getTicketId() + ":" + ticket.getTicketId();
    }

    public static void stopAllTicketRefreshers() {
        final String methodName = "stopAllTicketRefreshers";

        synchronized(ticketRefreshers) {

            if (logger.isInfoEnabled()) {
                logger.info(methodName(methodName) + message("Stopping all ticket refreshers and cancelling the refresh timer"));
            }

            // Dropping the entries means later startTicketRefresh calls build new tasks instead of
            // finding old ones; the tasks themselves are not cancelled one by one here.
            ticketRefreshers.clear();
            // Cancel the shared refresh timer
            if ( config.isUseAutomaticTicketRefresh() ) {
                // Timer.cancel discards every task still scheduled on this timer and ends its
                // thread. A cancelled Timer takes no new tasks, so the next refresh gets a new one.
                getTicketRefreshTimer().cancel();
                ticketRefreshTimer = null;
            }

        }
    }

    /**
     * Holds the exact ticket objects passed to startTicketRefresh, and runs on the shared timer
     * thread.
     */
    private static class TicketRefreshTask extends TimerTask {
        private AccountTicket accountTicket;
        private Ticket ticket;

        public TicketRefreshTask(AccountTicket accountTicket, Ticket ticket) {
            this.accountTicket = accountTicket;
            this.ticket = ticket;
        }

        /**
         * The outer catch of Throwable keeps any exception from leaving run, since an uncaught
         * exception in a TimerTask ends the Timer thread and with it every other scheduled
         * refresh.
         */
        public void run() {
            final String methodName = "run";

            try {
                try {
                    if (logger.isInfoEnabled()) {
                        logger.info(methodName(methodName) + ticketId(ticket));
                    }
                    // Note that the output parameter 'ticket' is not used, as *this* ticket object is the one being kept in the cache
                    getSessionService().validateTicket(accountTicket, ticket);
                    // Re-adds both the account ticket and this ticket to the cache as valid after
                    // each successful validation.
                    updateValidTicket( accountTicket, ticket );

                } catch (SessionException e) {
                    // recoverFromException always throws, and it may stop this very task through
                    // stopTicketRefresh; that throw is then logged by the outer catch.
                    recoverFromException( new TicketCollection(accountTicket, ticket), e );
                }
            }
            catch (Throwable t) {
                logger.warn(message("Could not validate or refresh ticket")
                        + ticketId(ticket) + exceptionMessage(t));
            }
        }

    }

    /**
     * Builds a bare account ticket carrying only the id, so recovery can clear cache entries when
     * the caller has nothing but the id string.
     */
    protected static Ticket recoverFromException(String ticketId, SessionException e) throws SessionException {
        AccountTicket ticket = new AccountTicketVO();
        ticket.setTicketId(ticketId);
        return (recoverFromException(new TicketCollection(ticket), e));
    }

    /*
     * When an exception occurs, we (1) cancel the auto-refresher, (2) remove the ticket from the cache when it has expired
     */
    protected static Ticket recoverFromException(TicketCollection tc, SessionException e) throws SessionException {
        // Every branch throws, so the method never returns a value.
        if (logger.isDebugEnabled()) {
            logger.debug("Caught session exception: " + e);
        }
        // This check must come before the InvalidTicketException one, since
        // handleExpiredTicketException passes its exception on as an InvalidTicketException.
        // Swapping the order would skip recording the expired ticket.
        if (e instanceof ExpiredTicketException) {
            throw handleExpiredTicketException(tc, (ExpiredTicketException) e);
        } else if (e instanceof InvalidTicketException) {
            throw handleInvalidTicketException(tc, (InvalidTicketException) e);
        } else {
            // Other session errors clear the whole account's cache, with the same true flag used
            // for an invalid account ticket, but do not stop any refresher.
            SessionCache.clear(tc.getAccountTicket(), true);
            throw e;
        }
    }

    private static InvalidTicketException handleExpiredTicketException(TicketCollection tc,
                                                                      ExpiredTicketException e) throws SessionException {
        // Records the failed ticket as expired in the cache before the same clearing done for an
        // invalid ticket.
        SessionCache.addExpiredTicket( e.getFailedTicket() );
        return(handleInvalidTicketException(tc, e));
    }

    private static InvalidTicketException handleInvalidTicketException(TicketCollection tc,
                                                                      InvalidTicketException e) throws SessionException {
        Ticket failedTicket = e.getFailedTicket();
        // When the exception carries no failed ticket or id, nothing is cleared or stopped and the
        // exception is returned unchanged.
        String failedTicketId = (failedTicket == null ? null : failedTicket.getTicketId());
        if (failedTicketId != null) {
            AccountTicket accountTicket = tc.getAccountTicket();
            if (accountTicket == null) {
                throw new AssertionFailedException("Expected account ticket to be filled");
            } else if (failedTicketId.equals(accountTicket.getTicketId())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(message("The account ticket was invalid: stopping refresh and clearing cache") + plainTicketId(accountTicket));
                }
                SessionCache.clear(accountTicket, true);
                stopTicketRefresh(accountTicket, accountTicket);
            } else {
                SessionCache.clear( accountTicket, failedTicket );
                stopTicketRefresh( accountTicket, failedTicket );
            }
        }
        // Returned rather than thrown, so the caller's throw statement shows that recovery always
        // ends in an exception.
        return(e);
    }

    protected static SessionCache updateValidTicket( AccountTicket ticket ) throws InvalidTicketException {
        if (logger.isDebugEnabled()) {
            logger.debug(message("Updating valid account ticket to cache") + ticketId(ticket));
        }
        // getCache is used for an account ticket object, while the id-based overload below uses
        // getOrCreateCache.
        SessionCache cache = SessionCache.getCache(ticket);
        cache.setAccountTicket(ticket);
        cache.addValidTicket(ticket);
        return(cache);
    }

    protected static SessionCache updateValidTicket( String ticketId ) throws InvalidTicketException {
        if (logger.isDebugEnabled()) {
            logger.debug(message("Updating valid account ticket to cache (by ticketId)") + ticketId(ticketId));
        }
        // Takes the account ticket from the cache found or created for this id and marks it valid
        // again.
        SessionCache cache = SessionCache.getOrCreateCache(ticketId);
        cache.setAccountTicket(cache.getAccountTicket());
        cache.addValidTicket(cache.getAccountTicket());
        return(cache);
    }

    protected static SessionCache updateValidTicket( AccountTicket ticket, Ticket validTicket ) throws InvalidTicketException {
        // Wraps the single ticket in an array so both overloads share one path.
        return(updateValidTicket(ticket, new Ticket[] { validTicket }));
    }

    /**
     * The account ticket is always added first. If the array is empty, only the account ticket is
     * marked valid.
     */
    protected static SessionCache updateValidTicket( AccountTicket ticket, Ticket[] validTickets ) throws InvalidTicketException {
        SessionCache cache = updateValidTicket(ticket);
        for (int i=0;i<validTickets.length;i++) {
            Ticket validTicket = validTickets[i];
            // A reference comparison skips the account ticket itself when it also appears in the
            // array, so it is not added twice. If addValidTicket throws partway through, tickets
            // added before it stay in the cache.
            if ( validTicket != ticket ) {
                if (logger.isDebugEnabled()) {
                    logger.debug(message("Updating valid ticket to cache") + ticketId(validTicket));
                }
                cache.addValidTicket( validTicket ); // This may throw InvalidTicketException
            }
        }
        return(cache);
    }

    protected static SessionService getSessionService() {
        // Each call wraps the stored failure in a new RuntimeException with it as the cause; the
        // service getters below all follow this same guard.
        if (initializationException != null) {
            throw new RuntimeException("Failure occurred during initialize(): ", initializationException);
        }
        return sessionService;
    }

    protected static DirectoryService getDirectoryService() {
        if (initializationException != null) {
            throw new RuntimeException("Failure occurred during initialize(): ", initializationException);
        }
        return directoryService;
    }

    protected static EntityService getEntityService() {
        if (initializationException != null) {
            throw new RuntimeException("Failure occurred during initialize(): ", initializationException);
        }
        return entityService;
    }

    protected static StaticAuthorizationService getStaticAuthorizationService() {
        if (initializationException != null) {
            throw new RuntimeException("Failure occurred during initialize(): ", initializationException);
        }
        return staticAuthorizationService;
    }

    protected static DynamicAuthorizationService getDynamicAuthorizationService() {
        if (initializationException != null) {
            throw new RuntimeException("Failure occurred during initialize(): ", initializationException);
        }
        return dynamicAuthorizationService;
    }

    protected static AuthorizationManagementService getAuthorizationManagementService() {
        if (initializationException != null) {
            throw new RuntimeException("Failure occurred during initialize(): ", initializationException);
        }
        return authorizationManagementService;
    }

    protected static AuthenticationService getAuthenticationService() {
        if (initializationException != null) {
            throw new RuntimeException("Failure occurred during initialize(): ", initializationException);
        }
        return authenticationService;
    }

    protected static AuditService getAuditService() {
        if (initializationException != null) {
            throw new RuntimeException("Failure occurred during initialize(): ", initializationException);
        }
        return auditService;
    }

    /**
     * Static counterpart of getConfiguration, returning the same shared configuration.
     */
    protected static ClientConfiguration getConfig() {
        return config;
    }

    /**
     * Returns true only when the component instance and its property product are non-null, the id
     * is non-empty and the protocol is GLUE_SOAP. Any other protocol returns false without error,
     * and a DataValidationException is logged and also gives false.
     */
    protected boolean setClientInfo(SoftwareComponentInstance softwareComponentInstance) {
        boolean ret = false;
        if (softwareComponentInstance != null) {
            PropertyCartesianProduct pcp = softwareComponentInstance.getPropertyCartesianProduct();
            if (pcp != null) {
                try {
                	String id = getPropertyValue(pcp, "id");
                	String name = getPropertyValue(pcp, "name");
                	String vendor = getPropertyValue(pcp, "vendor");
                	String version = getPropertyValue(pcp, "version");
                	// Name, vendor and version may be null when those properties are absent; only
                	// the id is required.
                	if (!StringUtils.isEmpty(id) && TransportProtocol.GLUE_SOAP == getConfig().getTransportProtocol()) {
                		GlueSoapServiceFactory.setClientInfo(id,name,vendor,version);
                		ret = true;
                	}
                } catch (DataValidationException e) {
                    if (logger.isWarnEnabled()) {
                        logger.warn(message("DataValidationException occurred for pcp " + pcp) + exceptionMessage(e));
                    }
                }

            }
        }
        return (ret);
    }

    /**
     * Returns null when the property is absent. A singleton value that is not a String raises
     * ClassCastException, which the DataValidationException catch in setClientInfo does not
     * handle.
     */
    private String getPropertyValue(PropertySet pcp, String propertyName) throws DataValidationException {
        Property prop = PropertySets.getInstance().getProperty(pcp, propertyName);
        if (prop != null) {
            return ((String)PropertySets.getInstance().getSingletonValue(prop));
        } else {
            return(null);
        }
    }

    /**
     * A generic way to set HTTP header (currently supports GLUE_SOAP).
     */
    public void setHttpHeader(String headerKey, String headerValue){
        final TransportProtocol transportProtocol = getConfig().getTransportProtocol();
        // For any other protocol the header is not set: the call logs at info level and throws
        // UnsupportedOperationException.
        if(TransportProtocol.GLUE_SOAP != transportProtocol){
            final String msg = "Cannot set header "+headerKey+" using "+transportProtocol;
            logger.info(msg);
            throw new UnsupportedOperationException(msg);
        }
        GlueSoapServiceFactory.setHttpHeader(headerKey, headerValue);
    }

    /**
     * A generic way to clear HTTP header (currently supports GLUE_SOAP).
     */
    public void clearHttpHeader(String headerKey){
		// Unlike setHttpHeader, this does not check the transport protocol and always goes to the
		// GLUE SOAP factory.
		GlueSoapServiceFactory.clearHttpHeader(headerKey);
    }
}
