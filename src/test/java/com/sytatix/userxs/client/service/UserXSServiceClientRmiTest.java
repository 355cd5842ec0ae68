package com.sytatix.userxs.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytatix.userxs.authorization.api.AuthorizationManagementService;
import com.sytatix.userxs.authorization.api.DynamicAuthorizationService;
import com.sytatix.userxs.authorization.api.StaticAuthorizationService;
import com.sytatix.userxs.client.ClientLib;
import com.sytatix.userxs.client.config.ClientConfiguration;
import com.sytatix.userxs.common.interceptors.ejb.EjbCustomMetadataInterceptor;
import com.sytatix.userxs.directory.api.AuditService;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.api.EntityService;
import com.sytatix.userxs.security.api.AuthenticationService;
import com.sytatix.userxs.session.api.SessionService;
import com.sytatix.userxs.standin.RmiEndpoint;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class UserXSServiceClientRmiTest {

    private static final Class<?>[] SERVICES = { SessionService.class, DirectoryService.class, EntityService.class,
        StaticAuthorizationService.class, DynamicAuthorizationService.class, AuthorizationManagementService.class,
        AuthenticationService.class, AuditService.class };
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static RmiEndpoint endpoint;
    private static Properties found;

    @BeforeClass
    public static void start() throws Exception {
        found = ClientConfiguration.getInstance().getProperties();
        endpoint = new RmiEndpoint(0);
        for (Class<?> type : SERVICES) {
            register(type);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        ClientConfiguration.getInstance().loadConfig(found);
        endpoint.stop();
    }

    @Before
    public void initialize() {
        ClientLib.initialize(rmi(endpoint.getPort()));
        calls.clear();
    }

    @SuppressWarnings("unchecked")
    private static <T> void register(final Class<T> type) throws Exception {
        endpoint.register(type, (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            calls.add(type.getSimpleName() + "." + method.getName() + RmiEndpoint.currentMetaData());
            return defaultValue(method.getReturnType());
        }));
    }

    private static Object defaultValue(Class<?> type) {
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    private static Properties rmi(int port) {
        Properties properties = new Properties();
        properties.setProperty("transportProtocol", "RMI");
        properties.setProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
        properties.setProperty("java.naming.provider.url", "jnp://localhost:" + port);
        properties.setProperty("jnp.disableDiscovery", "true");
        properties.setProperty("userxs.ejb.metadata.access", "x");
        return properties;
    }

    @Test
    public void initializeBindsTheEightServicesOverRmi() throws Exception {
        Object[] services = { UserXSServiceClient.getSessionService(), UserXSServiceClient.getDirectoryService(),
            UserXSServiceClient.getEntityService(), UserXSServiceClient.getStaticAuthorizationService(),
            UserXSServiceClient.getDynamicAuthorizationService(), UserXSServiceClient.getAuthorizationManagementService(),
            UserXSServiceClient.getAuthenticationService(), UserXSServiceClient.getAuditService() };
        for (int i = 0; i < SERVICES.length; i++) {
            Method method = SERVICES[i].getMethods()[0];
            Object[] args = new Object[method.getParameterCount()];
            for (int a = 0; a < args.length; a++) {
                args[a] = defaultValue(method.getParameterTypes()[a]);
            }
            method.invoke(services[i], args);
            assertTrue(calls.get(i).startsWith(SERVICES[i].getSimpleName() + "." + method.getName() + "{"));
        }
    }

    @Test
    public void metadataOfTheClientPropertiesReachesTheServer() throws Exception {
        AuditServiceClient.getInstance().getSessionEvents("t", "s", false);
        assertEquals("[AuditService.getSessionEvents{userxs.ejb.metadata.access=x}]", calls.toString());
    }

    @Test
    public void callWithoutRegisteredMetadataStillGoesThrough() throws Exception {
        EjbCustomMetadataInterceptor.unregisterMetaData(AuditService.class.getName());
        AuditServiceClient.getInstance().getSessionEvents("t", "s", false);
        assertEquals("[AuditService.getSessionEvents{}]", calls.toString());
    }

    @Test
    public void wrongProviderUrlIsRecordedByInitialize() throws Exception {
        try {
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
            AuditServiceClient.getInstance().setHttpHeader("X-Trace", "t");
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("Cannot set header X-Trace using RMI", e.getMessage());
        }
    }
}
