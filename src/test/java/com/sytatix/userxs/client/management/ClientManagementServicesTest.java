/*
 * Tests the JMX side of the client: initialize registers a log management bean and a session cache
 * management bean, on the platform MBean server by default or on a server passed in, and terminate
 * unregisters them. Operations are invoked through the server by name, so an exception thrown by a
 * bean reaches the caller wrapped in RuntimeMBeanException. Each test starts and ends with
 * SessionCache reset and the services torn down, so registrations do not leak from one test to the
 * next.
 */
package com.sytatix.userxs.client.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytatix.userxs.client.cache.SessionCache;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClientManagementServicesTest {

    /**
     * Signature for a two-String operation, since MBeanServer.invoke selects the operation by
     * parameter class names.
     */
    private static final String[] TWO_STRINGS = { String.class.getName(), String.class.getName() };
    private final MBeanServer platform = ManagementFactory.getPlatformMBeanServer();
    private ObjectName logManagement;
    private ObjectName sessionCacheManagement;

    @Before
    public void start() throws Exception {
        logManagement = new ObjectName("UserXSClient:type=LogManagement");
        sessionCacheManagement = new ObjectName("UserXSClient:type=SessionCacheManagement");
        SessionCache.initialize();
        ClientManagementServices.initialize();
    }

    @After
    public void stop() {
        ClientManagementServices.terminate();
        // A null level makes the logger inherit from its parent again, undoing setLevel.
        Logger.getLogger("test.jmx").setLevel(null);
        SessionCache.initialize();
    }

    @Test
    public void registersBothBeansOnceOnThePlatformServerOrAGivenOne() throws Exception {
        assertTrue(ClientManagementServices.isInitialized());
        // Without an argument, initialize uses the JVM's platform server.
        assertSame(platform, ClientManagementServices.getMBeanServer());
        assertTrue(platform.isRegistered(logManagement) && platform.isRegistered(sessionCacheManagement));
        // Registering a bean that is already registered returns false.
        assertFalse(ClientManagementServices.register(LogManagement.getInstance()));
        ClientManagementServices.terminate();
        assertFalse(platform.isRegistered(logManagement) || platform.isRegistered(sessionCacheManagement));
        MBeanServer given = MBeanServerFactory.newMBeanServer();
        ClientManagementServices.initialize(given);
        assertTrue(given.isRegistered(logManagement) && given.isRegistered(sessionCacheManagement));
    }

    @Test
    public void setLevelChangesALog4jLoggerAndRefusesAnUnknownLevel() throws Exception {
        // Name and level are trimmed and the level is matched regardless of case, so these padded
        // values set DEBUG.
        platform.invoke(logManagement, "setLevel", new Object[] { " test.jmx ", "Debug " }, TWO_STRINGS);
        assertEquals(Level.DEBUG, Logger.getLogger("test.jmx").getLevel());
        try {
            // An unknown level name throws IllegalArgumentException inside the bean, which the
            // server wraps.
            platform.invoke(logManagement, "setLevel", new Object[] { "test.jmx", "verbose" }, TWO_STRINGS);
            fail();
        } catch (RuntimeMBeanException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void clearsValidTicketsThroughJmx() throws Exception {
        AccountTicketVO ticket = new AccountTicketVO(0, null, "M1", "s", 600000, System.currentTimeMillis(), 0, 0, "owner");
        SessionCache.getCache(ticket).addValidTicket(ticket);
        String[] oneString = { String.class.getName() };
        // true only while the id names a cached valid ticket; a second clear or a null id returns
        // false.
        assertEquals(true, platform.invoke(sessionCacheManagement, "clearValidTicket", new Object[] { "M1" }, oneString));
        assertEquals(false, platform.invoke(sessionCacheManagement, "clearValidTicket", new Object[] { "M1" }, oneString));
        assertEquals(false, platform.invoke(sessionCacheManagement, "clearValidTicket", new Object[] { null }, oneString));
        SessionCache.getCache(new AccountTicketVO(0, null, "M2", "s", 600000, System.currentTimeMillis(), 0, 0, "owner"));
        // true while there was something to clear; the second call finds nothing.
        assertEquals(true, platform.invoke(sessionCacheManagement, "clearAllValidTickets", null, null));
        assertEquals(false, platform.invoke(sessionCacheManagement, "clearAllValidTickets", null, null));
    }
}
