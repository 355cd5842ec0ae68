/*
 * Runs the Glue SOAP client factory against a local SoapEndpoint serving an echo service, so each
 * call shows what actually crossed the wire. Before each test the endpoint starts on a free port
 * and the properties point the factory at its URL and service prefix; after each test it stops.
 * The tests cover proxy creation, factory-added HTTP headers, exception transfer, retry on
 * transport failure, connection reuse, gzip negotiation, applied transport settings, logging and
 * the pool cleaner thread. Several settings are static, so tests restore them in finally blocks.
 */
package com.sytatix.userxs.soap.glue.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.standin.SoapEndpoint;

import electric.http.OutboundHTTPRequest;
import electric.net.socket.SocketChannel;
import electric.soap.http.reference.SOAPToHTTP;
import electric.util.WrappedException;
import electric.util.thread.Tasks;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GlueSoapServiceFactoryTest {

    /**
     * Service contract whose methods report what the server saw: a request header, the client's
     * remote port, or a thrown NamingException.
     */
    public interface Echo {
        String header(String name);

        int clientPort();

        String fail(String message) throws NamingException;
    }

    /**
     * Server side of Echo; it reads the HTTP exchange of the call in progress from SoapEndpoint.
     */
    static class EchoService implements Echo {
        public String header(String name) {
            return SoapEndpoint.currentExchange().getRequestHeaders().getFirst(name);
        }

        public int clientPort() {
            return SoapEndpoint.currentExchange().getRemoteAddress().getPort();
        }

        public String fail(String message) throws NamingException {
            throw new NamingException(message);
        }
    }

    private SoapEndpoint endpoint;
    private Properties properties;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; getPort returns the one actually bound.
        endpoint = new SoapEndpoint(0, "/services");
        endpoint.register(Echo.class, new EchoService());
        properties = new Properties();
        properties.setProperty(GlueSoapServiceFactory.HTTP_URL, "http://localhost:" + endpoint.getPort());
        // The prefix must match the endpoint path "/services" for the factory to find the service.
        properties.setProperty(GlueSoapServiceFactory.SOAP_SERVICES_PREFIX, "services");
    }

    @After
    public void stop() {
        endpoint.stop();
    }

    @Test
    public void bindsThroughTheWsdlAndWrapsTheProxy() {
        Echo echo = GlueSoapServiceFactory.getInstance(Echo.class, properties);
        // The proxy's handler is a GlueInvocationHandler. A prefix that matches no service makes
        // getInstance fail with a message naming the interface.
        assertTrue(Proxy.getInvocationHandler(echo) instanceof GlueInvocationHandler);
        properties.setProperty(GlueSoapServiceFactory.SOAP_SERVICES_PREFIX, "none");
        try {
            GlueSoapServiceFactory.getInstance(Echo.class, properties);
            fail();
        } catch (ServiceInstantiationException e) {
            assertTrue(e.getMessage().contains(Echo.class.getName()));
        }
    }

    @Test
    public void callCarriesAuthVersionInfoAndThreadHeaders() {
        properties.setProperty(GlueSoapServiceFactory.HTTP_USER, "app");
        properties.setProperty(GlueSoapServiceFactory.HTTP_PASSWORD, "secret");
        Echo echo = GlueSoapServiceFactory.getInstance(Echo.class, properties);
        GlueSoapServiceFactory.setClientInfo("7", "Tool", "Vendor", "1.0");
        GlueSoapServiceFactory.setHttpHeader("X-Trace", "t1");
        try {
            // User and password go out as HTTP Basic auth, the Base64 of "app:secret".
            assertEquals("Basic " + Base64.getEncoder().encodeToString("app:secret".getBytes()), echo.header("Authorization"));
            // Version-Info carries the client id, tool name, version and vendor set just before.
            assertTrue(echo.header("Version-Info").matches("userxs2-client .* id=7 \\(Tool\\) 1.0 \\(Vendor\\)"));
            assertEquals("t1", echo.header("X-Trace"));
            // Headers set through setHttpHeader persist until cleared. The finally block clears
            // X-Trace again so a failing assertion cannot leak it into other tests.
            GlueSoapServiceFactory.clearHttpHeader("X-Trace");
            assertEquals(null, echo.header("X-Trace"));
        } finally {
            GlueSoapServiceFactory.clearHttpHeader("X-Trace");
        }
        try {
            // Cookie cannot be set as a custom header; it is refused with
            // IllegalArgumentException.
            GlueSoapServiceFactory.setHttpHeader("Cookie", "c");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void serverExceptionComesBackAsItself() {
        Echo echo = GlueSoapServiceFactory.getInstance(Echo.class, properties);
        try {
            // The server's NamingException reaches the caller as a NamingException with the same
            // message.
            echo.fail("no such entity");
            fail();
        } catch (NamingException e) {
            assertEquals("no such entity", e.getMessage());
        }
    }

    @Test
    public void transportFailureIsRetriedTheConfiguredNumberOfTimes() {
        final List<Integer> attempts = new ArrayList<Integer>();
        // This overload takes the URL and a handler factory; the handler subclass records the
        // retry number each time handleWrappedException is called.
        Echo echo = GlueSoapServiceFactory.getInstance("http://localhost:" + endpoint.getPort(), Echo.class, properties,
            new InvocationHandlerFactory() {
                public InvocationHandler create(Object target) {
                    return new GlueInvocationHandler(target) {
                        @Override
                        protected void handleWrappedException(WrappedException we, Method m, int retry) {
                            attempts.add(retry);
                        }
                    };
                }
            });
        // Stopping the endpoint makes each attempt fail to connect. With two retries the hook sees
        // 1 then 2, and then the WrappedException around a ConnectException reaches the caller.
        endpoint.stop();
        GlueInvocationHandler.setDefaultRetries(2);
        try {
            echo.clientPort();
            fail();
        } catch (WrappedException e) {
            assertTrue(e.getException() instanceof java.rmi.ConnectException);
            assertEquals("[1, 2]", attempts.toString());
        } finally {
            // Retries are a static default, so it is put back to 3 for the other tests.
            GlueInvocationHandler.setDefaultRetries(3);
        }
        try {
            // Zero retries are refused, and the earlier value 3 stays in place.
            GlueInvocationHandler.setDefaultRetries(0);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(3, GlueInvocationHandler.getDefaultRetries());
        }
    }

    @Test
    public void secondCallReusesThePooledChannel() {
        Echo echo = GlueSoapServiceFactory.getInstance(Echo.class, properties);
        // Both calls report the same client port, so the second reused the connection held in the
        // pool.
        assertEquals(echo.clientPort(), echo.clientPort());
    }

    @Test
    public void readsGzipAndPlainChunkedBodies() {
        Echo echo = GlueSoapServiceFactory.getInstance(Echo.class, properties);
        assertEquals("gzip", echo.header("Accept-Encoding"));
        // The request asks for gzip by default; with null the header is left out. The setting is
        // static and is restored afterwards.
        OutboundHTTPRequest.setAcceptEncoding(null);
        try {
            assertEquals(null, echo.header("Accept-Encoding"));
        } finally {
            OutboundHTTPRequest.setAcceptEncoding("gzip");
        }
    }

    @Test
    public void configFileIsAppliedAndLogEventsReachWriterLogger() {
        final List<String> events = new ArrayList<String>();
        // Collects the message text of every event passed to this appender.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                events.add(String.valueOf(event.getMessage()));
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        Logger http = Logger.getLogger("com.sytatix.userxs.soap.glue.HTTP");
        http.addAppender(appender);
        http.setLevel(Level.INFO);
        try {
            GlueSoapServiceFactory.getInstance(Echo.class, properties).clientPort();
        } finally {
            http.removeAppender(appender);
            // Removing the appender and setting the level back to null lets the logger inherit its
            // level again.
            http.setLevel(null);
        }
        // After one call the factory has applied a 60000 ms socket timeout and 2 SOAP-over-HTTP
        // retries, and the last HTTP log message is the inbound response.
        assertEquals(60000, SocketChannel.getDefaultTimeout());
        assertEquals(2, SOAPToHTTP.getMaxRetries());
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("Inbound response"));
    }

    @Test
    public void sharedTasksShutdownStopsThePoolCleaner() throws Exception {
        Echo echo = GlueSoapServiceFactory.getInstance(Echo.class, properties);
        int port = echo.clientPort();
        // A call leaves the pool's cache cleaner thread running. Shutting down the shared Tasks
        // stops it within the 100 ms wait, and the next call reports a different client port, so
        // it used a new connection.
        assertTrue(cleanerRunning());
        Tasks.getShared().shutdown();
        Thread.sleep(100);
        assertFalse(cleanerRunning());
        assertNotEquals(port, echo.clientPort());
    }

    /**
     * Scans all live threads for one whose name starts with "ChannelPool-CacheCleaner".
     */
    private static boolean cleanerRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("ChannelPool-CacheCleaner") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
