/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The content of a request.
 */
public interface ISource {

    int getLength();

    void write(OutputStream out) throws IOException;

    boolean canResend();
}
