package com.sytatix.userxs.common.queries;

/**
 * Base of the failures to build a query from its template and parameters.
 */
public class QueryBuilderException extends Exception {

    private static final long serialVersionUID = 6231880934518702617L;

    public QueryBuilderException() {
        super();
    }

    public QueryBuilderException(String message) {
        super(message);
    }

    public QueryBuilderException(Throwable cause) {
        super(cause);
    }

    public QueryBuilderException(String message, Throwable cause) {
        super(message, cause);
    }
}
