/* Stand-in for the UserXS 2 server's SOAP front end (the server is not rebuilt). */
package com.sytatix.userxs.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import electric.soap.SOAPMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves Java objects as SOAP services over HTTP on 127.0.0.1: for each interface registered,
 * <code>&lt;prefix&gt;/&lt;SimpleName&gt;.wsdl</code> (a WSDL naming the endpoint) and
 * <code>&lt;prefix&gt;/&lt;SimpleName&gt;</code>, where a POST carries a call in the GLUE
 * stand-in's encoding. Responses are sent chunked, gzip-encoded when the request accepts gzip.
 * Each call is logged with its Version-Info and custom headers.
 */
public class SoapEndpoint {

    private static final Log logger = LogFactory.getLog(SoapEndpoint.class);

    /** Headers of HTTP and SOAP themselves; the others are logged as custom headers. */
    private static final Set<String> PLAIN_HEADERS = new HashSet<String>(Arrays.asList("Host", "Connection",
        "User-agent", "Accept-encoding", "Content-type", "Content-length", "Soapaction", "Authorization", "Version-info"));

    private static final ThreadLocal<HttpExchange> CURRENT = new ThreadLocal<HttpExchange>();

    static {
        // Answers without waiting for delayed acknowledgements; read when the JVM's first HTTP
        // server starts.
        System.setProperty("sun.net.httpserver.nodelay", "true");
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String prefix;
    private final Map<String, Object[]> services = new ConcurrentHashMap<String, Object[]>();

    /**
     * @param port 0 for a free port
     * @param prefix path of the services, such as "/services"
     */
    public SoapEndpoint(int port, String prefix) throws IOException {
        this.prefix = prefix.endsWith("/") ? prefix : prefix + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext(this.prefix, this::handle);
        server.start();
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type.getName().substring(type.getName().lastIndexOf('.') + 1), new Object[] { type, service });
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * @return the HTTP exchange of the call that the current thread serves, null outside a call
     */
    public static HttpExchange currentExchange() {
        return CURRENT.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(prefix.length());
            boolean wsdl = name.endsWith(".wsdl");
            Object[] service = services.get(wsdl ? name.substring(0, name.length() - 5) : name);
            if (service == null) {
                send(exchange, 404, "text/plain", ("No service " + name).getBytes(StandardCharsets.UTF_8));
            } else if (wsdl) {
                send(exchange, 200, "text/xml; charset=utf-8", wsdl(name.substring(0, name.length() - 5)));
            } else {
                CURRENT.set(exchange);
                SOAPMessage response = call((Class<?>) service[0], service[1], SOAPMessage.read(readAll(exchange.getRequestBody())));
                send(exchange, response.isFault() ? 500 : 200, "text/xml; charset=utf-8", response.toBytes());
            }
        } catch (Exception e) {
            logger.error("Request " + exchange.getRequestURI() + " failed", e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            CURRENT.remove();
            exchange.close();
        }
    }

    private SOAPMessage call(Class<?> type, Object service, SOAPMessage request) throws Exception {
        Object[] body = (Object[]) request.getBody();
        Method method = find(type, (String) body[0], (String[]) body[1]);
        log(type, method);
        try {
            return new SOAPMessage(method.invoke(service, (Object[]) body[2]), false);
        } catch (InvocationTargetException e) {
            return new SOAPMessage(e.getCause(), true);
        }
    }

    private static Method find(Class<?> type, String name, String[] typeNames) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == typeNames.length) {
                boolean match = true;
                for (int i = 0; i < types.length && match; i++) {
                    match = types[i].getName().equals(typeNames[i]);
                }
                if (match) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + Arrays.toString(typeNames));
    }

    private void log(Class<?> type, Method method) {
        if (logger.isInfoEnabled()) {
            StringBuilder custom = new StringBuilder();
            for (Map.Entry<String, List<String>> header : currentExchange().getRequestHeaders().entrySet()) {
                if (!PLAIN_HEADERS.contains(header.getKey())) {
                    custom.append(' ').append(header.getKey()).append('=').append(header.getValue());
                }
            }
            logger.info(type.getSimpleName() + "." + method.getName() + " Version-Info="
                + currentExchange().getRequestHeaders().getFirst("Version-Info") + custom);
        }
    }

    /**
     * The WSDL built here names only the service and its address and declares no messages, port
     * types or bindings, so a client can learn the endpoint from it but not the operations, unlike
     * a full WSDL description of a service.
     */
    private byte[] wsdl(String name) {
        String location = "http://127.0.0.1:" + getPort() + prefix + name;
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><definitions name=\"" + name
            + "\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\">"
            + "<service name=\"" + name + "\"><port name=\"" + name + "Port\"><soap:address location=\"" + location
            + "\"/></port></service></definitions>").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Keep-Alive", "timeout=5");
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        boolean gzip = "POST".equals(exchange.getRequestMethod()) && accept != null && accept.contains("gzip");
        if (gzip) {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, "POST".equals(exchange.getRequestMethod()) ? 0 : body.length);
        OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
