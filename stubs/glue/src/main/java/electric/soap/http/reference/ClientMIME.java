/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.soap.http.reference;

import electric.http.InboundHTTPResponse;
import electric.http.OutboundHTTPRequest;
import electric.soap.SOAPMessage;
import electric.soap.SOAPOptimizations;
import electric.util.Context;
import electric.wsdl.WSDL;

import java.io.IOException;
import java.util.Enumeration;

/**
 * MIME packaging of attachments, which the stand-in's messages never carry: it refuses.
 */
final class ClientMIME {

    static void populateRequest(SOAPMessage soap, OutboundHTTPRequest request, WSDL wsdl, Enumeration attachments)
        throws IOException {
        throw new IOException("MIME attachments are not supported by the stand-in");
    }

    static SOAPMessage readResponse(InboundHTTPResponse response, SOAPOptimizations optimizations, Context context,
        WSDL wsdl) throws IOException {
        throw new IOException("MIME attachments are not supported by the stand-in");
    }
}
