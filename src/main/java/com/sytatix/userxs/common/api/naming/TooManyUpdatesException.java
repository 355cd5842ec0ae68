package com.sytatix.userxs.common.api.naming;

/**
 * A TooManyUpdatesException is a NamingException thrown when a bulk update request cannot be performed because there are more than an allowed max
 * number of updates.
 */
public class TooManyUpdatesException extends NamingException {
    /**
     * Carries no limit or count fields. The allowed maximum and the request size must be put in
     * the message if needed.
     */
    private static final long serialVersionUID = -8990417414230999792L;

    public TooManyUpdatesException(String explanation) {
        super(explanation);
    }

    public TooManyUpdatesException() {
        super();
    }

    public TooManyUpdatesException(Throwable cause) {
        super(cause);
    }

    public TooManyUpdatesException(String message, Throwable cause) {
        super(message, cause);
    }
}
