/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.net.channel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A two-way connection.
 */
public interface IChannel {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void close() throws IOException;
}
