/*
 * Invalid-license subtype for a faulty license rule. Each constructor forwards unchanged to
 * InvalidLicenseException, so message building and the stored license name come entirely from the
 * parent.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.License;

/**
 * Thrown when a license rule is invalid.
 */
public class InvalidLicenseRuleException extends InvalidLicenseException {

    /**
     * An explicit serialization id keeps serialized forms matching this class for as long as its
     * fields stay the same.
     */
    private static final long serialVersionUID = 6272833995635684822L;

    // -------------------------------------------------------------------------
    // Constructor...
    // -------------------------------------------------------------------------
    public InvalidLicenseRuleException() {
        super();
    }

    public InvalidLicenseRuleException(String aString) {
        super(aString);
    }

    public InvalidLicenseRuleException(Throwable aThrowable) {
        super(aThrowable);
    }

    public InvalidLicenseRuleException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    public InvalidLicenseRuleException(String aString, License aFailedLicense) {
        super(aString, aFailedLicense);
    }

    /**
     * Keeps both the cause and the license name, so getMessage reads base text, then ": " with the
     * cause's message, then the failed-license suffix.
     */
    public InvalidLicenseRuleException(String aString, Throwable aThrowable, License aFailedLicense) {
        super(aString, aThrowable, aFailedLicense);
    }
}
