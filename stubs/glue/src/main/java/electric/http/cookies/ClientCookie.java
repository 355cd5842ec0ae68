/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.http.cookies;

/**
 * A cookie that a server set.
 */
public class ClientCookie {

    private final String name;
    private final String value;
    private final int version;

    public ClientCookie(String name, String value, int version) {
        this.name = name;
        this.value = value;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getVersion() {
        return version;
    }
}
