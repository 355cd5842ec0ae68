/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util;

/**
 * Carries a checked failure, such as a transport failure, through a call that cannot declare it.
 */
public class WrappedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WrappedException(Throwable exception) {
        super(exception.toString(), exception);
    }

    public Throwable getException() {
        return getCause();
    }
}
