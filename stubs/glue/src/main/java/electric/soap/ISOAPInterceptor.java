/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.soap;

import electric.util.Context;

/**
 * Sees each SOAP request before it is sent.
 */
public interface ISOAPInterceptor {

    void intercept(SOAPMessage message, Context context);
}
