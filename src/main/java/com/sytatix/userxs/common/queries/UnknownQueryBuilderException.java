package com.sytatix.userxs.common.queries;

/**
 * Signals an invalid query builder name.
 */
public class UnknownQueryBuilderException extends QueryBuilderException {

    /**
     * Fixed serialVersionUID, so serialized instances stay readable after recompiling.
     */
    private static final long serialVersionUID = 7871075022244636149L;

    /**
     * Constructs a new {@code UnknownQueryBuilderException} without detail message.
     */
    public UnknownQueryBuilderException() {
        super();
    }

    /**
     * Constructs a new {@code UnknownQueryBuilderException}.
     *
     * @param message detail message.
     * @param cause the cause.
     */
    public UnknownQueryBuilderException(final String message, final Throwable cause) {
        // Message and cause go to QueryBuilderException unchanged, so the cause stays in the stack
        // trace.
        super(message, cause);
    }

    /**
     * Constructs a new {@code UnknownQueryBuilderException}.
     *
     * @param message detail message.
     */
    public UnknownQueryBuilderException(final String message) {
        super(message);
    }

    /**
     * Constructs a new {@code UnknownQueryBuilderException}.
     *
     * @param cause the causing exception.
     */
    public UnknownQueryBuilderException(final Throwable cause) {
        super(cause);
    }

}
