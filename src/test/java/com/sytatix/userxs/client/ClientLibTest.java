/*
 * Tests the client library's static lifecycle against a local SOAP endpoint: initializing from
 * Properties or a file, keeping a failed initialization, clearing caches and shutting down. Before
 * each test the endpoint serves the return type of each ServiceFactory method through a proxy that
 * always throws, so a call that reaches the server fails with its own method name. After each test
 * the client is reinitialized from the valid properties, management services are terminated and
 * the endpoint is stopped, so static state does not carry over.
 */
package com.sytatix.userxs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytatix.userxs.client.cache.AccountCache;
import com.sytatix.userxs.client.cache.SessionCache;
import com.sytatix.userxs.client.config.ClientConfiguration;
import com.sytatix.userxs.client.factory.ServiceFactory;
import com.sytatix.userxs.client.management.ClientManagementServices;
import com.sytatix.userxs.client.service.AuditServiceClient;
import com.sytatix.userxs.client.service.UserXSServiceClient;
import com.sytatix.userxs.directory.objects.value.DirectoryContextVO;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;
import com.sytatix.userxs.soap.glue.client.GlueInvocationHandler;
import com.sytatix.userxs.standin.SoapEndpoint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClientLibTest {

    private SoapEndpoint endpoint;
    private Properties properties;

    /** Serves each service by a proxy that refuses every call, so a refusal proves the call arrived. */
    private static <T> void serve(SoapEndpoint endpoint, Class<T> type) {
        // The handler never returns; its exception message is the called method's name, which
        // assertCallReachesServer compares.
        endpoint.register(type, type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
            (proxy, method, args) -> { throw new UnsupportedOperationException(method.getName()); })));
    }

    @Before
    public void start() throws Exception {
        // Port 0 is passed, and the port actually used is read back through getPort when http.url
        // is built.
        endpoint = new SoapEndpoint(0, "/services");
        for (Method create : ServiceFactory.class.getMethods()) {
            serve(endpoint, create.getReturnType());
        }
        properties = new Properties();
        properties.setProperty("transportProtocol", "GLUE_SOAP");
        properties.setProperty("http.url", "http://localhost:" + endpoint.getPort());
        properties.setProperty("soap.services.prefix", "services");
        // initializeFromAFile overrides this to true and then expects management services to be
        // initialized.
        properties.setProperty("initializeMBeans", "false");
    }

    @After
    public void stop() {
        // Reinitializing from the restored properties resets the static client state that a test,
        // such as the failed-initialization one, may have changed.
        ClientLib.initialize(properties);
        ClientManagementServices.terminate();
        endpoint.stop();
    }

    @Test
    public void mainPrintsVersionAndBuild() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // The original System.out is restored in finally, so a throw from main cannot leave later
        // tests writing into the buffer.
        try {
            ClientLib.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The version must start with a digit and contain no '$', and the build must be digits
        // only.
        assertTrue(printed.toString(), printed.toString().trim().matches("UserXS 2 Java client library, version \\d[^$]*, build \\d+"));
    }

    @Test
    public void initializeFromAFileBindsAllEightServices() throws Exception {
        File file = File.createTempFile("userxs2-client", ".properties");
        file.deleteOnExit();
        Properties fromFile = new Properties();
        fromFile.putAll(properties);
        fromFile.setProperty("initializeMBeans", "true");
        try (OutputStream os = new FileOutputStream(file)) {
            fromFile.store(os, null);
        }
        ClientLib.initialize(file.getPath(), true);
        int bound = 0;
        // getDeclaredMethods also returns non-public getters, hence setAccessible; each is static,
        // so it is invoked on null.
        for (Method getter : UserXSServiceClient.class.getDeclaredMethods()) {
            if (getter.getName().matches("get\\w+Service")) {
                getter.setAccessible(true);
                assertTrue(getter.getName(), Proxy.getInvocationHandler(getter.invoke(null)) instanceof GlueInvocationHandler);
                bound++;
            }
        }
        // Exactly eight getters must match get...Service, so adding or removing one changes this
        // count.
        assertEquals(8, bound);
        assertCallReachesServer();
        assertTrue(ClientManagementServices.isInitialized());
    }

    @Test
    public void failedInitializeIsRecordedUntilTheNextSuccess() throws Exception {
        // An initialization with DCL must be refused, and a later service call must fail with a
        // RuntimeException whose cause is that same kind of exception.
        properties.setProperty("transportProtocol", "DCL");
        try {
            ClientLib.initialize(properties);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            AuditServiceClient.getInstance().getSessionEvents("t", "s", false);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof UnsupportedOperationException);
        }
        properties.setProperty("transportProtocol", "GLUE_SOAP");
        // Both the properties and the configuration singleton are set back, so the no-argument
        // initialize succeeds and stop() reinitializes correctly.
        ClientConfiguration.getInstance().setTransportProtocol("GLUE_SOAP");
        ClientLib.initialize();
        assertCallReachesServer();
    }

    private static void assertCallReachesServer() throws Exception {
        try {
            AuditServiceClient.getInstance().getSessionEvents("t", "s", false);
            // Reached only if the call returned instead of being refused by the server's proxy.
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("getSessionEvents", e.getMessage());
        }
    }

    @Test
    public void clearCachesEmptiesTheTicketsCachesAndClearAllCachesDropsThem() throws Exception {
        AccountTicketVO ticket = new AccountTicketVO(0, null, "clear-1", "s", 600000, System.currentTimeMillis(), 0, 0, "owner");
        SessionCache sessionCache = SessionCache.getCache(ticket);
        sessionCache.addValidTicket(ticket);
        AccountCache.getCache(ticket).addEntity(new DirectoryContextVO("Acme", null, null, null, null));
        // The caches must be emptied but the session cache object kept, still found under
        // "clear-1"; clearAllCaches then removes it, and an empty ticket is refused.
        ClientLib.clearCaches(ticket);
        assertNull(sessionCache.getValidTicket(ticket));
        assertNull(AccountCache.getCache(ticket).getEntity("Acme"));
        assertSame(sessionCache, SessionCache.getCache("clear-1"));
        ClientLib.clearAllCaches();
        assertNull(SessionCache.getCache("clear-1"));
        try {
            ClientLib.clearCaches(new AccountTicketVO());
            fail();
        } catch (InvalidTicketException expected) {
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    public void shutdownStopsRefreshersAndManagement() {
        AccountTicketVO ticket = new AccountTicketVO(0, null, "shut-1", "s", 600000, System.currentTimeMillis(), 0, 0, "owner");
        UserXSServiceClient.startTicketRefresh(ticket, ticket);
        ClientManagementServices.initialize();
        // Both the ticket refresh and the management services started above must be stopped.
        ClientLib.shutdown();
        assertFalse(UserXSServiceClient.isRefreshingTicket(ticket, ticket));
        assertFalse(ClientManagementServices.isInitialized());
    }
}
