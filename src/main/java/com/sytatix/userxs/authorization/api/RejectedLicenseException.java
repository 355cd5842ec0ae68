/*
 * Invalid-license subtype for a rejected license. Its constructors only forward to
 * InvalidLicenseException.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.License;

/**
 * Thrown when a license is rejected.
 */
public class RejectedLicenseException extends InvalidLicenseException {

    private static final long serialVersionUID = -2363849953073699400L;
    
    /**
     * Declared before the others but behaves like the other (String, License) constructors: the
     * parent keeps the license's name, or null if no license is given.
     */
    public RejectedLicenseException(String message, License failedLicense) {
        super(message, failedLicense);
    }

    /**
     * Constructor...
     */
    public RejectedLicenseException() {
        super();
    }

    public RejectedLicenseException(String aString) {
        super(aString);
    }

    public RejectedLicenseException(Throwable aThrowable) {
        super(aThrowable);
    }

    public RejectedLicenseException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    /**
     * The cause's message and the license name both end up in getMessage, the cause first.
     */
    public RejectedLicenseException(String aString, Throwable aThrowable, License aFailedLicense) {
        super(aString, aThrowable, aFailedLicense);
    }
}
