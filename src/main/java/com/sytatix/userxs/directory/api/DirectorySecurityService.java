package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlState;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.security.api.AddSSHKeyParameters;
import com.sytatix.userxs.security.api.Credentials;
import com.sytatix.userxs.security.api.GetAnsweredSecurityQuestionsParameters;
import com.sytatix.userxs.security.api.GetSecurityQuestionsFromCatalogParameters;
import com.sytatix.userxs.security.api.ListSSHKeysParameters;
import com.sytatix.userxs.security.api.LockoutAccountParameters;
import com.sytatix.userxs.security.api.RemoveSSHKeysParameters;
import com.sytatix.userxs.security.api.RequestPasswordResetParameters;
import com.sytatix.userxs.security.api.ResetSecurityQuestionsParameters;
import com.sytatix.userxs.security.api.SecurityQuestions;
import com.sytatix.userxs.security.api.StoreSecurityAnswersParameters;
import com.sytatix.userxs.security.api.ValidateSecurityAnswersParameters;
import com.sytatix.userxs.security.interfaces.SSHKey;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

/**
 * UserXS Directory Service is in charge of the most core objects of the system: the Account Directory Entries
 * like Users, Organizations, Sites, etc.
 *
 */
public interface DirectorySecurityService {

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
	public void manageReadAccess(AccountTicket caller, String name, String accountName, int rights, boolean granted) throws NamingException, SessionException;

	/**
	 * Sets whether the given principal (specified by accountName) is granted/denied write access
    * to the given Directory Entity, specified by name. Accounts are specified by their fully
    * qualified name. The special "*" account name represents all accounts.
    *
	 * @param name The fully qualified name or an easier form like: markit.resellers.reseller.accounts.account, in the case the name contains "."
	 * 					depending on the stack is considered to be qualified name or UXS 1.0.
	 * @param rights The integer that represents the access rights
	 */
	public void manageWriteAccess(AccountTicket caller, String name, String accountName, int rights, boolean granted) throws NamingException, SessionException;

	/**
	 * Determines whether the caller has read permissions to the Directory Entity specified by its fully qualified
	 * name. Some simplifications rules are applied in the same way as in getEntityByName.
	 *
	 * @param name The fully qualified name or an easier form like: markit.resellers.reseller.accounts.account, in the case the name contains "."
	 * 					depending on the stack is considered to be qualified name or UXS 1.0.
	 */
    public AccessControlState checkReadAccess(AccountTicket caller, String name, String accountName) throws NamingException, SessionException;

	/**
	 * Determines whether the caller has write permissions to the Directory Entity specified by its fully qualified
	 * name. Some simplifications rules are applied in the same way as in getEntityByName.
	 *
	 * @param name The fully qualified name or an easier form like: markit.resellers.reseller.accounts.account, in the case the name contains "."
	 * 					depending on the stack is considered to be qualified name or UXS 1.0.
	 */
    public AccessControlState checkWriteAccess(AccountTicket caller, String name, String accountName) throws NamingException, SessionException;

    /**
     * Field-level form of manageReadAccess. It takes an array of field names and the rights, but
     * no granted flag.
     */
    public void manageReadFieldAccess(AccountTicket caller, String name, String accountName, String[] field, int rights) throws NamingException, SessionException;

    /**
     * Counterpart of manageReadFieldAccess. It takes the rights but no field array, and returns a
     * String array.
     */
    public String[] checkReadFieldAccess(AccountTicket caller, String name, String accountName, int rights) throws NamingException, SessionException;

    /**
     * Write-side twin of manageReadFieldAccess, with the same parameters.
     */
    public void manageWriteFieldAccess(AccountTicket caller, String name, String accountName, String[] field, int rights) throws NamingException, SessionException;

    /**
     * Write-side twin of checkReadFieldAccess, with the same parameters.
     */
    public String[] checkWriteFieldAccess(AccountTicket caller, String name, String accountName, int rights) throws NamingException, SessionException;

	/**
	 * Sets whether the given principal (specified by accountName) is granted/denied create access
	 * to the Directory Entity specified by its fully qualified name.
	 *
	 * @param name The fully qualified name or an easier form like: markit.resellers.reseller.accounts.account, in the case the name contains "."
	 * 					depending on the stack is considered to be qualified name or UXS 1.0.
	 */
    public void manageCreateAccess(AccountTicket caller, String name, String accountName, String entityName, int rights, boolean granted) throws NamingException, SessionException;

	/**
	 * Determines whether the caller has create permissions to the Directory Entity specified by its fully qualified
	 * name. Some simplifications rules are applied in the same way as in getEntityByName.
	 *
	 * @param name The fully qualified name or an easier form like: markit.resellers.reseller.accounts.account, in the case the name contains "."
	 * 					depending on the stack is considered to be qualified name or UXS 1.0.
	 */
    public AccessControlState checkCreateAccess(AccountTicket caller, String name, String accountName, String className) throws NamingException, SessionException;

    /**
     * Same parameter shape as manageReadAccess, applied to delete access.
     */
    public void manageDeleteAccess(AccountTicket caller, String name, String accountName, int rights, boolean granted) throws NamingException, SessionException;

    /**
     * Same parameter shape as checkReadAccess, applied to delete access.
     */
    public AccessControlState checkDeleteAccess(AccountTicket caller, String name, String accountName) throws NamingException, SessionException;

    /**
     * Same parameter shape as manageReadAccess, applied to admin access.
     */
    public void manageAdminAccess(AccountTicket caller, String name, String accountName, int rights, boolean granted) throws NamingException, SessionException;

    /**
     * Same parameter shape as checkReadAccess, applied to admin access.
     */
    public AccessControlState checkAdminAccess(AccountTicket caller, String name, String accountName) throws NamingException, SessionException;

    /**
     * Returns an AccessControlDescriptor, which by type can be passed back to manageAccess.
     */
    public AccessControlDescriptor listAccess(AccountTicket caller, String entityFullyQualifiedName, String accountName) throws NamingException, SessionException;

    /**
     * Same parameters and return type as listAccess.
     */
    public AccessControlDescriptor listEffectiveAccess(AccountTicket caller, String entityFullyQualifiedName, String accountName) throws NamingException, SessionException;

    /**
     * Takes the entity's fully qualified name and the new owner's name. getOwner reads the owner
     * back using the same name form.
     */
    public void changeOwner(AccountTicket accountTicket, String fullyQualifiedName, String newOwner, boolean aclsToo) throws NamingException, SessionException;

    public String getOwner(AccountTicket accountTicket, String fullyQualifiedName) throws NamingException, SessionException;

    /**
     * Takes a whole AccessControlDescriptor, such as one from listAccess, instead of one right at
     * a time.
     */
    public void manageAccess(AccountTicket caller, String name, String accountName, AccessControlDescriptor acd) throws NamingException, SessionException;

    //
    // Security related methods
    //

    public void changeCredentials(AccountTicket caller, String name, Credentials oldCredentials, Credentials newCredentials) throws NamingException, SessionException;

    /**
     * Changes the credentials of a user without a session ticket.
     *
     * @param name The account name.
     * @param oldCredentials The current credentials.
     * @param newCredentials The new credentials.
     */
    public void changeCredentials2(String name, Credentials oldCredentials, Credentials newCredentials) throws NamingException, SessionException;

    /**
     * Same parameters as changeCredentials.
     */
    public void changeCredentialsByPassValidation(AccountTicket caller, String name, Credentials oldCredentials, Credentials newCredentials) throws NamingException, SessionException;

    /**
     * Returns a snapshot listing of all principals that ever attempted to get
     * access to the given Directory Entity.
     * @param accountTicket The Account calling this method must be granted admin rights over
     *        the Directory Entity identified by name.
     */
    public DirectoryEntityReference[] listACLDefinedAccounts(AccountTicket accountTicket, String name) throws NamingException, SessionException;

    /**
     * Returns a plain boolean for the entity named by its fully qualified name.
     */
    public boolean hasCredentials(AccountTicket accountTicket, String fullyQualifiedName) throws NamingException, SessionException;

    /**
     * Acts on the account behind the ticket, since no account name is passed.
     */
    public void changeSecretAnswer(AccountTicket accountTicket, String secretAnswer) throws NamingException, SessionException;

    /**
     * Like changeSecretAnswer, this acts on the ticket's account, and it also sets the question.
     */
    public void changeSecretQuestionAndAnswer(AccountTicket accountTicket, String secretQuestion, String secretAnswer) throws NamingException, SessionException;

    /**
     * Takes no ticket and declares no checked exceptions, so any failure can only surface as an
     * unchecked exception.
     */
    public String getSecretQuestion(String name);

    /**
     * Overload that also takes the secret answer. It likewise has no ticket and no checked
     * exceptions.
     */
    public String getSecretQuestion(String name, String secretAnswer);

    /**
     * Ticketless, returns a String, and declares no checked exceptions.
     */
    public String resetPassword(String name, String secretAnswer);

    /**
     * Overload that also takes the new password.
     */
    public String resetPassword(String name, String secretAnswer, String newPassword);

    /**
     * Declares only NamingException, and so does requestPasswordReset2.
     */
    public void requestPasswordReset(String name, String site) throws NamingException;

    /**
     * Same parameters as requestPasswordReset.
     */
    public void requestPasswordReset2(String name, String site) throws NamingException;

    /**
     * Unlike the first two versions, this returns a String and also declares SessionException.
     */
    public String requestPasswordReset3(String name, String site) throws NamingException, SessionException;

    /**
     * Requests a password reset.
     *
     * @param params The request parameters.
     */
    public String reqPasswordReset(RequestPasswordResetParameters params) throws NamingException, SessionException;

    /**
     * Validates the reset code passed as parameter.
     *
     * @param resetCode The reset code received
     * @return The account name associated to the reset code.
     * @throws AuthenticationException Thrown when the reset code cannot be validated
     */
    public String validateResetCode(String resetCode) throws AuthenticationException;

    /**
     * Returns a list of security questions for the given user and the given site
     *
     * @param params The account identification and the caller site.
     */
    public SecurityQuestions getSecurityQuestionsFromCatalog(GetSecurityQuestionsFromCatalogParameters params) throws NamingException, SessionException;

    /**
     * Stores the passed security questions for the given user.
     *
     * @param params The user account name and the security answers.
     */
    public void storeSecurityAnswers(StoreSecurityAnswersParameters params) throws DataValidationException, SessionException, NamingException;

    /**
     * Returns the question Id's previoulsy answered by an user
     */
    public String[] getAnsweredSecurityQuestions(GetAnsweredSecurityQuestionsParameters params) throws AuthenticationException;

    /**
     * Validates security answers.
     */
    public boolean validateSecurityAnswers(ValidateSecurityAnswersParameters params) throws AuthenticationException;

    /**
     * Resets the security questions for the given account
     */
    public void resetSecurityQuestions(ResetSecurityQuestionsParameters params) throws SessionException, NamingException;

    /**
     * Changes the credentials of a user specifying the reset code instead of the old credentials that have
     * been forgotten by the requester.
     *
     * @param resetCode The reset code needed to validate the credentials change
     * @param newCredentials The new credentials
     */
    public void changeCredentialsWithResetCode(String resetCode, Credentials newCredentials) throws NamingException;

    /**
     * Fullest overload. It takes an email format alias, an email format, replacement strings and a
     * language code.
     */
    public void sendInitialSetupMail(AccountTicket caller, String targetEntityName, String site, String emailFormatAlias, String emailFormat, String[] replacements, int language) throws NamingException, SessionException;

    /**
     * Drops the email format alias and the format from the fullest overload.
     */
    public void sendInitialSetupMail(AccountTicket accountTicket, String targetEntityName, String site, String[] replacements, int language) throws NamingException, SessionException;

    /**
     * Shortest overload, taking only the ticket, the target entity and the site.
     */
    public void sendInitialSetupMail(AccountTicket accountTicket, String targetEntityName, String site) throws NamingException, SessionException;

    /**
     * Takes its arguments in one LockoutAccountParameters object instead of the separate arguments
     * of lockout.
     */
    public void lockout2(LockoutAccountParameters lockoutParams) throws NamingException, SessionException;

    /**
     *
     * @param ticket The session ticket, must be a valid ticket with lockout rights on the entity represented by targetEntityName.
     * @param targetEntityName The name of the account to be locked/unlocked.
     * @param untilDate To be used only if lock is specified equals to true.
     * @param lockout If true the account is locked until the date specified by untilDate.
     * @param sendEmail If true an email is send to the associated email account, asking if he wants to unlock that account.
     */
    public void lockout(AccountTicket ticket, String targetEntityName, long untilDate, boolean lockout, boolean sendEmail) throws NamingException, SessionException;

    /**
     * This method adds an SSH public key to the given account.
     *
     * @param parameters The method's payload.
     */
    public void addKey( AddSSHKeyParameters parameters )
        throws com.sytatix.userxs.common.api.naming.NamingException,
               com.sytatix.userxs.session.api.SessionException;

    /**
     * This method removes an SSH public key from the given account.
     *
     * @param parameters The method's parameters.
     */
    public void removeKeys( RemoveSSHKeysParameters parameters )
        throws com.sytatix.userxs.common.api.naming.NamingException,
               com.sytatix.userxs.session.api.SessionException;

    /**
     * This method lists user's public SSH keys.
     *
     * @param parameters The account and key identification.
     * @return Returns an array of SSHKey objects.
     */
    public SSHKey[] listKeys( ListSSHKeysParameters parameters )
        throws com.sytatix.userxs.common.api.naming.NamingException,
               com.sytatix.userxs.session.api.SessionException;


}
