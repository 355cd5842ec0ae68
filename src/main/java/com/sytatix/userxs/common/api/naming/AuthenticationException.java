package com.sytatix.userxs.common.api.naming;

/**
 * DirectoryManager exception thrown when the credentials given are wrong or cannot be checked.
 */
public class AuthenticationException extends NamingSecurityException {

    private static final long serialVersionUID = -2405293601743289185L;

    public AuthenticationException() {
        super();
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
