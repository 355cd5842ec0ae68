/*
 * Invalid-license subtype with only forwarding constructors, so it differs from its parent solely
 * by type, and callers can catch it separately from other license failures.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.License;

/**
 * Thrown when a license is invalidly applied.
 */
public class InvalidLicenseApplicationException extends InvalidLicenseException {

    /**
     * An explicit serialization id keeps serialized instances matching this class across builds as
     * long as its shape stays the same.
     */
    private static final long serialVersionUID = -3394705973385804568L;

    // -------------------------------------------------------------------------
    // Constructors...
    // -------------------------------------------------------------------------
    public InvalidLicenseApplicationException() {
        super();
    }

    public InvalidLicenseApplicationException(String aString) {
        super(aString);
    }

    public InvalidLicenseApplicationException(Throwable aThrowable) {
        super(aThrowable);
    }

    public InvalidLicenseApplicationException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    /**
     * The parent copies the license's name at construction, so later changes to the License object
     * do not change this exception's message.
     */
    public InvalidLicenseApplicationException(String aString, License aFailedLicense) {
        super(aString, aFailedLicense);
    }

    public InvalidLicenseApplicationException(String aString, Throwable aThrowable, License aFailedLicense) {
        super(aString, aThrowable, aFailedLicense);
    }
}
