/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.glue.context;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Properties of the calling thread. The stand-in sets none, so none are found.
 */
public class ThreadContext {

    public static Enumeration removeProperties(String name) {
        return Collections.emptyEnumeration();
    }

    public static String getStringProperty(String name) {
        return null;
    }
}
