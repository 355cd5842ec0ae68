package com.sytatix.userxs.common.api.naming;

/**
 * DirectoryManager exception thrown when the caller has no right to the operation.
 */
public class NoPermissionException extends NamingSecurityException {

    private static final long serialVersionUID = 7053428431810532406L;

    public NoPermissionException() {
        super();
    }

    public NoPermissionException(String message) {
        super(message);
    }

    public NoPermissionException(Throwable cause) {
        super(cause);
    }

    public NoPermissionException(String message, Throwable cause) {
        super(message, cause);
    }
}
