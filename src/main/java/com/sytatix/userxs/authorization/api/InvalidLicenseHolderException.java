/*
 * Invalid-license subtype for a license presented by an account other than its holder. It only
 * forwards to InvalidLicenseException, which supplies the failed-license name and the combined
 * message.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.License;

/**
 * Thrown when a license is held by a different account than the one presenting it.
 */
public class InvalidLicenseHolderException extends InvalidLicenseException {

    /**
     * A fixed serialization id, so serialized instances keep matching this class as long as its
     * fields stay the same.
     */
    private static final long serialVersionUID = 1903122055350584106L;

    // -------------------------------------------------------------------------
    // Constructor...
    // -------------------------------------------------------------------------
    public InvalidLicenseHolderException() {
        super();
    }

    public InvalidLicenseHolderException(String aString) {
        super(aString);
    }

    public InvalidLicenseHolderException(Throwable aThrowable) {
        super(aThrowable);
    }

    public InvalidLicenseHolderException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    /**
     * Goes through the parent's name capture: a non-null license contributes its getName value to
     * the message, and a null one contributes nothing.
     */
    public InvalidLicenseHolderException(String aString, License aFailedLicense) {
        super(aString, aFailedLicense);
    }

    public InvalidLicenseHolderException(String aString, Throwable aThrowable, License aFailedLicense) {
        super(aString, aThrowable, aFailedLicense);
    }
}
