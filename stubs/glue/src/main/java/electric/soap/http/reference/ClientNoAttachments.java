/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.soap.http.reference;

import electric.http.InboundHTTPResponse;
import electric.http.OutboundHTTPRequest;
import electric.soap.SOAPMessage;
import electric.soap.SOAPOptimizations;
import electric.util.io.ISource;
import electric.wsdl.WSDL;
import electric.xml.ParseException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Puts a SOAP message without attachments into an HTTP request, and reads one from a response.
 */
final class ClientNoAttachments {

    static void populateRequest(SOAPMessage soap, OutboundHTTPRequest request, WSDL wsdl, Enumeration attachments)
        throws IOException {
        final byte[] envelope = soap.toBytes();
        request.setContentType("text/xml; charset=utf-8");
        request.setHeader("SOAPAction", "\"\"");
        request.setSource(new ISource() {
            public int getLength() {
                return envelope.length;
            }

            public void write(OutputStream out) throws IOException {
                out.write(envelope);
            }

            public boolean canResend() {
                return true;
            }
        });
    }

    static SOAPMessage readResponse(InboundHTTPResponse response, SOAPOptimizations optimizations, WSDL wsdl)
        throws IOException, ParseException {
        return SOAPMessage.read(response.getBytes());
    }
}
