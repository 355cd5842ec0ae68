/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.http.cookies;

/**
 * Reads Set-Cookie headers.
 */
public class ClientCookies {

    /**
     * Reads a version 0 Set-Cookie value, "name=value" followed by attributes after ';'.
     *
     * @param domain the domain of the server (attributes are not checked against it)
     * @throws IllegalArgumentException when the value has no name=value
     */
    public static ClientCookie[] parseSetCookies0(String setCookie, String domain) {
        String pair = setCookie.split(";", 2)[0];
        int equals = pair.indexOf('=');
        if (equals <= 0) {
            throw new IllegalArgumentException("No cookie in \"" + setCookie + "\"");
        }
        return new ClientCookie[] { new ClientCookie(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim(), 0) };
    }
}
