package com.sytatix.userxs.common.api.naming;

/**
 * An exception thrown when a recursive loop of links is detected.
 */
public class RecursiveLinkException extends NamingException {
    /**
     * Adds no fields. The link where the loop was found can go in the inherited remaining-name or
     * resolved-name fields.
     */
    private static final long serialVersionUID = 7573347930282003377L;

    public RecursiveLinkException(String explanation) {
        super(explanation);
    }

    public RecursiveLinkException() {
        super();
    }

    public RecursiveLinkException(Throwable cause) {
        super(cause);
    }

    public RecursiveLinkException(String message, Throwable cause) {
        super(message, cause);
    }
}
