/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes each log event as a line: optionally the date and the thread, then the event type and
 * the event.
 */
public class WriterLogger {

    private final PrintWriter out;
    private final boolean loggingDate;
    private final String dateFormat;
    private final boolean includeThreadName;

    public WriterLogger() {
        this(new OutputStreamWriter(System.out));
    }

    public WriterLogger(Writer out) {
        this(out, 0L);
    }

    public WriterLogger(long level) {
        this(new OutputStreamWriter(System.out), level);
    }

    /**
     * @param level not used by the stand-in
     */
    public WriterLogger(Writer out, long level) {
        this.out = new PrintWriter(out, true);
        this.loggingDate = false;
        this.dateFormat = null;
        this.includeThreadName = false;
    }

    public WriterLogger(boolean loggingDate, String dateFormat, boolean includeThreadName, boolean loggingToFile,
        String outputFile, boolean overwrite) {
        Writer writer = new OutputStreamWriter(System.out);
        if (loggingToFile) {
            try {
                writer = new OutputStreamWriter(new FileOutputStream(outputFile, !overwrite));
            } catch (IOException e) {
                throw new IllegalArgumentException("Cannot log to " + outputFile, e);
            }
        }
        this.out = new PrintWriter(writer, true);
        this.loggingDate = loggingDate;
        this.dateFormat = dateFormat;
        this.includeThreadName = includeThreadName;
    }

    public boolean isEnabled() {
        return true;
    }

    public void event(String mode, Object event, Date date) {
        StringBuilder line = new StringBuilder();
        if (loggingDate) {
            line.append(dateFormat == null ? date.toString() : new SimpleDateFormat(dateFormat).format(date)).append(' ');
        }
        if (includeThreadName) {
            line.append('[').append(Thread.currentThread().getName()).append("] ");
        }
        out.println(line.append(mode).append(": ").append(event));
    }
}
