/*
 * Invalid-license subtype for a license that cannot be looked up. It has only forwarding
 * constructors, so the name capture and the message layout are the parent's.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.License;

/**
 * Thrown when a license cannot be looked up.
 */
public class LicenseLookupException extends InvalidLicenseException {

    /**
     * An explicit serialization id keeps serialized forms matching this class while its fields
     * stay the same.
     */
    private static final long serialVersionUID = -6559798579816727145L;

    // -------------------------------------------------------------------------
    // Constructors...
    // -------------------------------------------------------------------------
    public LicenseLookupException() {
        super();
    }

    public LicenseLookupException(String aString) {
        super(aString);
    }

    public LicenseLookupException(Throwable aThrowable) {
        super(aThrowable);
    }

    public LicenseLookupException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    /**
     * The license's name is captured by the parent and shown after ", failed license: ". A null
     * license means no suffix.
     */
    public LicenseLookupException(String aString, License aFailedLicense) {
        super(aString, aFailedLicense);
    }

    public LicenseLookupException(String aString, Throwable aThrowable, License aFailedLicense) {
        super(aString, aThrowable, aFailedLicense);
    }
}
