package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.LinkedAbstractAccount;
import com.sytatix.userxs.directory.api.LinkedAccountGroup;
import com.sytatix.userxs.directory.api.LinkedLicense;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

/**
 * Interface to the Authorization Service Implementation.
 */
public interface AuthorizationManagementService {


    /**
     * Returns Content Set associated with the supplied account name
     * @param pTicket validated ticket instance
     * @param pTypedPropertyName an account name for which Content Set is
     * being requested
     * @return content set
     * @throws com.sytatix.userxs.session.api.SessionException session exception
     * @throws com.sytatix.userxs.common.api.naming.NamingException naming exception
     * @throws InvalidLicenseException Invalid License Exception
     */
    ContentSet getContentSet(AccountTicket pTicket, String pTypedPropertyName) throws SessionException, NamingException, InvalidLicenseException;

    /**
     * Returns a SoftwareComponentSet associated with the supplied account name
     * @param pTicket ticket
     * @param pTypedPropertyName an account name for which Software Component Set
     * is being requested
     * @return software component set
     * @throws SessionException session exception
     * @throws NamingException naming exception
     * @throws InvalidLicenseException invalid license exception
     */
    SoftwareComponentSet getSoftwareComponentSet(AccountTicket pTicket, String pTypedPropertyName) throws SessionException, NamingException, InvalidLicenseException;

    /**
     * Checks all the accepted licenses against recent licensee property values.
     *
     * An exception is thrown only if property rule satisfying
     * the set of validation properties cannot be found.
     * @param pTicket ticket instance
     * @param pTypedPropertyName a typed property name
     * @return array of InvalidLicenseExceptions
     * @throws NamingException naming exception
     * @throws SessionException session exception
     */
    InvalidLicenseException[] validateAcceptedLicenses(AccountTicket pTicket, String pTypedPropertyName)
        throws NamingException, SessionException;

    /**
     * The method checks the supplied licensee account against recent licensee property values.
     *
     * An exception is thrown only if property rule satisfying
     * the set of validation properties cannot be found.
     * @param pTicket ticket instance
     * @param pTypedPropertyName property name
     * @param pLicenseName  license name
     * @throws NamingException naming exception
     * @throws SessionException session exception
     * @throws InvalidLicenseException invalid license exception
     */
    void validateLicense(AccountTicket pTicket, String pTypedPropertyName, String pLicenseName) throws NamingException, SessionException, InvalidLicenseException;

    /**
     * check if you have a rule set containing a rule that matches the supplied property set
     * @param pTicket ticket instance
     * @param pTypedPropertyName property name
     * @throws NamingException naming exception
     * @throws SessionException session exception
     * @throws InvalidRuleException invalid rule exception
     */
    void validateRule(AccountTicket pTicket, String pTypedPropertyName) throws NamingException, SessionException, InvalidRuleException;

    /**
     * checks account's assigned rules against the most recent values
     * @param pTicket ticket instance
     * @param pTypedPropertyName property name
     * @return array of invalid rule exceptions
     * @throws NamingException naming exception
     * @throws SessionException session exception
     */
    InvalidRuleException[] validateAssignedRules(AccountTicket pTicket, String pTypedPropertyName) throws NamingException, SessionException;

    /**
     * Returns the licenses accepted by the supplied account
     */
    public LinkedLicense[] getAcceptedLicenses(AccountTicket pTicket, String pTypedPropertyName, String pAPIVersion, boolean pCanonical, boolean pDisplayedOnly)
            throws NamingException, SessionException;

    /**
     * Returns license holders with given license
     * @param pTicket ticket instance
     * @param pTypedPropertyName name of the license
     * @param pAPIVersion version of the API
     * @param pCanonical is license canonical
     * @param pDisplayedOnly
     * @return linked abstract accounts
     * @throws SessionException session exception
     * @throws NamingException naming exception
     */
    LinkedAbstractAccount[] getLicenseHolders(AccountTicket pTicket, String pTypedPropertyName, String pAPIVersion,
                                              boolean pCanonical, boolean pDisplayedOnly)
            throws SessionException, NamingException;

    /**
     * Returns accounts that belong to supplied account group
     *
     * @param pTicket issued ticket
     * @param pTypedPropertyName account group name
     * @param pAPIVersion version of the API
     * @param pCanonical is account canonical
     * @param pDisplayedOnly
     * @return group accounts
     * @throws com.sytatix.userxs.session.api.SessionException session exception
     * @throws NamingException naming exception
     */
    LinkedAbstractAccount[] getAccountGroupMembers(AccountTicket pTicket, String pTypedPropertyName, String pAPIVersion,
                                                   boolean pCanonical, boolean pDisplayedOnly)
            throws SessionException, NamingException;

    /**
     * Returns account groups that suppled accounts belongs to
     * @param pTicket ticket instance
     * @param pTypedPropertyName account name
     * @param pAPIVersion version of the API
     * @param pCanonical is account canonical
     * @param pDisplayedOnly
     * @return end user accounts
     * @throws SessionException session exception
     * @throws NamingException naming exception
     */
    LinkedAccountGroup[] getAccountContainingGroups(AccountTicket pTicket, String pTypedPropertyName, String pAPIVersion,
                                                    boolean pCanonical, boolean pDisplayedOnly)
            throws SessionException, NamingException;

    /**
     * Returns the licenses offered by the supplied account
     */
    public LinkedLicense[] getOfferedLicenses(AccountTicket pTicket, String pTypedPropertyName, String pAPIVersion, boolean pCanonical, boolean pDisplayedOnly)
        throws NamingException, SessionException;

    /**
     * Returns the account group memberships offered by the supplied account
     */
    public LinkedAccountGroup[] getOfferedMemberships(AccountTicket pTicket, String pTypedPropertyName, String pAPIVersion, boolean pCanonical, boolean pDisplayedOnly)
        throws NamingException, SessionException;

    /**
     * Issue the license dictated by the supplied license rule name
     * @param pParentTicket ticket to parent issuer
     * @param pLicenseRuleName rule name
     * @throws SessionException session exception
     * @throws NamingException naming exception
     * @throws InvalidLicenseException invalid license exception
     */
    void issueLicense(AccountTicket pParentTicket, String pLicenseRuleName) throws SessionException, NamingException, InvalidLicenseException;

    /**
     * Revoke the license dictated by the supplied license rule name
     * @param pParentTicket ticket to parent issuer (optional)
     * @param pLicenseRuleName license rule name
     * @throws com.sytatix.userxs.session.api.SessionException SessionException
     * @throws com.sytatix.userxs.common.api.naming.NamingException NamingException
     */
    void revokeLicense(AccountTicket pParentTicket, String pLicenseRuleName) throws SessionException, NamingException;


}
