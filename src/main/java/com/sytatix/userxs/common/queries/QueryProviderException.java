package com.sytatix.userxs.common.queries;

/**
 * Checked and not a QueryBuilderException, so createQuery(String, Map) has to declare both
 * exception types.
 */
public class QueryProviderException extends Exception {

    /**
     * Fixed serialVersionUID, so serialized instances stay readable after recompiling.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new {@code QueryProviderException} without detail message.
     */
    public QueryProviderException() {
        super();
    }

    /**
     * Constructs a new {@code QueryProviderException}.
     *
     * @param message detail message.
     * @param cause the cause.
     */
    public QueryProviderException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new {@code QueryProviderException}.
     *
     * @param message detail message.
     */
    public QueryProviderException(final String message) {
        super(message);
    }
    
    /**
     * Constructs a new {@code QueryProviderException}.
     *
     * @param cause the causing exception.
     */
    public QueryProviderException(final Throwable cause) {
        super(cause);
    }

}
