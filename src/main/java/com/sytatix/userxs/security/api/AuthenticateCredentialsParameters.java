package com.sytatix.userxs.security.api;

import java.io.Serializable;

/**
 * The API parameters to authenticate credentials
 *
 *
 */
public class AuthenticateCredentialsParameters implements Serializable {
    /**
     * Changing this value stops instances serialized with the current value from deserializing.
     */
    private static final long serialVersionUID = 6778934475163333153L;

    /**
     * Every field stays null until a constructor or setter fills it, and nothing is validated.
     */
    private String accountId;
    private Credentials credentials;
    private String softwareComponentId;
    /**
     * Because this is a primitive, it is false when the no-arg constructor is used.
     */
    private boolean sendLockoutEmail;
    private String lockoutEmailTemplateName;
    /**
     * Kept by reference: the constructors and the setter store the caller's array, and the getter
     * returns it. Later changes to that array on either side show up here.
     */
    private String[] lockoutEmailTemplateSubstitutionValues;
    private String userIp;


    /**
     * No-arg constructor for serialization
     */
    public AuthenticateCredentialsParameters() {

    }

    /**
     * This constructors takes the parameters for authentication that are used by the
     * the processing logic for authentication of credentials for the application.
     * <p/>
     * @param accountId The Account ID for the user we are logging in
     * @param credentials The presented credentials for the user to log in with.
     * @param sendLockoutEmail Send a Lockout email when the account gets locked.
     * @param lockoutEmailTemplateName The name of the template to render.
     * @param lockoutEmailTemplateSubstitutionValues The values to substitute into the template.
     */
    public AuthenticateCredentialsParameters(final String accountId, final Credentials credentials,
                                             final boolean sendLockoutEmail, final String lockoutEmailTemplateName,
                                             final String[] lockoutEmailTemplateSubstitutionValues) {
        // softwareComponentId stays null, since this constructor chain never sets it, and userIp
        // is null as well.
        this(accountId, credentials, sendLockoutEmail, lockoutEmailTemplateName,
                lockoutEmailTemplateSubstitutionValues, null);
    }

    /**
     * This constructors takes the parameters for authentication that are used by the
     * the processing logic for authentication of credentials for the application.
     * <p/>
     * @param accountId                               The Account ID for the user we are logging in
     * @param credentials                             The presented credentials for the user to log in with.
     * @param sendLockoutEmail                        Send a Lockout email when the account gets locked.
     * @param lockoutEmailTemplateName                The name of the template to render.
     * @param lockoutEmailTemplateSubstitutionValues  The values to substitute into the template.
     * @param userIp 								  The user IP making the request
     */
    public AuthenticateCredentialsParameters(final String accountId, final Credentials credentials,
                                             final boolean sendLockoutEmail, final String lockoutEmailTemplateName,
                                             final String[] lockoutEmailTemplateSubstitutionValues, final String userIp) {
        // Sets every field except softwareComponentId.
        this.accountId = accountId;
        this.credentials = credentials;
        this.sendLockoutEmail = sendLockoutEmail;
        this.lockoutEmailTemplateName = lockoutEmailTemplateName;
        this.lockoutEmailTemplateSubstitutionValues = lockoutEmailTemplateSubstitutionValues;
        this.userIp = userIp;
    }


    /**
     * This constructors takes the parameters for authentication that are used by the
     * the processing logic for authentication of credentials for the application.
     * <p/>
     * @param accountId               The Account ID for the user we are logging in
     * @param credentials             The presented credentials for the user to log in with.
     * @param softwareComponentId     The software component the authentication is requested for.
     * @param sendLockoutEmail        Send a Lockout email when the account gets locked.
     * @param lockoutEmailTemplateName The name of the template to render.
     * @param lockoutEmailTemplateSubstitutionValues The values to substitute into the template.
     */
    public AuthenticateCredentialsParameters(final String accountId, final Credentials credentials,
                                             final String softwareComponentId, final boolean sendLockoutEmail,
                                             final String lockoutEmailTemplateName, final String[] lockoutEmailTemplateSubstitutionValues) {
        // Same as the five-argument form but also carries softwareComponentId. userIp is null.
        this(accountId, credentials, softwareComponentId, sendLockoutEmail, lockoutEmailTemplateName,
                lockoutEmailTemplateSubstitutionValues, null);
    }

    /**
     * This constructors takes the parameters for authentication that are used by the
     * the processing logic for authentication of credentials for the application.
     * <p/>
     * @param accountId               The Account ID for the user we are logging in
     * @param credentials             The presented credentials for the user to log in with.
     * @param softwareComponentId     The software component the authentication is requested for.
     * @param sendLockoutEmail        Send a Lockout email when the account gets locked.
     * @param lockoutEmailTemplateName The name of the template to render.
     * @param lockoutEmailTemplateSubstitutionValues The values to substitute into the template.
     * @param userIp 				  The user IP making the request
     */
    public AuthenticateCredentialsParameters(final String accountId, final Credentials credentials,
                                             final String softwareComponentId, final boolean sendLockoutEmail,
                                             final String lockoutEmailTemplateName,
                                             final String[] lockoutEmailTemplateSubstitutionValues,
                                             final String userIp) {
        // This is the only constructor that fills both softwareComponentId and userIp.
        this.accountId = accountId;
        this.credentials = credentials;
        this.softwareComponentId = softwareComponentId;
        this.sendLockoutEmail = sendLockoutEmail;
        this.lockoutEmailTemplateName = lockoutEmailTemplateName;
        this.lockoutEmailTemplateSubstitutionValues = lockoutEmailTemplateSubstitutionValues;
        this.userIp = userIp;
    }

    /**
     * Get the account ID of the user trying to log in
     *
     * @return The Account ID of the user trying to log in
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * Set the account ID of the user trying to log in
     *
     * @param accountId The Account ID of the user trying to log in
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Get the credentials to authenticate the user
     *
     * @return The credentials to authenticate the user
     */
    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Set the credentials to authenticate the user
     *
     * @param credentials The credentials to authenticate the user
     */
    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Get the application ID that we are requesting to log in as.
     *
     * @return The application ID that we are requesting to log in as.
     */
    public String getSoftwareComponentId() {
        return softwareComponentId;
    }

    /**
     * Set the application ID that we are requesting to log in as.
     *
     * @param softwareComponentId The application ID that we are requesting to log in as.
     */
    public void setSoftwareComponentId(String softwareComponentId) {
        this.softwareComponentId = softwareComponentId;
    }

    /**
     * Determine if a lockout email should be sent.
     *
     * @return True if a lockout email should be sent.
     */
    public boolean isSendLockoutEmail() {
        return sendLockoutEmail;
    }

    /**
     * Set if a lockout email should be sent.
     *
     * @param sendLockoutEmail Set to true if a lockout email should be sent.
     */
    public void setSendLockoutEmail(boolean sendLockoutEmail) {
        this.sendLockoutEmail = sendLockoutEmail;
    }

    /**
     * Returns the name of the template to render.
     *
     * @return The name of the template to render.
     */
    public String getLockoutEmailTemplateName() {
        return lockoutEmailTemplateName;
    }

    /**
     * Sets the name of the template to render.
     *
     * @param lockoutEmailTemplateName The name of the template to render.
     */
    public void setLockoutEmailTemplateName(String lockoutEmailTemplateName) {
        this.lockoutEmailTemplateName = lockoutEmailTemplateName;
    }

    /**
     * Returns the values to substitute into the template.
     *
     * @return The values to substitute into the template.
     */
    public String[] getLockoutEmailTemplateSubstitutionValues() {
        // Returns the stored array itself, not a copy.
        return lockoutEmailTemplateSubstitutionValues;
    }

    /**
     * Sets the values to substitute into the template.
     *
     * @param lockoutEmailTemplateSubstitutionValues The values to substitute into the template.
     */
    public void setLockoutEmailTemplateSubstitutionValues(String[] lockoutEmailTemplateSubstitutionValues) {
        this.lockoutEmailTemplateSubstitutionValues = lockoutEmailTemplateSubstitutionValues;
    }

    /**
     * @return the userIp
     */
    public String getUserIp() {
        return userIp;
    }

    /**
     * @param userIp the userIp to set
     */
    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }
}
