/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads lines and whole contents from streams.
 */
public class Streams {

    /**
     * @return the next line, without its '\n' (a '\r' before it stays); null at the end of the
     *         stream
     */
    public static String readLine(InputStream in, String encoding) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            line.write(b);
        }
        if (b < 0 && line.size() == 0) {
            return null;
        }
        return line.toString(encoding);
    }

    /**
     * @param size the number of bytes to read, or -1 to read to the end of the stream
     * @param event the log event of the caller (unused here)
     * @throws EOFException when the stream ends before size bytes
     */
    public static byte[] readFully(InputStream in, int size, String event) throws IOException {
        if (size >= 0) {
            byte[] bytes = new byte[size];
            new DataInputStream(in).readFully(bytes);
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
