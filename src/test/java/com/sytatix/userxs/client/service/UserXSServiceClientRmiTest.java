package com.sytatix.userxs.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytatix.userxs.client.ClientLib;
import com.sytatix.userxs.client.config.ClientConfiguration;
import com.sytatix.userxs.common.api.SoftwareComponents;
import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.common.interceptors.ejb.EjbCustomMetadataInterceptor;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.security.api.PasswordCredentials;
import com.sytatix.userxs.session.api.ExpiredTicketException;
import com.sytatix.userxs.session.api.SessionService;
import com.sytatix.userxs.session.api.SimpleSessionRequestByAccountName;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.standin.RmiEndpoint;
import com.sytatix.userxs.standin.StandInServer;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class UserXSServiceClientRmiTest {

    private static final String JDOE = "acme/organizations/example/accounts/jdoe";
    private static StandInServer server;
    private static Properties found;

    @BeforeClass
    public static void start() throws Exception {
        found = ClientConfiguration.getInstance().getProperties();
        server = new StandInServer(0, 0);
    }

    @AfterClass
    public static void stop() throws Exception {
        ClientConfiguration.getInstance().loadConfig(found);
        server.stop();
    }

    @Before
    public void initialize() {
        // Re-initializing before each test undoes the failed initialize left by the wrong-URL
        // test.
        ClientLib.initialize(rmi(server.getJnpPort()));
    }

    private static Properties rmi(int port) {
        Properties properties = new Properties();
        properties.setProperty("transportProtocol", "RMI");
        properties.setProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
        properties.setProperty("java.naming.provider.url", "jnp://localhost:" + port);
        properties.setProperty("jnp.disableDiscovery", "true");
        // This property is expected to reach the server as call metadata, as the assertions on
        // getLastCall show.
        properties.setProperty("userxs.ejb.metadata.access", "x");
        return properties;
    }

    private static AccountTicket openSession() throws Exception {
        return SessionServiceClient.getInstance().openSession2(new SimpleSessionRequestByAccountName(JDOE, "Secret-123",
            "terminal", "Terminal", "Acme", "1.0", "http", "localhost", -1, "/"));
    }

    @Test
    public void initializeBindsTheEightServicesOverRmi() throws Exception {
        Object[] services = { UserXSServiceClient.getSessionService(), UserXSServiceClient.getDirectoryService(),
            UserXSServiceClient.getEntityService(), UserXSServiceClient.getStaticAuthorizationService(),
            UserXSServiceClient.getDynamicAuthorizationService(), UserXSServiceClient.getAuthorizationManagementService(),
            UserXSServiceClient.getAuthenticationService(), UserXSServiceClient.getAuditService() };
        for (Object service : services) {
            // Class.getMethods returns methods in no specified order, so the test calls whichever
            // method comes first and checks only that it reached the endpoint.
            Class<?> type = service.getClass().getInterfaces()[0];
            Method method = type.getMethods()[0];
            Object[] args = new Object[method.getParameterCount()];
            for (int a = 0; a < args.length; a++) {
                Class<?> parameter = method.getParameterTypes()[a];
                // Primitive parameters get their default value read from a one-element array (0
                // for int, false for boolean); reference parameters get null.
                args[a] = parameter.isPrimitive() ? Array.get(Array.newInstance(parameter, 1), 0) : null;
            }
            try {
                method.invoke(service, args);
            } catch (InvocationTargetException e) {
                // the stand-in's answer to null arguments
            }
            // The check holds whether the call succeeded or threw, since only the arrival of the
            // call is recorded.
            assertTrue(RmiEndpoint.getLastCall().startsWith(type.getSimpleName() + "." + method.getName() + " "));
        }
    }

    @Test
    public void metadataOfTheClientPropertiesTravelsWithEachCall() throws Exception {
        openSession();
        assertEquals("SessionService.openSession2 metadata={userxs.ejb.metadata.access=x}", RmiEndpoint.getLastCall());
        // Unregistering is per interface: SessionService calls then carry empty metadata, while
        // the AuthenticationService call later in the class still carries it.
        EjbCustomMetadataInterceptor.unregisterMetaData(SessionService.class.getName());
        openSession();
        assertEquals("SessionService.openSession2 metadata={}", RmiEndpoint.getLastCall());
    }

    @Test
    public void sessionLookupAuthenticationAndLicensedSetRunOverRmi() throws Exception {
        AccountTicket ticket = openSession();
        Account account = (Account) DirectoryServiceClient.getInstance().lookup(ticket, JDOE, Account.class.getName());
        assertEquals("jdoe@example.com", account.getContactEmail());
        assertEquals(account.getUniqueId(), AuthenticationServiceClient.getInstance().authenticateCredentials(
            "jdoe@example.com", new PasswordCredentials("Secret-123"), "terminal"));
        assertEquals("[terminal]", SoftwareComponents.getSoftwareComponentIds(
            StaticAuthorizationServiceClient.getInstance().getLicensedSoftwareComponentSet(ticket, JDOE)).toString());
        SessionServiceClient.getInstance().closeSession(ticket);
        try {
            DirectoryServiceClient.getInstance().lookup(ticket, "acme/organizations/example", Organization.class.getName());
            fail();
        } catch (ExpiredTicketException e) {
            // After closeSession the same ticket is refused with an expired-ticket error.
            assertTrue(e.getMessage().startsWith("Ticket has expired, failed ticket: "));
        }
        try {
            // A wrong password still reaches the server, so the recorded call shows the metadata
            // was sent before authentication failed.
            AuthenticationServiceClient.getInstance().authenticateCredentials("jdoe@example.com", new PasswordCredentials("rmi"), "terminal");
            fail();
        } catch (AuthenticationException e) {
            assertEquals("AuthenticationService.authenticateCredentials metadata={userxs.ejb.metadata.access=x}", RmiEndpoint.getLastCall());
        }
    }

    @Test
    public void wrongProviderUrlIsRecordedByInitialize() throws Exception {
        try {
            // With no service on port 1, initialize throws, and later service calls throw a
            // RuntimeException that wraps that failure; finally re-initializes against the real
            // port.
            ClientLib.initialize(rmi(1));
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            AuditServiceClient.getInstance().getSessionEvents("t", "s", false);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Failure occurred during initialize(): ", e.getMessage());
            assertTrue(e.getCause() instanceof IllegalStateException);
        } finally {
            initialize();
        }
    }

    @Test
    public void setHttpHeaderIsUnsupportedOverRmi() {
        try {
            // Setting an HTTP header is refused over RMI with a message naming the header.
            AuditServiceClient.getInstance().setHttpHeader("X-Trace", "t");
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("Cannot set header X-Trace using RMI", e.getMessage());
        }
    }
}
