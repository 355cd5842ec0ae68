/*
 * Tests SessionServiceClient with a fresh StandIn rule for each test. It covers opening sessions
 * by name, by email and together with an account. It also checks ticket validation backed by
 * SessionCache, client-side expiry after a close or a failure, ticket refreshers, opening sessions
 * as another account, related objects filtered by class, and retired operations. The client and
 * ClientConfiguration are singletons shared by every test. The refresh test therefore restores the
 * automatic refresh flag and stops all refreshers in a finally block.
 */
package com.sytatix.userxs.client.service;

import static com.sytatix.userxs.client.service.StandIn.*;
import static org.junit.Assert.*;

import com.sytatix.userxs.client.ClientLib;
import com.sytatix.userxs.client.cache.SessionCache;
import com.sytatix.userxs.client.config.ClientConfiguration;
import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.directory.api.AccountWithTicket;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.security.api.PasswordCredentials;
import com.sytatix.userxs.session.api.ExpiredTicketException;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.api.SessionRequestByEmail;
import com.sytatix.userxs.session.api.SimpleSessionRequestByEmail;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;

import org.junit.Rule;
import org.junit.Test;

public class SessionServiceClientTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Both are singletons, so a flag set on config stays in effect for later tests unless it is
     * reset.
     */
    private final SessionServiceClient sessions = SessionServiceClient.getInstance();
    private final ClientConfiguration config = ClientConfiguration.getInstance();

    @Test
    public void sessionsOpenByNameOrEmailAndAWrongPasswordIsRefused() throws Exception {
        // The same request object is reused below with only its password changed.
        SessionRequestByEmail request = new SessionRequestByEmail();
        request.setContactEmail("jdoe@example.com");
        request.setCredentials(new PasswordCredentials("Secret-123"));
        assertEquals(JDOE, sessions.openSession(request).getOwnerName());
        assertEquals(ASMITH, open(ASMITH).getOwnerName());
        AccountWithTicket opened = sessions.openSessionWithAccount(new SimpleSessionRequestByEmail("pmartin@other.example.com", "Secret-321",
            "tests", "Tests", "Acme", "1", "http", "localhost", -1, "/"));
        assertEquals(PMARTIN, opened.getAccountTicket().getOwnerName());
        touch(PMARTIN);
        // The ticket returned with the account is usable for a directory lookup of that same
        // account.
        assertNull(DirectoryServiceClient.getInstance().lookup(opened.getAccountTicket(), PMARTIN, null).getDescription());
        request.setCredentials(new PasswordCredentials("Secret-124"));
        // Changing only the password makes the same request fail with AuthenticationException.
        assertThrows(AuthenticationException.class, () -> sessions.openSession(request));
    }

    @Test
    public void validateTicketAsksTheServerOnceThenAnswersFromTheSessionCache() throws Exception {
        AccountTicket ticket = open(JDOE), other = open(ASMITH);
        // Clearing first forces this validation to reach the server.
        ClientLib.clearCaches(ticket);
        assertEquals(JDOE, sessions.validateTicket(ticket.getTicketId()).getOwnerName());
        ClientLib.clearCaches(ticket);
        Ticket validated = sessions.validateTicket(ticket, ticket);
        // The two-ticket form returns a new ticket object, and that exact object is the one stored
        // in the session cache.
        assertNotSame(ticket, validated);
        assertSame(validated, SessionCache.getCache(ticket.getTicketId()).getAccountTicket());
        assertEquals(ASMITH, sessions.validateTicket(ticket, other).getOwnerName());
        store().closeTicket(ticket);
        store().closeTicket(other);
        // With both tickets closed on the store, validation still succeeds, which shows the
        // answers now come from the session cache.
        assertEquals(JDOE, sessions.validateTicket(ticket, ticket).getOwnerName());
        assertEquals(ASMITH, sessions.validateTicket(ticket, other).getOwnerName());
        assertEquals(JDOE, sessions.validateTicket(ticket.getTicketId()).getOwnerName());
        // A null ticket id is refused with InvalidTicketException.
        assertThrows(InvalidTicketException.class, () -> sessions.validateTicket((String) null));
    }

    @Test
    public void aClosedTicketFailsAsExpiredWithoutAskingTheServer() throws Exception {
        AccountTicket ticket = open(JDOE);
        // Closing through the client marks the ticket, so later validation and a second close both
        // fail with ExpiredTicketException and their own messages.
        sessions.closeSession(ticket);
        ExpiredTicketException e = assertThrows(ExpiredTicketException.class, () -> sessions.validateTicket(ticket, ticket));
        assertTrue(e.getMessage(), e.getMessage().startsWith("Ticket already failed once"));
        assertThrows(ExpiredTicketException.class, () -> sessions.validateTicket(ticket.getTicketId()));
        e = assertThrows(ExpiredTicketException.class, () -> sessions.closeSession(ticket));
        assertTrue(e.getMessage().startsWith("Ticket already expired, no need to close it again on the server"));
    }

    @Test
    public void anUnknownTicketStopsItsRefresherAndClearsItsCache() throws Exception {
        // A ticket with the id "forged" is cached and given a refresher; the server has no record
        // of it.
        AccountTicket forged = new AccountTicketVO(0, null, "forged", "s", 600000, System.currentTimeMillis(), 0, 0, JDOE);
        SessionCache.getCache(forged).addValidTicket(forged);
        UserXSServiceClient.startTicketRefresh(forged, forged);
        // When the server rejects the ticket, its refresher stops and the cache entry under
        // "forged" is removed.
        assertThrows(InvalidTicketException.class, () -> sessions.getSessionRelatedObjects(forged, forged, null));
        assertFalse(UserXSServiceClient.isRefreshingTicket(forged, forged));
        assertNull(SessionCache.getCache("forged"));
    }

    @Test
    public void automaticRefreshKeepsATicketAliveAndStartsAgainAfterStopAll() throws Exception {
        Account account = store().get(PMARTIN, Account.class);
        // The short timeout makes a ticket without a refresher expire during the sleep below.
        account.setTicketTimeout(800);
        store().put(account);
        config.setUseAutomaticTicketRefresh(true);
        try {
            // Clears refreshers left by earlier tests before opening a ticket that should get one.
            UserXSServiceClient.stopAllTicketRefreshers();
            AccountTicket kept = open(PMARTIN);
            assertTrue(UserXSServiceClient.isRefreshingTicket(kept, kept));
            AccountTicket brief = new AccountTicketVO(0, null, "brief", "s", 1, System.currentTimeMillis(), 0, 0, JDOE);
            // This ticket differs from the forged one in its id and its fifth constructor
            // argument, and startTicketRefresh refuses it with IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> UserXSServiceClient.startTicketRefresh(brief, brief));
            // With the flag off, the ticket opened next has no refresher.
            config.setUseAutomaticTicketRefresh(false);
            AccountTicket left = open(PMARTIN);
            Thread.sleep(1700);
            // The refreshed ticket is still known to the store after the sleep.
            assertEquals(PMARTIN, store().checkTicket(kept).getOwnerName());
            // The first server failure marks the expired ticket, so the later validation fails
            // locally with "already failed once".
            assertThrows(ExpiredTicketException.class, () -> DirectoryServiceClient.getInstance().lookup(left, "acme", null));
            ExpiredTicketException e = assertThrows(ExpiredTicketException.class, () -> sessions.validateTicket(left, left));
            assertTrue(e.getMessage(), e.getMessage().startsWith("Ticket already failed once"));
        } finally {
            // Switches the flag on, stops every refresher, then switches it off, leaving later
            // tests with no refreshers and the flag off.
            config.setUseAutomaticTicketRefresh(true);
            UserXSServiceClient.stopAllTicketRefreshers();
            config.setUseAutomaticTicketRefresh(false);
        }
    }

    @Test
    public void aSystemAccountOpensSessionsAsOthers() throws Exception {
        AccountTicket admin = open(ADMIN);
        assertEquals(JDOE, sessions.openSessionAs(admin, JDOE).getOwnerName());
        // The target account can be named directly or by email together with EXAMPLE.
        assertEquals(ASMITH, sessions.openSessionAs(admin, "asmith@example.com", EXAMPLE).getOwnerName());
    }

    @Test
    public void sessionRelatedObjectsAreThoseOfTheQueriedClass() throws Exception {
        AccountTicket ticket = open(JDOE);
        DirectoryEntity[] groups = sessions.getSessionRelatedObjects(ticket, ticket, new Query<AccountGroup>(AccountGroup.class));
        // The AccountGroup query returns the staff group together with the EXAMPLE entry and its
        // london site.
        assertEquals("[acme/groups/staff, " + EXAMPLE + ", " + EXAMPLE + "/sites/london]", names(groups));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void retiredOperationsDoNotCallTheServer() throws Exception {
        // Called with null arguments, refreshTicket returns null and recordUsage returns normally,
        // while the other three throw UnsupportedOperationException.
        assertNull(sessions.refreshTicket(null, null));
        sessions.recordUsage(null, null, null, null);
        assertThrows(UnsupportedOperationException.class, () -> sessions.validateTickets(null));
        assertThrows(UnsupportedOperationException.class, () -> sessions.getAllTickets(null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> sessions.getSessionCount(null, null));
    }
}
