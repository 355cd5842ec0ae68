/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.xml;

/**
 * Thrown for XML that cannot be read.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
