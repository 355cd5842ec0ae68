package com.sytatix.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.sql.SQLException;

import javax.management.ReflectionException;

/**
 * Utility methods for exceptions
 */
public class ExceptionUtil {

   /**
    * Check whether a throwable is a checked exception
    * @param t
    * @return true if it is; false if it's not (AssertionFailedException, etc.)
    */
   public static boolean isCheckedException(Throwable t) {
      return t instanceof Exception && !(t instanceof RuntimeException);
   }

   private static <E extends Exception> Throwable unwrapToCauseIfMatch(Throwable throwable, Class<E> exceptionClass) {
      return exceptionClass.isInstance(throwable) ? throwable.getCause() : throwable;
   }

   public static String getCauseAsString(Throwable cause) {
      // unwrap
      cause = unwrapToCause(cause);

      // convert stack trace to string
      StringBuilder message = new StringBuilder();
      while(cause != null) {
         cause = appendCause(cause, message);
      }

      return message.toString();
   }

   protected static Throwable unwrapToCause(Throwable cause) {
      cause = unwrapToCauseIfMatch(cause, UndeclaredThrowableException.class);
      cause = unwrapToCauseIfMatch(cause, ReflectionException.class);
      return unwrapToCauseIfMatch(cause, InvocationTargetException.class);
   }

   private static Throwable appendCause(Throwable cause, StringBuilder message) {
      String method = getMethod(cause, message);

      appendSQLException(cause, message, cause instanceof SQLException);

      message.append(" in method: ").append(method);

      Throwable nextCause = cause.getCause();
      if (nextCause != null) message.append(", caused by:\n");

      return nextCause;
   }

   private static void appendSQLException(Throwable cause, StringBuilder message, boolean isSqlException) {
      if (isSqlException) {
         appendSQLException((SQLException)cause, message);
      }
   }

   protected static void appendSQLException(SQLException sqlException, StringBuilder message) {
      message.append(", ErrorCode = ").append(sqlException.getErrorCode()).append(", SQLState = ").append(sqlException.getSQLState());
   }

   private static String getMethod(Throwable cause, StringBuilder message) {
      StackTraceElement[] stackTraceElement = cause.getStackTrace();
      String method = "<unknown>";

      if (stackTraceElement != null && stackTraceElement.length > 0) {
         method = stackTraceElement[0].toString();
      }

      message.append(cause);
      return method;
   }


   public static Throwable getCause(Throwable root) {
      Throwable cause = root;
      while (cause!= null) {
         root = cause;
         cause = root.getCause();
      }
      return root;
   }

   public static String stackTraceElementsToString(String prefix, StackTraceElement[] elements) {
      StringBuilder buffer = new StringBuilder();
      for (StackTraceElement element : elements) {
         if (prefix != null) {
            buffer.append(prefix);
         }
         buffer.append(element.toString()).append('\n');
      }
      return buffer.toString();
   }

   /**
    * Helper to display the calling stack trace
    * Beware of a possible tricky pit: the JVM may not be given accurate information about the current stack.
    * @return the current thread's stack trace, one element per line
    */
   public static String getCallingStacktrace() {
      StackTraceElement[] elements = Thread.currentThread().getStackTrace();
      return ExceptionUtil.stackTraceElementsToString(null, elements);
   }

}
