package com.sytatix.userxs.client.cache;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.directory.api.LinkedLicense;
import com.sytatix.userxs.directory.api.LinkedRule;
import com.sytatix.userxs.directory.api.PropertyRuleSet;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.api.SessionService;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;
import com.sytatix.util.TimedCacheValue;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Session/ticket cache associated with an account ticket. Per ticket id it caches
 * valid tickets, licensed content sets, licensed software component sets, licenses
 * and rules. The account ticket itself is revalidated with the session service
 * whenever its validation timer has run out.
 */
public class SessionCache extends AbstractCache {
    private static final Log logger = LogFactory.getLog(SessionCache.class);

    /**
     * Validation timeout is account ticket timeout or 1 week, whichever is smallest
     */
    static final long ONE_WEEK = TimeUnit.DAYS.toMillis(7);

    /**
     * Margin subtracted from the remaining lifetime of a ticket
     */
    static final long SYNC_MARGIN = 200;

    /**
     * Timeout used when the ticket's one week lifetime has already passed
     */
    static final long TIMED_OUT_MS = 1;

    /**
     * Map with sessionCaches based on ticketId of sessions (accountTickets)
     */
    private static Map<String, SessionCache> caches;

    /**
     * Map with ticketIds of expired tickets
     */
    private static Map<String, TimedCacheValue<Boolean>> expiredTickets;

    /**
     * The associated account ticket for this cache.
     */
    private AccountTicket accountTicket;

    /**
     * Map with licensedContentSets based on ticketId of tickets
     */
    private Map<String, TimedCacheValue<ContentSet>> licensedContentSets;

    /**
     * Map with licensedSoftwareComponentSets based on ticketId of tickets
     */
    private Map<String, TimedCacheValue<SoftwareComponentSet>> licensedSoftwareComponentSets;

    /**
     * Map with validTickets keyed by the ticket id.
     */
    private Map<String, TimedCacheValue<Ticket>> validTickets;

    /**
     * Linked licenses cached per ticket id.
     */
    private Map<String, TimedCacheValue<LinkedLicense[]>> validLicenses;

    /**
     * Linked rules cached per ticket id.
     */
    private Map<String, TimedCacheValue<LinkedRule[]>> validRules;

    /**
     * Property rule sets keyed by ticket, definition name and allowMultiple.
     */
    private Map<PropertyRuleSetKey, TimedCacheValue<PropertyRuleSet[]>> propertyRuleSets;

    /**
     * Replaced as a whole by setAccountTicket and by the clear methods, never changed in place.
     * isValid locks on the instance found at entry.
     */
    private TimedCacheValue<String> validationTimer;

    /**
     * The SessionService
     */
    static SessionService sessionService;

    static {
        // Builds the static maps at class load, so the static methods can use them before any
        // instance exists. Calling initialize again rebuilds them with the current configured
        // maximum count.
        initialize();
    }

    public static synchronized void setSessionService(SessionService sessionService) {
        SessionCache.sessionService = sessionService;
    }


    public static synchronized void initialize() {
        caches = constructCacheMap(config.getCacheMaxCount(), caches);
        expiredTickets = constructCacheMap(config.getCacheMaxCount(), expiredTickets);
    }

    public SessionCache(AccountTicket accountTicket)
            throws InvalidTicketException {
        super(config.getValidationTimeout(accountTicket.getTimeout()));
        licensedContentSets = constructCacheMap(config.getCacheMaxObjectSize(), licensedContentSets);
        licensedSoftwareComponentSets = constructCacheMap(config.getCacheMaxObjectSize(), licensedSoftwareComponentSets);
        validTickets = constructCacheMap(config.getCacheMaxObjectSize(), validTickets);
        validLicenses = constructCacheMap(config.getCacheMaxObjectSize(), validLicenses);
        validRules = constructCacheMap(config.getCacheMaxObjectSize(), validRules);
        propertyRuleSets = constructCacheMap(config.getCacheMaxObjectSize(), propertyRuleSets);
        // Runs last because setAccountTicket registers this instance in the static map. Every
        // per-ticket map must already exist before other threads can reach the cache.
        setAccountTicket(accountTicket);
    }

    protected boolean isValid() {
        final String methodName = "isValid";
        boolean valid = true;
        // A null timer value is taken to mean the last validation has run out and the account
        // ticket must be validated again.
        if (validationTimer.getValue() == null) {
            // Double-checked under the lock so only the first of several concurrent callers calls
            // the session service. The inner check reads the field again, and by then
            // setAccountTicket has installed a fresh timer with a non-null value, so the waiting
            // callers skip the call.
            synchronized (validationTimer) {
                if (validationTimer.getValue() == null) {
                    try {
                        if (logger.isInfoEnabled()) {
                            logger.info(LogBuilder.methodName(methodName)
                                    + LogBuilder.message("Calling sessionService.validateTicket(SessionCache) ")
                                    + LogBuilder.ticketId(accountTicket));
                        }
                        AccountTicket newAccountTicket = (AccountTicket) sessionService.validateTicket(accountTicket, accountTicket);
                        setAccountTicket(newAccountTicket);
                    } catch (SessionException e) {
                        // On failure the ticket and timer stay unchanged, so the next call tries
                        // the session service again.
                        valid = false;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Retrieves the associated cache. Creates a new one if there was none present.
     *
     * @param ticket The ticket (to be) evaluated
     * @return The corresponding cache
     * @throws InvalidTicketException If the ticket is invalid
     */
    public static SessionCache getCache(AccountTicket ticket) throws InvalidTicketException {
        // first check validity of the ticket
        checkTicketValidity(ticket);

        // The validity check has already been done, so a new cache is built only for a ticket that
        // passed it.
        SessionCache cache = getCache(ticket.getTicketId());
        if (cache == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Cache did not exist: creating new SessionCache");
            }
            cache = new SessionCache(ticket);
        }

        return cache;
    }

    /**
     * Retrieves the associated cache. Creates a new one if there was none present.
     *
     * @param ticketId The ticket Id of the account ticket that was used to log in
     * @return The corresponding cache
     * @throws InvalidTicketException If the ticket is invalid
     */
    public static SessionCache getOrCreateCache(String ticketId) throws InvalidTicketException {
        SessionCache cache = caches.get(ticketId);
        if (cache == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Cache did not exist: creating new SessionCache");
            }
            // The placeholder account ticket carries only the id. The constructor registers the
            // new cache under that id.
            AccountTicket ticket = new AccountTicketVO();
            ticket.setTicketId(ticketId);
            cache = new SessionCache(ticket);
        }
        return cache;
    }

    /**
     * Looks up the registry only. It returns null when no cache exists and does no validity check.
     */
    public static SessionCache getCache(String ticketId) throws InvalidTicketException {
        return caches.get(ticketId);
    }

    /**
     * Clears the cache associated with this ticket
     *
     * @param ticket The ticket that was used to create the cache
     * @throws InvalidTicketException If the ticket is invalid
     */
    public static void clear(AccountTicket ticket, boolean remove) throws InvalidTicketException {

        // first check validity of the ticket
        checkTicketValidity(ticket);
        String ticketId = ticket.getTicketId();
        if (logger.isDebugEnabled()) {
            logger.debug("Clearing cache for ticket: " + LogBuilder.ticketId(ticketId));
        }
        SessionCache cache;
        // Without remove, the emptied cache stays registered and getCache still returns it.
        if (remove) {
            cache = caches.remove(ticketId);
        } else {
            cache = caches.get(ticketId);
        }
        if (cache != null) {
            cache.clear();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Cache cleared: " + cache);
        }
    }

    public void clear() {
        // The second and later calls do nothing. The account ticket, the validation timer and the
        // registry entry are left as they are.
        if (!cleared) {
            if (logger.isDebugEnabled()) {
                logger.debug("Clearing cache");
            }
            licensedContentSets.clear();
            licensedSoftwareComponentSets.clear();
            validTickets.clear();
            validLicenses.clear();
            validRules.clear();
            propertyRuleSets.clear();
            cleared = true;
        }
    }

    public AccountTicket getAccountTicket() {
        return accountTicket;
    }

    /**
     * Order matters. The validity check comes first, so an invalid ticket leaves this cache and
     * the registry untouched. The timeout is computed before any field changes.
     */
    public synchronized void setAccountTicket(AccountTicket accountTicket) throws InvalidTicketException {
        checkTicketValidity(accountTicket);
        long timeout = determineTimeout(accountTicket, System.currentTimeMillis());
        String currentTicketId = this.accountTicket == null ? null : this.accountTicket.getTicketId();
        String newTicketId = accountTicket.getTicketId();
        this.accountTicket = accountTicket;
        // Each (re)validation gets a new timer rather than resetting the old one. Its non-null ""
        // value marks the account ticket as validated until the timeout passes.
        validationTimer = new TimedCacheValue<String>(timeout, "", false);
        // Keeps the static registry keyed by the current account ticket id. A changed id moves the
        // registration, so the old id no longer finds this cache.
        if (currentTicketId == null) {
            // First account ticket
            caches.put(newTicketId, this);
        } else if (!currentTicketId.equals(newTicketId)) {
            // Actual account ticket changed
            caches.remove(currentTicketId);
            caches.put(newTicketId, this);
        }
        // The account ticket id did not change. Nothing to do.
    }

    /**
     * Caps the validation timeout so the account ticket is revalidated just before its one week
     * lifetime ends. For example, with creation at 0 and the current time at 604,799,000 ms,
     * remainingMs = 604,800,000 - 200 - 604,799,000 = 800, so the result is at most 800 ms. A
     * result of zero or below is replaced by TIMED_OUT_MS, so a positive timeout is always
     * returned.
     */
    long determineTimeout(Ticket ticket, long currentTimeMs) {
        // determine timeout, taking config and creation time into account.
        long timeout = config.getValidationTimeout(ticket.getTimeout());
        long remainingMs = ticket.getCreationTime() + ONE_WEEK - SYNC_MARGIN - currentTimeMs;
        return (remainingMs <= 0) ? TIMED_OUT_MS : Math.min(timeout, remainingMs);
    }

    /**
     * Returns a licenseContentSet for a specific ticket
     *
     * @param ticket The ticket to be evaluated
     * @return The licensed content set
     * @throws InvalidTicketException If the ticket is invalid
     */
    public ContentSet getLicensedContentSet(Ticket ticket) throws InvalidTicketException {

        checkTicketValidity(ticket);

        return getCacheValue(licensedContentSets, ticket.getTicketId());
    }

    /**
     * Sets a new value in the licensedContentSets for a specific ticket
     *
     * @param ticket            The ticket that was checked
     * @param licensedContentSet The new licensed contentSet
     * @throws InvalidTicketException If the ticket is invalid
     */
    public void setLicensedContentSet(Ticket ticket, ContentSet licensedContentSet) throws InvalidTicketException {

        checkTicketValidity(ticket);

        putCacheValue(licensedContentSets, ticket.getTicketId(), licensedContentSet, true);
    }

    /**
     * Returns a licensedSoftwareComponentSet for a specific ticket
     *
     * @param ticket The ticket to be evaluated
     * @return The licensed softwareComponentSet
     * @throws InvalidTicketException If the ticket is invalid
     */
    public SoftwareComponentSet getLicensedSoftwareComponentSet(Ticket ticket) throws InvalidTicketException {

        checkTicketValidity(ticket);

        return getCacheValue(licensedSoftwareComponentSets, ticket.getTicketId());
    }

    /**
     * Sets a new value in the licensedSoftwareComponentSets for a specific ticket
     *
     * @param ticket            The ticket that was checked
     * @param licensedSoftwareComponentSet The new licensed softwareComponentSet
     * @throws InvalidTicketException If the ticket is invalid
     */
    public void setLicensedSoftwareComponentSet(Ticket ticket, SoftwareComponentSet licensedSoftwareComponentSet)
            throws InvalidTicketException {

        checkTicketValidity(ticket);

        putCacheValue(licensedSoftwareComponentSets, ticket.getTicketId(), licensedSoftwareComponentSet, true);
    }

    /**
     * Clears the cached parts associated with this ticket
     *
     * @param ticket The ticket whose cached parts are cleared
     * @throws InvalidTicketException If the ticket is invalid
     */
    public void clear(Ticket ticket) throws InvalidTicketException {
        // first check validity of the ticket
        checkTicketValidity(ticket);
        String ticketId = ticket.getTicketId();

        // propertyRuleSets is keyed by PropertyRuleSetKey and not by ticket id, so it is not
        // cleared here. Use removePropertyRuleSets for it.
        licensedContentSets.remove(ticketId);
        licensedSoftwareComponentSets.remove(ticketId);
        validTickets.remove(ticketId);
        validLicenses.remove(ticketId);
        validRules.remove(ticketId);
    }

    /**
     * Clears a specific ticketId from the validTickets cache of all account tickets
     * and inactivates the validation timer of the account ticket with that id.
     * Does nothing if there are no corresponding entries.
     *
     * @param ticketId The id of the ticket to clear
     */
    public static boolean clearValidTicket(String ticketId) {
        boolean cleared = false;
        if (ticketId == null) {
            return cleared;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Clearing validTickets and inactivating validationTimer for ticket " + LogBuilder.ticketId(ticketId));

        }
        // The ticket id may be an account ticket id or any ticket id held in validTickets. Every
        // cache is scanned for both cases.
        for (Map.Entry<String, SessionCache> entry : caches.entrySet()) {
            String accountTicketId = entry.getKey();
            SessionCache cache = entry.getValue();
            // If there is an active validationTimer for the account ticket, force re-validation by forcibly setting its validation timer timed out.
            if (ticketId.equals(accountTicketId) && !cache.validationTimer.isTimedOut()) {
                // A zero timeout makes the next isValid call revalidate the account ticket with
                // the session service.
                cache.validationTimer = new TimedCacheValue<String>(0, "", false);
                cleared = true;
                if (logger.isDebugEnabled()) {
                    logger.debug("Inactivated validationTimer cache for ticket " + LogBuilder.ticketId(ticketId));
                }
            }
            // The internal call comes before "||" so it runs for every cache and is not
            // short-circuited once cleared is true.
            cleared = cache.clearValidTicketInternal(ticketId) || cleared;
        }
        return cleared;
    }

    private boolean clearValidTicketInternal(String ticketId) {
        if (ticketId == null) {
            return false;
        }
        boolean cleared = validTickets.remove(ticketId) != null;
        if (cleared && logger.isDebugEnabled()) {
            logger.debug("Cleared validTicket for " + LogBuilder.ticketId(ticketId));
        }
        return cleared;

    }

    /**
     * Clears all validTickets from the validTickets cache of all account tickets
     */
    public static boolean clearAllValidTickets() {
        final String methodName = "clearAllValidTickets";

        if (logger.isInfoEnabled()) {
            logger.info(LogBuilder.methodName(methodName)
                    + LogBuilder.message("Clearing all validTickets"));
        }

        long numberOfValidTicketsCleared = 0;

        boolean cleared = false;
        for (Map.Entry<String, SessionCache> entry : caches.entrySet()) {
            SessionCache cache = entry.getValue();
            numberOfValidTicketsCleared += cache.validTickets.size();
            cache.validTickets.clear();
            // If there is an active validationTimer for the account ticket, force re-validation by forcibly setting its validation timer timed out.
            if (!cache.validationTimer.isTimedOut()) {
                cache.validationTimer = new TimedCacheValue<String>(0, "", false);
                cleared = true;
            }
        }

        if (logger.isInfoEnabled()) {
            logger.info(LogBuilder.methodName(methodName)
                    + LogBuilder.message("Number of cleared tickets=" + numberOfValidTicketsCleared + ", number of inactivated validationTimers=" + caches.size()));
        }
        // True when at least one timer was reset or at least one valid ticket entry was removed.
        return cleared || (numberOfValidTicketsCleared > 0);
    }

    /**
     * Returns a ticket that was previously used to validate a specific ticket
     *
     * @param ticket The ticket to be evaluated
     * @return The corresponding ticket that last validated the ticket (null if not applicable)
     * @throws InvalidTicketException If the ticket is invalid
     */
    public Ticket getValidTicket(Ticket ticket) throws InvalidTicketException {
        checkTicketValidity(ticket);

        return getCacheValue(validTickets, ticket.getTicketId());
    }

    /**
     * Returns a ticket that was previously used to validate a specific ticket
     *
     * @param ticketId the id of the ticket to be checked
     * @return The corresponding ticket that last validated the ticket (null if not applicable)
     * @throws InvalidTicketException If the ticket is invalid
     */
    public Ticket getValidTicket(String ticketId) throws InvalidTicketException {

        return getCacheValue(validTickets, ticketId);
    }

    /**
     * Sets the ticket that last validated a specific ticket
     *
     * @param ticket The ticket (to be) evaluated
     * @throws InvalidTicketException If the ticket is invalid
     */
    public void addValidTicket(Ticket ticket) throws InvalidTicketException {
        checkTicketValidity(ticket);

        putTimedCacheValue(validTickets, ticket.getTicketId(), ticket, true);

    }

    /**
     * Clears the cached parts of a ticket from the cache associated with the account ticket
     *
     * @param accountTicket The ticket that was used to create the cache
     * @throws InvalidTicketException If the ticket is invalid
     */
    public static SessionCache clear(AccountTicket accountTicket, Ticket ticket) throws InvalidTicketException {
        // first check validity of the ticket
        checkTicketValidity(accountTicket);
        checkTicketValidity(ticket);
        // This is the account ticket id, which is the key of the registry. The ticket's own id is
        // used only inside clear(Ticket).
        String ticketId = accountTicket.getTicketId();
        if (logger.isDebugEnabled()) {
            logger.debug("Clearing cached part for ticket: " + LogBuilder.ticketId(ticketId)
                    + " from cache for accountTicket: " + LogBuilder.ticketId(accountTicket));
        }

        SessionCache cache = caches.get(ticketId);
        if (cache != null) {
            cache.clear(ticket);
        }

        // Null when no cache is registered for the account ticket.
        return cache;
    }

    /**
     * Returns a set of validLicense for a specific ticket
     *
     * @param ticket The ticket to be evaluated
     * @return The set of validLicense
     * @throws InvalidTicketException If the ticket is invalid
     */
    public LinkedLicense[] getValidLicenses(Ticket ticket) throws InvalidTicketException {
        checkTicketValidity(ticket);

        return getCacheValue(validLicenses, ticket.getTicketId());
    }

    /**
     * Sets the last valid licenses that was used to access a specific ticket
     *
     * @param ticket The ticket (to be) evaluated
     * @throws InvalidTicketException If the ticket is invalid
     */
    public void setValidLicenses(Ticket ticket, LinkedLicense[] linkedLicense) throws InvalidTicketException {
        checkTicketValidity(ticket);

        putCacheValue(validLicenses, ticket.getTicketId(), linkedLicense, true);

    }

    /**
     * Returns a set of validRule for a specific ticket
     *
     * @param ticket The ticket to be evaluated
     * @return The set of validRule
     * @throws InvalidTicketException If the ticket is invalid
     */
    public LinkedRule[] getValidRules(Ticket ticket) throws InvalidTicketException {

        checkTicketValidity(ticket);

        return getCacheValue(validRules, ticket.getTicketId());
    }

    /**
     * Sets the last valid rules that was used to access a specific ticket
     *
     * @param ticket The ticket (to be) evaluated
     * @throws InvalidTicketException If the ticket is invalid
     */
    public void setValidRules(Ticket ticket, LinkedRule[] linkedRules) throws InvalidTicketException {

        checkTicketValidity(ticket);

        putCacheValue(validRules, ticket.getTicketId(), linkedRules, true);
    }


    public static void addExpiredTicket(Ticket expiredTicket) {
        if (expiredTicket != null) {
            String expiredTicketId = expiredTicket.getTicketId();
            // The check and the put share one lock, so a ticket that is already recorded keeps its
            // original expiry instead of having its timer restarted. The nested lock in
            // isExpiredTicket is reentrant.
            synchronized (expiredTickets) {
                if (expiredTicketId != null && !isExpiredTicket(expiredTicketId)) {
                    TimedCacheValue<Boolean> timedValue =
                            new TimedCacheValue<Boolean>(config.getMaxCacheValidationTimeout(), Boolean.TRUE, false);
                    expiredTickets.put(expiredTicketId, timedValue);
                }
            }
        }
    }

    public static boolean isExpiredTicket(Ticket ticket) {
        if (ticket != null) {
            String ticketId = ticket.getTicketId();
            if (ticketId != null) {
                return isExpiredTicket(ticketId);
            }
        }
        return false;
    }

    public static boolean isExpiredTicket(String ticketId) {
        // Timed-out entries are removed lazily here, when they are looked up.
        synchronized (expiredTickets) {
            TimedCacheValue<Boolean> cachedValue = expiredTickets.get(ticketId);
            if (cachedValue != null) {
                if (!cachedValue.isTimedOut()) {
                    return true;
                } else {
                    // Cached value has timed out: clear it
                    if (logger.isDebugEnabled()) {
                        logger.debug("Value " + cachedValue + " has timed out: removing it from the cache");
                    }
                    expiredTickets.remove(ticketId);
                }
            }
        }

        return false;
    }

    public void addPropertyRuleSets(Ticket ticket, String definitionName, boolean allowMultiple, PropertyRuleSet[] prs) {
        PropertyRuleSetKey psKey = new PropertyRuleSetKey(ticket, definitionName, allowMultiple);
        putTimedCacheValue(propertyRuleSets, psKey, prs, true);
    }

    public PropertyRuleSet[] getPropertyRuleSets(Ticket ticket, String definitionName, boolean allowMultiple) {
        PropertyRuleSetKey psKey = new PropertyRuleSetKey(ticket, definitionName, allowMultiple);
        return getCacheValue(propertyRuleSets, psKey);
    }

    public void removePropertyRuleSets(Ticket ticket, String definitionName, boolean allowMultiple) {
        PropertyRuleSetKey psKey = new PropertyRuleSetKey(ticket, definitionName, allowMultiple);
        propertyRuleSets.remove(psKey);
    }

    /**
     * Key for the property rule set cache. Equality depends on Ticket.equals and hashCode, and
     * each field may be null.
     */
    private static class PropertyRuleSetKey {
        private final Ticket ticket;
        private final String definitionName;
        private final boolean allowMultiple;

        private PropertyRuleSetKey(Ticket ticket, String definitionName, boolean allowMultiple) {
            this.ticket = ticket;
            this.definitionName = definitionName;
            this.allowMultiple = allowMultiple;
        }

        public boolean equals(Object o) {
            if (o instanceof PropertyRuleSetKey) {
                PropertyRuleSetKey that = (PropertyRuleSetKey) o;
                return equalsMaybeNull(this.ticket, that.ticket) &&
                        equalsMaybeNull(this.definitionName, that.definitionName) &&
                        this.allowMultiple == that.allowMultiple;
            }
            return false;
        }

        /**
         * Two nulls compare equal, and a null never equals a non-null value.
         */
        private boolean equalsMaybeNull(Object o1, Object o2) {
            if (o1 == null) {
                return o2 == null;
            } else {
                return o1.equals(o2);
            }
        }

        public int hashCode() {
            int result;
            result = (ticket != null ? ticket.hashCode() : 0);
            result = 37 * result + (definitionName != null ? definitionName.hashCode() : 0);
            // Consistent with equals: true adds 0 and false adds 1. For example, with a null
            // ticket and a null name the hash is 0 for true and 1 for false.
            result = 37 * result + (allowMultiple ? 0 : 1);
            return result;
        }
    }

    /**
     * Drops only the registration. The cache's contents are left as they are.
     */
    static void removeTicketId(String ticketId) {
        caches.remove(ticketId);
    }
}
