package com.sytatix.userxs.common.api.naming;

/**
 * DirectoryManager exception thrown when an attempt is made to create or delete a context with an
 * existing name.
 */
public class NameAlreadyBoundException extends NamingException {

    /**
     * Carries no name field of its own. Use the inherited remaining-name or resolved-name setters
     * to say which name clashed.
     */
    private static final long serialVersionUID = -6283091938333214502L;

    public NameAlreadyBoundException(String message) {
        super(message);
    }

    public NameAlreadyBoundException() {
        super();
    }

    public NameAlreadyBoundException(Throwable cause) {
        super(cause);
    }

    public NameAlreadyBoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
