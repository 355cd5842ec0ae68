package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEventCollectionInArray;
import com.sytatix.userxs.security.api.AddSSHKeyParameters;
import com.sytatix.userxs.security.api.Credentials;
import com.sytatix.userxs.security.api.LockoutAccountParameters;
import com.sytatix.userxs.security.api.RemoveSSHKeysParameters;
import com.sytatix.userxs.security.api.ResetSecurityQuestionsParameters;
import com.sytatix.userxs.security.api.StoreSecurityAnswersParameters;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

/**
 * UserXS Directory Service is in charge of the most core objects of the system: the Account Directory Entries
 * like Users, Organizations, Sites, etc.
 *
 */
public interface DirectorySecurityWriteService {

    //
    // Access Control related methods
    //

	/**
	 * Sets whether the given principal (specified by accountName) is granted/denied read access
	 * to the given Directory Entity, specified by name. Accounts are specified by their fully
	 * qualified name. The special "*" account name represents all accounts.
	 *
	 * @param name The fully qualified name e.g. /accounts/site/organization/user to protect, or * if you want to
	 *            protect all the accounts.
	 */
	public DirectoryEventCollectionInArray manageReadAccess(WriteServiceSpecificParameters serviceParameters, AccountTicket caller, String name, String accountName, int rights, boolean granted) throws NamingException, SessionException;

	/**
	 * Sets whether the given principal (specified by accountName) is granted/denied write access
	 * to the given Directory Entity, specified by name. Accounts are specified by their fully
	 * qualified name. The special "*" account name represents all accounts.
	 *
	 * @param name The fully qualified name or an easier form like: markit.resellers.reseller.accounts.account, in the case the name contains "."
	 * 					depending on the stack is considered to be qualified name or UXS 1.0.
	 * @param rights The integer that represents the access rights
	 */
	public DirectoryEventCollectionInArray manageWriteAccess(WriteServiceSpecificParameters serviceParameters, AccountTicket caller, String name, String accountName, int rights, boolean granted) throws NamingException, SessionException;

    /**
     * Like every method here, this returns a DirectoryEventCollectionInArray and takes
     * WriteServiceSpecificParameters first. Otherwise it matches manageReadFieldAccess in
     * DirectorySecurityService. This interface has only change operations; the check and list
     * methods stay on DirectorySecurityService.
     */
    public DirectoryEventCollectionInArray manageReadFieldAccess(WriteServiceSpecificParameters serviceParameters, AccountTicket caller, String name, String accountName, String[] field, int rights) throws NamingException, SessionException;

    /**
     * Write-side twin of manageReadFieldAccess above, with the same parameters.
     */
    public DirectoryEventCollectionInArray manageWriteFieldAccess(WriteServiceSpecificParameters serviceParameters, AccountTicket caller, String name, String accountName, String[] field, int rights) throws NamingException, SessionException;

	/**
	 * Sets whether the given principal is granted/denied create access to the Directory Entity
	 * specified by its fully qualified name.
	 *
	 * @param name The fully qualified name or an easier form like: markit.resellers.reseller.accounts.account, in the case the name contains "."
	 * 					depending on the stack is considered to be qualified name or UXS 1.0.
	 */
    public DirectoryEventCollectionInArray manageCreateAccess(WriteServiceSpecificParameters serviceParameters, AccountTicket caller, String name, String account, String className, int rights, boolean granted) throws NamingException, SessionException;

    /**
     * Matches manageDeleteAccess in DirectorySecurityService, with the service parameters added in
     * front.
     */
    public DirectoryEventCollectionInArray manageDeleteAccess(WriteServiceSpecificParameters serviceParameters, AccountTicket caller, String name, String accountName, int rights, boolean granted) throws NamingException, SessionException;

    /**
     * Matches manageAdminAccess in DirectorySecurityService, with the service parameters added in
     * front.
     */
    public DirectoryEventCollectionInArray manageAdminAccess(WriteServiceSpecificParameters serviceParameters, AccountTicket caller, String name, String accountName, int rights, boolean granted) throws NamingException, SessionException;

    /**
     * Takes a whole AccessControlDescriptor instead of one right at a time.
     */
    public DirectoryEventCollectionInArray manageAccess(WriteServiceSpecificParameters serviceParameters, AccountTicket caller, String name, String accountName, AccessControlDescriptor acd) throws NamingException, SessionException;

    //
    // Security related methods
    //

    public DirectoryEventCollectionInArray changeCredentials(WriteServiceSpecificParameters serviceParameters, AccountTicket caller, String name, Credentials oldCredentials, Credentials newCredentials) throws NamingException, SessionException;

    /**
     * Changes the credentials of a user without a session ticket.
     *
     * @param name The account name.
     * @param oldCredentials The current credentials.
     * @param newCredentials The new credentials.
     */
    public DirectoryEventCollectionInArray changeCredentials2(WriteServiceSpecificParameters serviceParameters, String name, Credentials oldCredentials, Credentials newCredentials) throws NamingException, SessionException;

    /**
     * Has no counterpart in DirectorySecurityService. It takes a site as well as the account name.
     */
    public DirectoryEventCollectionInArray initializeCredentialsHash(WriteServiceSpecificParameters serviceParameters, AccountTicket caller, String name, String site) throws NamingException, SessionException;

    /**
     * Stores the passed security questions for the given user.
     *
     * @param params The user account name and the security answers.
     */
    public DirectoryEventCollectionInArray storeSecurityAnswers(WriteServiceSpecificParameters serviceParameters, StoreSecurityAnswersParameters params) throws DataValidationException, SessionException, NamingException;

    /**
     * Resets the security questions for the given account
     */
    public DirectoryEventCollectionInArray resetSecurityQuestions(WriteServiceSpecificParameters serviceParameters, ResetSecurityQuestionsParameters params) throws SessionException, NamingException;

    /**
     * Changes the credentials of a user specifying the reset code instead of the old credentials that have
     * been forgotten by the requester.
     *
     * @param resetCode The reset code needed to validate the credentials change
     * @param newCredentials The new credentials
     */
    public DirectoryEventCollectionInArray changeCredentialsWithResetCode(WriteServiceSpecificParameters serviceParameters, String resetCode, Credentials newCredentials) throws NamingException;

    /**
     * Matches lockout2 in DirectorySecurityService. Only the parameter-object form of lockout
     * exists in this interface.
     */
    public DirectoryEventCollectionInArray lockout2(WriteServiceSpecificParameters serviceParameters, LockoutAccountParameters lockoutParams) throws NamingException, SessionException;

    /**
     * This method adds an SSH public key to the given account.
     *
     * @param parameters The method's payload.
     */
    public DirectoryEventCollectionInArray addKey( WriteServiceSpecificParameters serviceParameters, AddSSHKeyParameters parameters )
        throws com.sytatix.userxs.common.api.naming.NamingException,
               com.sytatix.userxs.session.api.SessionException;

    /**
     * This method removes an SSH public key from the given account.
     *
     * @param parameters The method's parameters.
     */
    public DirectoryEventCollectionInArray removeKeys( WriteServiceSpecificParameters serviceParameters, RemoveSSHKeysParameters parameters )
        throws com.sytatix.userxs.common.api.naming.NamingException,
               com.sytatix.userxs.session.api.SessionException;

}
