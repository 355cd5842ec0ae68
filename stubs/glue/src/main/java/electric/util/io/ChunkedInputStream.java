/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the body of an HTTP message sent with "Transfer-Encoding: chunked": each chunk is a hex
 * size line, the data and CRLF; a chunk of size 0, then trailer lines up to an empty one, ends it.
 */
public class ChunkedInputStream extends InputStream {

    private final InputStream in;
    private int remaining;
    private boolean eof;

    public ChunkedInputStream(InputStream in) {
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (eof || (remaining == 0 && !nextChunk())) {
            return -1;
        }
        int n = in.read(b, off, Math.min(len, remaining));
        if (n < 0) {
            throw new EOFException("Chunked body ended inside a chunk");
        }
        remaining -= n;
        if (remaining == 0) {
            Streams.readLine(in, "ISO-8859-1");
        }
        return n;
    }

    private boolean nextChunk() throws IOException {
        String line = Streams.readLine(in, "ISO-8859-1");
        if (line == null) {
            throw new EOFException("Chunked body ended before its last chunk");
        }
        int extension = line.indexOf(';');
        String size = (extension >= 0 ? line.substring(0, extension) : line).trim();
        remaining = Integer.parseInt(size, 16);
        if (remaining == 0) {
            eof = true;
            String trailer;
            while ((trailer = Streams.readLine(in, "ISO-8859-1")) != null && trailer.trim().length() > 0) {
                // trailer headers are dropped
            }
            return false;
        }
        return true;
    }
}
