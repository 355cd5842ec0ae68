/*
 * Tests the session cache, which groups valid tickets and licensed content sets under an account
 * ticket id and, once those entries are cleared, asks the SessionService to revalidate the account
 * ticket before serving them again. A reflection proxy stands in for the service: it records each
 * method name it receives and either returns its first argument or, while refuse is set, throws
 * SessionException. It also checks the static list of expired tickets, whose entries live for the
 * configured maximum validation timeout. The static service and timeout are restored after each
 * test.
 */
package com.sytatix.userxs.client.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytatix.userxs.directory.objects.value.ContentSetVO;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.api.SessionService;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;
import com.sytatix.userxs.session.objects.value.TicketVO;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SessionCacheTest {

    /**
     * The real static service, kept so restore can put it back.
     */
    private final SessionService saved = SessionCache.sessionService;
    /**
     * Names of the service methods the proxy received, in call order.
     */
    private final List<Object> validated = new ArrayList<Object>();
    private boolean refuse;
    /**
     * Both tickets are created now with a 600000 ms lifetime, so neither runs out during a test.
     */
    private final AccountTicketVO account = new AccountTicketVO(0, null, "A1", "s", 600000, System.currentTimeMillis(), 0, 0, "owner");
    private final TicketVO ticket = new TicketVO("T1", "s", 600000, System.currentTimeMillis(), 0, 0, "owner");

    @Before
    public void fakeSessionService() {
        // Called before each test so cache state from another test does not carry over.
        SessionCache.initialize();
        SessionCache.setSessionService((SessionService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { SessionService.class }, (proxy, method, args) -> {
                validated.add(method.getName());
                if (refuse) {
                    throw new SessionException("refused");
                }
                // Returning the argument makes validateTicket hand back the ticket it was given,
                // so revalidation succeeds with the same object.
                return args[0];
            }));
    }

    @After
    public void restore() {
        SessionCache.setSessionService(saved);
        // Undoes the zero timeout set in the expired-ticket test.
        AbstractCache.config.setMaxCacheValidationTimeout(600000);
        SessionCache.initialize();
    }

    @Test
    public void keepsValidTicketsAndRevalidatesTheAccountTicketWhenCleared() throws Exception {
        SessionCache cache = SessionCache.getCache(account);
        assertSame(cache, SessionCache.getCache("A1"));
        cache.addValidTicket(ticket);
        assertEquals(ticket, cache.getValidTicket("T1"));
        // Adding and reading a valid ticket needs no call to the service.
        assertTrue(validated.isEmpty());
        // Clearing the account ticket's id marks the cache for revalidation: the next read first
        // calls validateTicket once and then still finds T1.
        assertTrue(SessionCache.clearValidTicket("A1"));
        assertEquals(ticket, cache.getValidTicket("T1"));
        assertEquals("[validateTicket]", validated.toString());
        // Clearing T1 by its own id removes that ticket outright.
        assertTrue(SessionCache.clearValidTicket("T1"));
        assertNull(cache.getValidTicket("T1"));
    }

    @Test
    public void failedRevalidationClearsTheCache() throws Exception {
        SessionCache cache = SessionCache.getCache(account);
        cache.setLicensedContentSet(ticket, new ContentSetVO());
        // Marks every cache for revalidation, so the next read goes through the service.
        assertTrue(SessionCache.clearAllValidTickets());
        refuse = true;
        // The refused revalidation empties the cache, so the content set set earlier is gone.
        assertNull(cache.getLicensedContentSet(ticket));
        refuse = false;
        cache.setLicensedContentSet(ticket, new ContentSetVO());
        assertNotNull(cache.getLicensedContentSet(ticket));
        // The proxy saw two calls in all: the refused one and one that succeeded.
        assertEquals(2, validated.size());
    }

    @Test
    public void partsAndRegistrationFollowTheirTickets() throws Exception {
        SessionCache cache = SessionCache.getCache(account);
        cache.addValidTicket(account);
        cache.addValidTicket(ticket);
        // clear(account, ticket) drops only the given ticket and returns the account's cache.
        assertSame(cache, SessionCache.clear(account, ticket));
        assertNull(cache.getValidTicket(ticket));
        assertNotNull(cache.getValidTicket(account));
        // Replacing the account ticket moves the registration from A1 to A2.
        cache.setAccountTicket(new AccountTicketVO(0, null, "A2", "s", 600000, System.currentTimeMillis(), 0, 0, "owner"));
        assertNull(SessionCache.getCache("A1"));
        assertSame(cache, SessionCache.getCache("A2"));
        // With A1 no longer registered, clear finds no cache and returns null.
        assertNull(SessionCache.clear(account, ticket));
        // At exactly creation time plus ONE_WEEK the timeout is 1, and 1000 ms before that limit
        // it is 800.
        assertEquals(1, cache.determineTimeout(account, account.getCreationTime() + SessionCache.ONE_WEEK));
        assertEquals(800, cache.determineTimeout(account, account.getCreationTime() + SessionCache.ONE_WEEK - 1000));
        try {
            // An account ticket built without values is refused with InvalidTicketException.
            SessionCache.getCache(new AccountTicketVO());
            fail();
        } catch (InvalidTicketException expected) {
        }
        // A null id clears nothing and returns false.
        assertFalse(SessionCache.clearValidTicket(null));
    }

    @Test
    public void expiredTicketsLiveMaxCacheValidationTimeout() {
        SessionCache.addExpiredTicket(ticket);
        assertTrue(SessionCache.isExpiredTicket(ticket));
        // A zero maximum validation timeout makes an expired mark vanish at once.
        AbstractCache.config.setMaxCacheValidationTimeout(0);
        SessionCache.addExpiredTicket(account);
        assertFalse(SessionCache.isExpiredTicket("A1"));
    }
}
