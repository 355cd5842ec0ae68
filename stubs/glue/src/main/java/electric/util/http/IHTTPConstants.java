/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.http;

public interface IHTTPConstants {
    byte[] SLASH = { '/' };
    byte[] EOL = { '\r', '\n' };
    String SERVER_TYPE = "electric-standin/1.0";
}
