/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.context;

import electric.util.Context;
import electric.xml.Element;

/**
 * Copies configuration values into contexts.
 */
public class ContextUtil {

    /**
     * Sets the context property of the given name to the text of the element's child of that
     * name, when there is one.
     */
    public static void copyToContext(Context context, Element element, String name) {
        if (element.hasElement(name)) {
            context.setProperty(name, element.getString(name));
        }
    }
}
