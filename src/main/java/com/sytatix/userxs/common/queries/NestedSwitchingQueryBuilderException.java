package com.sytatix.userxs.common.queries;

/**
 * Subtype of QueryBuilderException, so callers catching that type also catch this one.
 */
public class NestedSwitchingQueryBuilderException extends QueryBuilderException {
	
    QueryBuilder builder;

    /**
     * Fixed serialVersionUID, so serialized instances stay readable after recompiling.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new {@code NestedSwitchingQueryBuilderException} without detail message.
     */
    public NestedSwitchingQueryBuilderException() {
        super();
    }

    /**
     * Constructs a new {@code NestedSwitchingQueryBuilderException}.
     *
     * @param message detail message.
     * @param cause the cause.
     */
    public NestedSwitchingQueryBuilderException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new {@code NestedSwitchingQueryBuilderException}.
     *
     * @param message detail message.
     */
    public NestedSwitchingQueryBuilderException(final String message) {
        super(message);
    }
    
    /**
     * Constructs a new {@code NestedSwitchingQueryBuilderException}.
     *
     * @param cause the causing exception.
     */
    public NestedSwitchingQueryBuilderException(final Throwable cause) {
        super(cause);
    }

}
