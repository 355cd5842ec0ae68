package com.sytatix.userxs.common.api.naming;

/**
 * <code>PasswordExpiredException</code> represents an error where the user's password has expired.
 * It carries the time of the last password change and the number of days a password stays valid.
 */
public class PasswordExpiredException extends NamingSecurityException {

    private static final long serialVersionUID = -162534474871630754L;

    /**
     * the time in milliseconds since Jan 1st 1970 that the password was last changed
     */
    private long lastPasswordChangeTime;

    /**
     * the number of days that a user can leave without changing their password before it is expired
     */
    private int passwordExpirationDays;

    /**
     * Leaves lastPasswordChangeTime and passwordExpirationDays at 0 and sets no message until the
     * setters are called.
     */
    public PasswordExpiredException() {
        super();
    }

    /**
     * Constructs an instance of PasswordExpiredException
     *
     * @param message                the exception message
     * @param lastPasswordChangeTime displays when the password was last changed
     * @param passwordExpirationDays displays the number of days until a users password is expired
     */
    public PasswordExpiredException(String message, long lastPasswordChangeTime, int passwordExpirationDays) {
        super(message);
        this.lastPasswordChangeTime = lastPasswordChangeTime;
        // The expiry instant follows as lastPasswordChangeTime + days × 86,400,000 ms. Compute it
        // in long, since 90 days is 7,776,000,000 ms, past the int limit.
        this.passwordExpirationDays = passwordExpirationDays;
    }

    /**
     * Returns the time that the password was last changed
     *
     * @return the time in milliseconds since Jan 1st 1970 that the password was last changed
     */
    public long getLastPasswordChangeTime() {
        return lastPasswordChangeTime;
    }

    /**
     * @param lastPasswordChangeTime the time in milliseconds since Jan 1st 1970
     * @see PasswordExpiredException#getLastPasswordChangeTime()
     */
    public void setLastPasswordChangeTime(long lastPasswordChangeTime) {
        this.lastPasswordChangeTime = lastPasswordChangeTime;
    }

    /**
     * Returns number of days that the password is valid for before it expires
     *
     * @return the number of days that the password is valid for before it expires
     */
    public int getPasswordExpirationDays() {
        return passwordExpirationDays;
    }

    /**
     * @param passwordExpirationDays the number of days that a password is valid for before it expires
     */
    public void setPasswordExpirationDays(int passwordExpirationDays) {
        this.passwordExpirationDays = passwordExpirationDays;
    }
}
