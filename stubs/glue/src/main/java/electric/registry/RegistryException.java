/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.registry;

/**
 * Thrown when a service cannot be bound.
 */
public class RegistryException extends Exception {

    private static final long serialVersionUID = 1L;

    public RegistryException(String message, Throwable cause) {
        super(message, cause);
    }
}
