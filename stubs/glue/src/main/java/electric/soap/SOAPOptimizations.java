/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.soap;

/**
 * The optimizations that a message announces in its GLUEOptimized header; the stand-in uses
 * none itself.
 */
public class SOAPOptimizations {

    private final String description;

    private SOAPOptimizations(String description) {
        this.description = description;
    }

    public static SOAPOptimizations getSOAPOptimizations(String header) {
        return new SOAPOptimizations(header);
    }

    public boolean hasOptimizations() {
        return description != null && description.length() > 0;
    }

    public String getDescription() {
        return description;
    }
}
