/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.log;

public interface ILoggingConstants {
    String STARTUP_EVENT = "STARTUP";
}
