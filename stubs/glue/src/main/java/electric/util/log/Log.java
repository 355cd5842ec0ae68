/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.log;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands log events of the types started to the loggers added.
 */
public class Log {

    private static final List<WriterLogger> loggers = new CopyOnWriteArrayList<WriterLogger>();
    private static final Set<String> events = new CopyOnWriteArraySet<String>();

    public static void addLogger(WriterLogger logger) {
        loggers.add(logger);
    }

    public static void startLogging(String event) {
        events.add(event);
    }

    public static boolean isLogging(String event) {
        return !loggers.isEmpty() && events.contains(event);
    }

    public static void log(String event, Object message) {
        if (isLogging(event)) {
            Date now = new Date();
            for (WriterLogger logger : loggers) {
                logger.event(event, message, now);
            }
        }
    }

    public static void log(String event, String message, Throwable thrown) {
        log(event, message + ": " + thrown);
    }
}
