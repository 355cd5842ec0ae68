package com.sytatix.util.logging;

/**
 * Builds log fragments in the <code>key="value" </code> form that log indexers split into
 * fields. Fragments are concatenated: <code>methodName("open") + message("done")</code> gives
 * <code>methodName="open" message="done" </code>.
 */
public class SplunkLogBuilder {

    public static final String METHOD_NAME = "methodName";
    public static final String MESSAGE = "message";
    public static final String EXCEPTION = "exception";
    public static final String DURATION = "duration";

    /**
     * @return <code>key="value" </code>, with null written as <code>null</code>
     */
    public static String buildLog(String key, Object value) {
        return key + "=\"" + value + "\" ";
    }

    public static String methodName(String methodName) {
        return buildLog(METHOD_NAME, methodName);
    }

    public static String message(String message) {
        return buildLog(MESSAGE, message);
    }

    /**
     * @return the class and message of the throwable as one fragment
     */
    public static String exceptionMessage(Throwable t) {
        return buildLog(EXCEPTION, t == null ? null : t.getClass().getName() + ": " + t.getMessage());
    }

    public static String duration(String duration) {
        return buildLog(DURATION, duration);
    }
}
