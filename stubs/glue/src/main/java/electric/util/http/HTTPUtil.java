/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.http;

import electric.glue.context.ApplicationContext;
import electric.util.Context;

/**
 * HTTP header rules.
 */
public class HTTPUtil {

    /**
     * HTTP/1.1 keeps a connection unless it says "close"; HTTP/1.0 only when it says
     * "keep-alive".
     */
    public static boolean isKeepAlive(String connection, String version) {
        if ("HTTP/1.0".equalsIgnoreCase(version)) {
            return "keep-alive".equalsIgnoreCase(connection);
        }
        return !"close".equalsIgnoreCase(connection);
    }

    /**
     * @return the context's "keepAlive" property, the application's when it has none
     */
    public static boolean isKeepAlive(Context context) {
        Object keepAlive = context == null ? null : context.getProperty("keepAlive");
        return keepAlive == null ? ApplicationContext.isKeepAlive() : Boolean.valueOf(keepAlive.toString().trim());
    }

    public static boolean isMIMEMultipart(String contentType) {
        return contentType != null && contentType.toLowerCase().startsWith("multipart/");
    }

    public static boolean isDIMEMultipart(String contentType) {
        return contentType != null && contentType.toLowerCase().startsWith("application/dime");
    }
}
