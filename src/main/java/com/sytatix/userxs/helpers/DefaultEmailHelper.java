package com.sytatix.userxs.helpers;

import com.sytatix.util.StringUtils;

/**
 * A service to handle e-mail parsing and validation.
 *
 */
public class DefaultEmailHelper implements EmailHelper {

    /**
     * Created eagerly at class load, and the private constructor keeps it the only instance.
     */
    private static final EmailHelper instance = new DefaultEmailHelper();

    //The domain helper can be changed if a more strict validation is required.
    private final DomainHelper domainHelper = DefaultDomainHelper.getInstance();

    /**
     * Returns the default implementation for this helper.
     *
     * @return a Singleton instance of the default implementation of this helper.
     */
    public static EmailHelper getInstance() {
        return instance; //This method avoids multiple instantiation of this helper.
    }

    /**
     * Hidden constructor for instantiation by a Singleton constructor.
     */
    private DefaultEmailHelper() {

    }

    /**
     * @see com.sytatix.userxs.helpers.EmailHelper#isValid(java.lang.String)
     */
    public boolean isValid(String email) {
        // Both checks receive the whole address, not its parts. With the default helpers both
        // return true, so only emptiness and an "@" decide the result.
        return !StringUtils.isEmpty(email)
                && email.contains("@")
                && isValidUser(email)
                && isValidDomain(email);
    }

    /**
     * @see com.sytatix.userxs.helpers.EmailHelper#isValidUser(java.lang.String)
     */
    public boolean isValidUser(String user) {
        //No validation is performed; every user is accepted.
        return true;
    }

    /**
     * @see com.sytatix.userxs.helpers.EmailHelper#isValidDomain(java.lang.String)
     */
    public boolean isValidDomain(String domain) {
        //Delegates to the configured domain helper
        return domainHelper.isValid(domain);
    }

    /**
     * @see com.sytatix.userxs.helpers.EmailHelper#getXLevelDomain(java.lang.String, int)
     */
    public String getXLevelDomain(String email, int xLevel) {
        // A missing domain part becomes null here. getLevelX turns that into null, getLevelCount
        // into 0 and asArray into null.
        return domainHelper.getLevelX(getAllDomainLevel(email), xLevel);
    }

    /**
     * @see EmailHelper#getAllDomainLevelCount(String)
     */
    public int getAllDomainLevelCount(String email) {
        return domainHelper.getLevelCount(getAllDomainLevel(email));
    }

    /**
     * @see EmailHelper#getAllDomainLevelAsArray(String)
     */
    public String[] getAllDomainLevelAsArray(String email) {
        return domainHelper.asArray(getAllDomainLevel(email));
    }

    /**
     * @see com.sytatix.userxs.helpers.EmailHelper#getAllDomainLevel(java.lang.String)
     */
    public String getAllDomainLevel(String email) {
        if (!StringUtils.isEmpty(email)) {
            int index = email.indexOf("@");
            if (index >= 0 && index < email.length() - 1) {
                return email.substring(index + 1, email.length());
            }
        }

        return null;
    }

    /**
     * @see com.sytatix.userxs.helpers.EmailHelper#getUser(java.lang.String)
     */
    public String getUser(String email) {
        if (!StringUtils.isEmpty(email)) {
            int index = email.indexOf("@");
            // index > 0 requires a non-empty user part, so "@example.com" yields null.
            if (index > 0 && index <= email.length() - 1) {
                return email.substring(0, index);
            }
        }

        return null;
    }
}
