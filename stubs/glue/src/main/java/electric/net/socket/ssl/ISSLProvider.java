/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.net.socket.ssl;

import electric.util.Context;

import java.io.IOException;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Supplies the factories of SSL sockets.
 */
public interface ISSLProvider {

    SSLSocketFactory getSSLSocketFactory(Context context) throws IOException;

    SSLServerSocketFactory getSSLServerSocketFactory(Context context) throws IOException;
}
