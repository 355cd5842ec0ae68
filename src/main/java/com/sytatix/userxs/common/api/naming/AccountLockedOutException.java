package com.sytatix.userxs.common.api.naming;

/**
 * AccountLockedOut exception is thrown when authentication is refused because the
 * account is locked out. The time until which the account stays locked can be
 * carried in <code>lockedOutUntil</code>.
 */
public class AccountLockedOutException extends AuthenticationException {
    private static final long serialVersionUID = 1L;
    /**
     * Stays 0 unless setLockedOutUntil is called. No constructor takes it, so callers set it after
     * construction and before throwing.
     */
    private long lockedOutUntil;

    public AccountLockedOutException(String message) {
        super(message);
    }

    public AccountLockedOutException() {
        super();
    }

    public AccountLockedOutException(Throwable cause) {
        super(cause);
    }

    public AccountLockedOutException(String message, Throwable cause) {
        super(message, cause);
    }

    public long getLockedOutUntil() {
        return lockedOutUntil;
    }

    public void setLockedOutUntil(final long lockedOutUntil) {
        this.lockedOutUntil = lockedOutUntil;
    }

}
