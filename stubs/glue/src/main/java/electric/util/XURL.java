/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A URL split into protocol, host, port and file. Two XURLs are equal when all four are.
 */
public class XURL {

    private final String protocol;
    private final String host;
    private final int port;
    private final String file;

    /**
     * @throws IllegalArgumentException when the text is not a URL
     */
    public XURL(String url) {
        try {
            URL parsed = new URL(url);
            protocol = parsed.getProtocol();
            host = parsed.getHost();
            port = parsed.getPort() >= 0 ? parsed.getPort() : parsed.getDefaultPort();
            file = parsed.getFile().length() == 0 ? "/" : parsed.getFile();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Not a URL: " + url, e);
        }
    }

    /**
     * @param ref not kept: a reference plays no part in a request
     */
    public XURL(String protocol, String host, int port, String file, String ref) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.file = file;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getFile() {
        return file;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XURL)) {
            return false;
        }
        XURL other = (XURL) o;
        return toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return protocol + "://" + host + ":" + port + (file == null ? "" : file);
    }
}
