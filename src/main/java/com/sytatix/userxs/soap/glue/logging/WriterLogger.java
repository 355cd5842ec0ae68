/*
 * Bridges GLUE's writer-based logger to Apache Commons Logging. The constructors hand every
 * setting straight to the superclass, which keeps its own enabled flag. The overridden event
 * method then sends each event to a Commons Logging category chosen by the event mode, instead of
 * to a Writer.
 */
package com.sytatix.userxs.soap.glue.logging;

import java.io.Writer;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WriterLogger extends electric.util.log.WriterLogger {
   /**
    * The trailing dot makes the appended mode a child category, so levels set on the package
    * prefix apply to every mode.
    */
   private static final String packageName = "com.sytatix.userxs.soap.glue.";
   
   public WriterLogger () {
      super();
   }
   
   public WriterLogger (Writer out) {
      super(out);
   }
   
   public WriterLogger (long level) {
      super(level);
   }
   
   public WriterLogger (Writer out, long level) {
      super(out, level);
   }

   public WriterLogger (boolean loggingDate,
                        String dateFormat,
                        boolean includeThreadName,
                        boolean loggingToFile,
                        String outputFile,
                        boolean overwrite)
   {
      super(loggingDate, dateFormat, includeThreadName, loggingToFile, outputFile, overwrite);
   }   

   /**
    * Ignores the date and the Writer; each event goes to the commons-logging category packageName
    * + mode at info level, e.g. mode "X" logs under "com.sytatix.userxs.soap.glue.X".
    */
   @Override
   public void event (String mode, Object event, Date date) {
      // The superclass enabled flag still gates output, so a disabled logger drops events before
      // any category lookup.
      if (! isEnabled()) {
         return;
      }
      
      String categoryName = packageName + mode;
      Log log = LogFactory.getLog(categoryName);
      
      // Checking the level first skips the toString call for events the category would discard.
      if (log.isInfoEnabled()) {
         log.info(event.toString());
      }
   }
}
