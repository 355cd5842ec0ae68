/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.glue.context;

import electric.soap.ISOAPInterceptor;
import electric.util.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context of a bound proxy: basic-auth credentials, the HTTP proxy to go through and the
 * interceptors run on each outbound request.
 */
public class ProxyContext extends Context {

    private final List<ISOAPInterceptor> outboundInterceptors = new CopyOnWriteArrayList<ISOAPInterceptor>();
    private String authUser;
    private String authPassword;
    private String proxyHost;
    private int proxyPort = 80;
    private String proxyUser;
    private String proxyPassword;

    public void addOutboundSoapRequestInterceptor(ISOAPInterceptor interceptor) {
        outboundInterceptors.add(interceptor);
    }

    public List<ISOAPInterceptor> getOutboundSoapRequestInterceptors() {
        return outboundInterceptors;
    }

    public String getAuthUser() {
        return authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }
}
