/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.http;

import java.io.IOException;

/**
 * Thrown when a GET is answered with a status other than 200. The message holds the status and
 * the start of the response body.
 */
public class HttpGetException extends IOException {

    private static final long serialVersionUID = 1L;

    public HttpGetException(String message, int status, String statusMessage, InboundHTTPResponse response, int maxBodyChars) {
        super(message + " (" + status + " " + statusMessage + ")" + bodyStart(response, maxBodyChars));
    }

    private static String bodyStart(InboundHTTPResponse response, int maxBodyChars) {
        try {
            String body = new String(response.getBytes(), "UTF-8");
            return body.length() == 0 ? "" : ": " + (body.length() > maxBodyChars ? body.substring(0, maxBodyChars) : body);
        } catch (IOException e) {
            return "";
        }
    }
}
