package com.sytatix.userxs.common.queries;

/**
 * Signals that the supplied query build key does not exist.
 */
public class InvalidQueryBuilderKeyException extends QueryBuilderException {

    /**
     * Fixed serialVersionUID, so serialized instances stay readable after recompiling.
     */
    private static final long serialVersionUID = -4896391564790189707L;

    /**
     * Constructs a new {@code InvalidQueryBuilderKeyException} without detail message.
     */
    public InvalidQueryBuilderKeyException() {
        super();
    }

    /**
     * Constructs a new {@code InvalidQueryBuilderKeyException}.
     *
     * @param message detail message.
     * @param cause the cause.
     */
    public InvalidQueryBuilderKeyException(final String message, final Throwable cause) {
        // Message and cause go to QueryBuilderException unchanged, so the cause stays in the stack
        // trace.
        super(message, cause);
    }

    /**
     * Constructs a new {@code InvalidQueryBuilderKeyException}.
     *
     * @param message detail message.
     */
    public InvalidQueryBuilderKeyException(final String message) {
        super(message);
    }

    /**
     * Constructs a new {@code InvalidQueryBuilderKeyException}.
     *
     * @param cause the causing exception.
     */
    public InvalidQueryBuilderKeyException(final Throwable cause) {
        super(cause);
    }

}
