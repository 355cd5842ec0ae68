package com.sytatix.userxs.common.api.naming;

/**
 * This exception is thrown when the answers to the security questions are supplied but do not match the data on the AuthorizedAccount entry.
 * This is <strong>not</strong> intended to replace/reuse AuthenticationException.
 */
public class SecurityAnswersNotFoundException extends AuthenticationException {
    /**
     * Subtype of AuthenticationException, so generic authentication handlers catch it unless a
     * catch for this class comes first.
     */
    private static final long serialVersionUID = 1054836621670871436L;

    public SecurityAnswersNotFoundException() {
        super();
    }

    public SecurityAnswersNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public SecurityAnswersNotFoundException(String message) {
        super(message);
    }

    public SecurityAnswersNotFoundException(Throwable cause) {
        super(cause);
    }

}
