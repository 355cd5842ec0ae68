/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.wsdl;

import electric.xml.ParseException;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * A service description; the stand-in reads only the endpoint, the location of its
 * soap:address.
 */
public class WSDL {

    private final String endpoint;

    /**
     * @throws ParseException when the bytes are no XML or name no address
     */
    public WSDL(byte[] bytes) throws ParseException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList addresses = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes))
                .getElementsByTagNameNS("*", "address");
            endpoint = addresses.getLength() == 0 ? null
                : ((org.w3c.dom.Element) addresses.item(0)).getAttribute("location");
        } catch (Exception e) {
            throw new ParseException("Cannot read WSDL", e);
        }
        if (endpoint == null || endpoint.length() == 0) {
            throw new ParseException("WSDL names no endpoint", null);
        }
    }

    public String getEndpoint() {
        return endpoint;
    }
}
