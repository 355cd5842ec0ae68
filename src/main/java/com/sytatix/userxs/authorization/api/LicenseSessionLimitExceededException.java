/*
 * Invalid-license subtype for a license whose session limit has been exceeded. It adds no fields,
 * and each constructor passes its arguments straight to InvalidLicenseException, which records the
 * license name and composes getMessage.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.License;

/**
 * Thrown when a license's session limit is exceeded.
 */
public class LicenseSessionLimitExceededException extends InvalidLicenseException {

    /**
     * An explicit serialization id keeps serialized forms matching this class while its shape
     * stays the same.
     */
    private static final long serialVersionUID = 6689196656121282375L;

    // -------------------------------------------------------------------------
    // Constructors...
    // -------------------------------------------------------------------------
    public LicenseSessionLimitExceededException() {
        super();
    }

    public LicenseSessionLimitExceededException(String aString) {
        super(aString);
    }

    public LicenseSessionLimitExceededException(Throwable aThrowable) {
        super(aThrowable);
    }

    public LicenseSessionLimitExceededException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    /**
     * Only the license's name is kept, and a null license leaves it null, so the message then has
     * no failed-license part.
     */
    public LicenseSessionLimitExceededException(String aString, License aFailedLicense) {
        super(aString, aFailedLicense);
    }

    public LicenseSessionLimitExceededException(String aString, Throwable aThrowable, License aFailedLicense) {
        super(aString, aThrowable, aFailedLicense);
    }
}
