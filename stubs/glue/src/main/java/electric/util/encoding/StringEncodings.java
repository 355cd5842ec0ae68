/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The encoding of HTTP start lines and headers.
 */
public class StringEncodings {

    private static final Charset PROTOCOL = StandardCharsets.ISO_8859_1;

    public static String getProtocolEncoding() {
        return PROTOCOL.name();
    }

    public static byte[] toProtocolEncoding(String s) {
        return s.getBytes(PROTOCOL);
    }

    public static String fromProtocolEncoding(byte[] bytes) {
        return new String(bytes, PROTOCOL);
    }
}
