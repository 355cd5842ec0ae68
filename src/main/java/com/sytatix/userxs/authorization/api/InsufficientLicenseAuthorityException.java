/*
 * Invalid-license subtype with no state or behaviour of its own: each constructor forwards to
 * InvalidLicenseException, which keeps the failed license's name and adds that name and the
 * cause's message to getMessage.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.License;

public class InsufficientLicenseAuthorityException extends InvalidLicenseException {

    private static final long serialVersionUID = -4050237439638768290L;

    // -------------------------------------------------------------------------
    // Constructors...
    // -------------------------------------------------------------------------
    public InsufficientLicenseAuthorityException() {
        super();
    }

    public InsufficientLicenseAuthorityException(String aString) {
        super(aString);
    }

    public InsufficientLicenseAuthorityException(Throwable aThrowable) {
        super(aThrowable);
    }

    public InsufficientLicenseAuthorityException(String aString, Throwable aThrowable) {
        super(aString, aThrowable);
    }

    /**
     * The License is reduced to its name in the parent. A null license leaves the name null, and
     * getMessage then leaves out the failed-license suffix.
     */
    public InsufficientLicenseAuthorityException(String aString, Throwable aThrowable, License failedLicense) {
        super(aString, aThrowable, failedLicense);
    }
    
    public InsufficientLicenseAuthorityException(String aString, License failedLicense) {
        super(aString, failedLicense);
    }    
}
