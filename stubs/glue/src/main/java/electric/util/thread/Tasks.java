/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.thread;

import electric.http.HTTPMessage;

/**
 * The work that the runtime runs in the background: the cleaner of the pool of kept-alive
 * connections.
 */
public class Tasks {

    private static final Tasks SHARED = new Tasks();

    public static Tasks getShared() {
        return SHARED;
    }

    /**
     * Stops the background threads and closes the pooled connections; a later call starts them
     * again.
     */
    public void shutdown() {
        HTTPMessage.shutdown();
    }
}
