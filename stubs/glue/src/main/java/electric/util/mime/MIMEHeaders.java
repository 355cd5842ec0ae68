/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.mime;

import electric.util.encoding.StringEncodings;
import electric.util.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The headers of an HTTP or MIME message, in order; names match whatever their case.
 */
public class MIMEHeaders {

    private final List<String[]> headers = new ArrayList<String[]>();

    public synchronized String getHeader(String name) {
        for (String[] header : headers) {
            if (header[0].equalsIgnoreCase(name)) {
                return header[1];
            }
        }
        return null;
    }

    public synchronized Enumeration getHeaders(String name) {
        List<String> values = new ArrayList<String>();
        for (String[] header : headers) {
            if (header[0].equalsIgnoreCase(name)) {
                values.add(header[1]);
            }
        }
        return Collections.enumeration(values);
    }

    public synchronized Enumeration getHeaderNames() {
        Set<String> names = new LinkedHashSet<String>();
        for (String[] header : headers) {
            names.add(header[0]);
        }
        return Collections.enumeration(names);
    }

    public boolean containsHeader(String name) {
        return getHeader(name) != null;
    }

    /**
     * @return -1 when the header is missing
     */
    public int getIntHeader(String name) {
        String value = getHeader(name);
        return value == null ? -1 : Integer.parseInt(value.trim());
    }

    /**
     * Replaces every header of that name.
     */
    public synchronized void setHeader(String name, String value) {
        removeHeader(name);
        addHeader(name, value);
    }

    public synchronized void addHeader(String name, String value) {
        headers.add(new String[] { name, value });
    }

    public synchronized void addHeaders(MIMEHeaders other) {
        for (String[] header : other.headers) {
            addHeader(header[0], header[1]);
        }
    }

    private void removeHeader(String name) {
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i)[0].equalsIgnoreCase(name)) {
                headers.remove(i);
            }
        }
    }

    public synchronized void clearHeaders() {
        headers.clear();
    }

    public int getContentLength() {
        return getIntHeader("Content-Length");
    }

    public void setContentLength(int length) {
        setHeader("Content-Length", Integer.toString(length));
    }

    public String getContentType() {
        return getHeader("Content-Type");
    }

    public void setContentType(String contentType) {
        setHeader("Content-Type", contentType);
    }

    /**
     * Reads "Name: value" lines up to an empty line.
     */
    public void readHeaders(InputStream in) throws IOException {
        String line;
        while ((line = Streams.readLine(in, StringEncodings.getProtocolEncoding())) != null) {
            line = line.trim();
            if (line.length() == 0) {
                return;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        throw new IOException("Headers ended before an empty line");
    }

    public void writeHeaders(OutputStream out) throws IOException {
        out.write(StringEncodings.toProtocolEncoding(toString().replace("\n", "\r\n")));
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] header : headers) {
            sb.append(header[0]).append(": ").append(header[1]).append('\n');
        }
        return sb.toString();
    }
}
