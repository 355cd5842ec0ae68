/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Named properties of a proxy, a call or the application. A property missing from a context is
 * looked up in the application context.
 */
public class Context {

    private static final Context APPLICATION = new Context();

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public static Context application() {
        return APPLICATION;
    }

    public synchronized void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        Object value;
        synchronized (this) {
            value = properties.get(name);
        }
        return value == null && this != APPLICATION ? APPLICATION.getProperty(name) : value;
    }
}
