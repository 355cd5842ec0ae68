/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.product;

import electric.http.HTTPMessage;
import electric.net.socket.ISocketFactory;
import electric.util.log.Log;
import electric.util.log.WriterLogger;
import electric.xml.Element;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * Starts the runtime once, from the configuration file {@value #CONFIG_RESOURCE} on the class
 * path. Its root element lists:
 * <ul>
 * <li><code>logger</code>: a WriterLogger class to receive the log events;</li>
 * <li><code>log</code>: a log event type to hand to the loggers;</li>
 * <li><code>socketFactory protocol="..."</code>: the ISocketFactory class of a protocol;</li>
 * <li><code>config</code>: an IConfig class, applied to the root element.</li>
 * </ul>
 */
public final class Product {

    public static final String CONFIG_RESOURCE = "/glue-config.xml";

    private static boolean started;

    /**
     * @throws IllegalStateException when the file is missing or cannot be applied
     */
    public static synchronized void startup() {
        if (started) {
            return;
        }
        started = true;
        try {
            InputStream in = Product.class.getResourceAsStream(CONFIG_RESOURCE);
            if (in == null) {
                throw new IllegalStateException(CONFIG_RESOURCE + " not found on the class path");
            }
            org.w3c.dom.Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            in.close();
            for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (!(child instanceof org.w3c.dom.Element)) {
                    continue;
                }
                String name = child.getNodeName();
                String value = child.getTextContent().trim();
                if ("logger".equals(name)) {
                    Log.addLogger((WriterLogger) Class.forName(value).newInstance());
                } else if ("log".equals(name)) {
                    Log.startLogging(value);
                } else if ("socketFactory".equals(name)) {
                    HTTPMessage.setSocketFactory(((org.w3c.dom.Element) child).getAttribute("protocol"),
                        (ISocketFactory) Class.forName(value).newInstance());
                }
            }
            for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof org.w3c.dom.Element && "config".equals(child.getNodeName())) {
                    ((IConfig) Class.forName(child.getTextContent().trim()).newInstance()).config(new Element(root));
                }
            }
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot apply " + CONFIG_RESOURCE, e);
        }
    }
}
