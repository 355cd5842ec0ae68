/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.soap;

import electric.util.Context;
import electric.util.mime.MIMEHeaders;
import electric.xml.ParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A SOAP envelope. The stand-in's encoding puts one Java-serialized, base64-encoded object in
 * the body: a request, a response, or the exception of a fault, which travels in the fault's
 * detail.
 */
public class SOAPMessage {

    private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Object body;
    private final boolean fault;
    private final MIMEHeaders mimeHeaders = new MIMEHeaders();
    private Context context;
    private String attachmentStyle;

    public SOAPMessage(Object body, boolean fault) {
        this.body = body;
        this.fault = fault;
    }

    public Object getBody() {
        return body;
    }

    public boolean isFault() {
        return fault;
    }

    public void addMIMEHeader(String name, String value) {
        mimeHeaders.addHeader(name, value);
    }

    public MIMEHeaders getMIMEHeaders() {
        return mimeHeaders;
    }

    public SOAPOptimizations getOptimizations() {
        return SOAPOptimizations.getSOAPOptimizations(null);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Always false in this stub, so a message never takes the MIME or DIME attachment path, unlike
     * GLUE's SOAPMessage, which reports whether attachments were added to the message.
     */
    public boolean hasAttachments() {
        return false;
    }

    public void setAttachmentStyle(String attachmentStyle) {
        this.attachmentStyle = attachmentStyle;
    }

    public String getAttachmentStyle() {
        return attachmentStyle;
    }

    /**
     * @return the envelope in UTF-8
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(body);
        out.close();
        String encoded = Base64.getEncoder().encodeToString(bytes.toByteArray());
        String content = fault
            ? "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(body))
                + "</faultstring><detail>" + encoded + "</detail></soap:Fault>"
            : "<message>" + encoded + "</message>";
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENVELOPE_NS
            + "\"><soap:Body>" + content + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads an envelope written by {@link #toBytes()}; classes are loaded by the thread's context
     * class loader.
     */
    public static SOAPMessage read(byte[] envelope) throws ParseException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element soapBody = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(envelope))
                .getElementsByTagNameNS(ENVELOPE_NS, "Body").item(0);
            Element content = firstElement(soapBody);
            boolean fault = "Fault".equals(content.getLocalName());
            if (fault) {
                content = (Element) content.getElementsByTagName("detail").item(0);
            }
            byte[] bytes = Base64.getDecoder().decode(content.getTextContent().trim());
            return new SOAPMessage(new ContextObjectInputStream(new ByteArrayInputStream(bytes)).readObject(), fault);
        } catch (Exception e) {
            throw new ParseException("Cannot read SOAP envelope", e);
        }
    }

    private static Element firstElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        throw new IllegalArgumentException("Empty SOAP body");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static final class ContextObjectInputStream extends ObjectInputStream {

        ContextObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
