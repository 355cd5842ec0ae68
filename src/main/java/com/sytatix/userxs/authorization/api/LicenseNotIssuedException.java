/*
 * Invalid-license subtype for an account that was never issued the needed license. All six
 * constructors forward unchanged to InvalidLicenseException, which stores the license name and
 * builds the message.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.License;

/**
 * Thrown when the account has not been issued the required license.
 */
public class LicenseNotIssuedException extends InvalidLicenseException {

    /**
     * An explicit serialization id keeps serialized instances matching this class while its fields
     * do not change.
     */
    private static final long serialVersionUID = 90144412584467494L;

    // -------------------------------------------------------------------------
    // Constructor...
    // -------------------------------------------------------------------------
    public LicenseNotIssuedException() {
        super();
    }

    public LicenseNotIssuedException(String aString) {
        super(aString);
    }

    public LicenseNotIssuedException(Throwable aThrowable) {
        super(aThrowable);
    }

    public LicenseNotIssuedException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    public LicenseNotIssuedException(String aString, License aFailedLicense) {
        super(aString, aFailedLicense);
    }

    /**
     * Carries a cause and a license, so the message shows the cause's message before the license
     * name.
     */
    public LicenseNotIssuedException(String aString, Throwable aThrowable, License aFailedLicense) {
        super(aString, aThrowable, aFailedLicense);
    }
}
