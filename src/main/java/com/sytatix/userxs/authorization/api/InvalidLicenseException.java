/*
 * Base of the invalid-license exceptions: it records the name of the license that failed and
 * builds a combined message. The two License-taking constructors set the name, the setter can
 * replace it, and getMessage reads it each time it is called.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.License;

/**
 * Thrown when a license is invalid.
 */
public class InvalidLicenseException extends AuthorizationException {

    // -------------------------------------------------------------------------
    // Members...
    // -------------------------------------------------------------------------
    private String failedLicense;

    private static final long serialVersionUID = -205833972826544738L;

    /**
     * Constructor...
     */
    public InvalidLicenseException() {
        super();
    }

    public InvalidLicenseException(String aString) {
        super(aString);
    }

    public InvalidLicenseException(Throwable aThrowable) {
        super(aThrowable);
    }

    public InvalidLicenseException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    public InvalidLicenseException(String aString, Throwable aThrowable, License aFailedLicense) {
        super(aString, aThrowable);
        this.failedLicense = aFailedLicense == null ? null : aFailedLicense.getName();
    }

    public InvalidLicenseException(String aString, License aFailedLicense) {
        // Delegating to the one-argument constructor sets the message with no cause, so getMessage
        // adds only the license suffix.
        this(aString);
        this.failedLicense = aFailedLicense == null ? null : aFailedLicense.getName();
    }

    public String getFailedLicense() {
        return failedLicense;
    }

    public void setFailedLicense(String failedLicense) {
        this.failedLicense = failedLicense;
    }

    @Override
    public String getMessage() {
        // The parts are appended in order: the base text, then ": " and the cause's message, then
        // ", failed license: " and the name. With base Denied, cause message timeout and license
        // L1 the result is Denied: timeout, failed license: L1. A null base or cause message is
        // joined as the text null.
        String message = super.getMessage();

        Throwable causeE = getCause();
        if (causeE != null) {
            String causeMessage = causeE.getMessage();
            message += (": " + causeMessage);
        }

        if (this.failedLicense != null) {
            message += (", failed license: " + this.failedLicense);
        }

        return message;
    }
}
