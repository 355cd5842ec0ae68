/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.glue.context;

import electric.util.Context;

/**
 * Settings of the whole application, kept in the application context.
 */
public class ApplicationContext {

    /**
     * @return false only when the application context's "keepAlive" is "false"
     */
    public static boolean isKeepAlive() {
        Object keepAlive = Context.application().getProperty("keepAlive");
        return keepAlive == null || Boolean.valueOf(keepAlive.toString().trim());
    }
}
