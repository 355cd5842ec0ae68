/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.http;

import electric.glue.context.ProxyContext;
import electric.net.channel.ChannelPool;
import electric.net.channel.IChannel;
import electric.net.socket.ISocketFactory;
import electric.net.socket.SocketChannel;
import electric.util.Context;
import electric.util.XURL;
import electric.util.product.Product;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One HTTP exchange: it sends the request on a pooled kept-alive channel of the host, or on a new
 * one from the protocol's socket factory, and reads the response headers. A failed attempt is
 * made again on a new channel, up to the number of tries, while the request can be resent. The
 * channel goes back to the pool when both sides keep the connection alive.
 */
public final class HTTPMessage {

    private static final Map<String, ISocketFactory> socketFactories = new ConcurrentHashMap<String, ISocketFactory>();
    private static ChannelPool pool;

    private final OutboundHTTPRequest request;
    private final XURL host;
    private final int tries;
    private final Context context;
    private IChannel channel;
    private InboundHTTPResponse response;

    /**
     * @param url where the request goes; through the HTTP proxy that a ProxyContext names
     */
    public HTTPMessage(OutboundHTTPRequest request, XURL url, int tries, Context context) {
        Product.startup();
        this.request = request;
        this.tries = Math.max(tries, 1);
        this.context = context;
        XURL target = url;
        if (context instanceof ProxyContext) {
            ProxyContext proxyContext = (ProxyContext) context;
            if (!isEmpty(proxyContext.getAuthUser())) {
                request.setHeader("Authorization", basic(proxyContext.getAuthUser(), proxyContext.getAuthPassword()));
            }
            if (!isEmpty(proxyContext.getProxyHost())) {
                target = new XURL(url.getProtocol(), proxyContext.getProxyHost(), proxyContext.getProxyPort(), null, null);
                request.setRequestURI(url.toString());
                if (!isEmpty(proxyContext.getProxyUser())) {
                    request.setHeader("Proxy-Authorization", basic(proxyContext.getProxyUser(), proxyContext.getProxyPassword()));
                }
            }
        }
        this.host = new XURL(target.getProtocol(), target.getHost(), target.getPort(), null, null);
    }

    public static void setSocketFactory(String protocol, ISocketFactory factory) {
        socketFactories.put(protocol, factory);
    }

    /**
     * Stops the pool's cleaner and closes the pooled channels.
     */
    public static synchronized void shutdown() {
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
    }

    private static synchronized ChannelPool getPool() {
        if (pool == null) {
            pool = new ChannelPool();
        }
        return pool;
    }

    public InboundHTTPResponse send() throws IOException {
        IOException failure = null;
        for (int attempt = 1; attempt <= tries; attempt++) {
            try {
                channel = getPool().get(host);
                if (channel instanceof SocketChannel) {
                    ((SocketChannel) channel).setKeptAlive(true);
                } else {
                    channel = open();
                }
                request.setChannel(channel);
                request.setFlushedHeader(false);
                request.flushHeader();
                request.writeSource();
                request.flush();
                response = new InboundHTTPResponse(this);
                response.readHeaders();
                return response;
            } catch (IOException e) {
                failure = e;
                close();
                if (!request.canResendSource()) {
                    break;
                }
            }
        }
        throw failure;
    }

    private IChannel open() throws IOException {
        ISocketFactory factory = socketFactories.get(host.getProtocol());
        if (factory == null) {
            throw new IOException("No socket factory for protocol " + host.getProtocol());
        }
        return new SocketChannel(factory.createSocket(InetAddress.getByName(host.getHost()), host.getPort(), context),
            host.getProtocol());
    }

    public IChannel getChannel() {
        return channel;
    }

    public XURL getHost() {
        return host;
    }

    /**
     * Pools the channel when the request and the response keep the connection alive, else closes
     * it.
     */
    public void releaseChannel() throws IOException {
        if (channel instanceof SocketChannel && response != null && response.isKeepAlive() && request.isKeepAlive()) {
            ((SocketChannel) channel).setKeepAlive(true);
            getPool().put(host, channel);
            channel = null;
        } else {
            close();
        }
    }

    private void close() throws IOException {
        IChannel closing = channel;
        channel = null;
        if (closing != null) {
            closing.close();
        }
    }

    public long getBytesWritten() {
        return channel instanceof SocketChannel ? ((SocketChannel) channel).getBytesWritten() : -1;
    }

    public long getBytesRead() {
        return channel instanceof SocketChannel ? ((SocketChannel) channel).getBytesRead() : -1;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String basic(String user, String password) {
        String credentials = user + ":" + (password == null ? "" : password);
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }
}
