/*
 * Raised when a write service is asked of a Directory Manager other than the global one; it adds
 * no state to NamingException.
 */
package com.sytatix.userxs.common.api.naming;

/**
 * Exception for the scenario whereby a DirectoryManager other than
 * the GlobalDirectoryManager is requested for a **WriteServiceBean.
 */

public class GetWriteServiceFromNonGlobalDMException extends NamingException {

    private static final long serialVersionUID = -8128194575970194229L;

    public GetWriteServiceFromNonGlobalDMException(String message) {
        super(message);
    }

    /**
     * The no-argument form supplies a fixed explanation instead of a null message, so
     * getExplanation and toString still say why the request was refused.
     */
    public GetWriteServiceFromNonGlobalDMException() {
        super("A **WriteServiceBean can only obtain a **WriteService implementation from a Gobal Directory Manager. Any such attempt from a non Global Directory Manager is not permitted.");
    }

    public GetWriteServiceFromNonGlobalDMException(Throwable cause) {
        super(cause);
    }

    public GetWriteServiceFromNonGlobalDMException(String message, Throwable cause) {
        super(message, cause);
    }
}
