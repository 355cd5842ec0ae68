/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.net.socket.ssl.providers.installed;

import electric.net.socket.ssl.ISSLProvider;
import electric.util.Context;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * The SSL factories of the JVM's installed provider, set up by the javax.net.ssl system
 * properties.
 */
public class InstalledProvider implements ISSLProvider {

    public InstalledProvider() throws Exception {
    }

    public SSLSocketFactory getSSLSocketFactory(Context context) {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    public SSLServerSocketFactory getSSLServerSocketFactory(Context context) {
        return (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
    }
}
