/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.net.socket;

import electric.util.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Creates the sockets of one protocol.
 */
public interface ISocketFactory {

    Socket createSocket(Socket socket, String host, int port, boolean autoClose, Context context) throws IOException;

    Socket createSocket(InetAddress host, int port, Context context) throws IOException;

    Socket createSocket(InetAddress localHost, int localPort, InetAddress host, int port, Context context) throws IOException;

    ServerSocket createServerSocket(int port, int backlog, InetAddress address, Context context) throws IOException;

    String getProtocol();
}
