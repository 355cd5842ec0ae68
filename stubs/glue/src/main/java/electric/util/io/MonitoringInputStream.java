/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read through it.
 */
public class MonitoringInputStream extends FilterInputStream {

    private long bytesRead;

    public MonitoringInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            bytesRead++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            bytesRead += n;
        }
        return n;
    }

    public long getBytesRead() {
        return bytesRead;
    }
}
