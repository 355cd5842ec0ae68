package com.sytatix.userxs.session.api;

/**
 * Simple session request containing common elements that are required
 * regardless of how the client identifies themselves (account name, contact 
 * email, etc)
 */
public abstract class SimpleSessionRequest
    extends AbstractSessionRequest
{

	/**
	 * If this value changes, instances serialized with the old value can no longer be deserialized
	 * into this class.
	 */
	private static final long serialVersionUID = -9165515038377408208L;
	/**
     * The user's password
     */
    private String password;
    
    /**
     * The id of the software component
     */
    private String softwareComponentId;
    
    /**
     * The user friendly name of the software component
     */
    private String softwareComponentName;

    /**
     * The vendor of the software component
     */
    private String softwareComponentVendor;
    
    /**
     * The vendor version of the software component
     */
    private String softwareComponentVersion;
    
    /**
     * The inter-application protocol of the software component
     */
    private String softwareComponentProtocol;
    
    /**
     * The host of the software component
     */
    private String softwareComponentHost;
    
    /**
     * The port of the software component
     */
    private int softwareComponentPort;

    /**
     * The uri of the software component
     */
    private String softwareComponentUri;

    /**
     * If set to true, depending on isNewSessionTakesPrecedence, override the
     * instruction to NOT authenticate the user if they are already lockedout
     * or will be forcibly logged out of any previous sessions.
     */
    private boolean overrideNewSessionTakesPrecedence;
    
    /**
     * If set to true, forcibly log out and overwrite any existing sessions
     * for this user's account name when generating this access token.
     * If set to false, then fail the login if there are already existing 
     * sessions for this user's account name.
     */
    private boolean newSessionTakesPrecedence;
    
    /**
     * If set to true, will not send lockout email
     */
    private boolean doNotSendLockoutEmail;
    
    /**
     * The name of the email template to be used for the lockout email
     */
    private String lockoutEmailTemplateName;

    /**
     * If non null, these values will be used to replace the governing
     * template's &#123;0&#125;, &#123;1&#125;, &#123;2&#125; ... sequences
     * etc.
     */
    private String[] lockoutEmailTemplateSubstitutionValues;


    /**
     * The IP address of the user
     */
    private String userIp;
    
    
    /**
     * Every field keeps its Java default: strings and the substitution array are null, all three
     * flags are false and the port is 0. The request is meant to be filled in through the setters.
     */
    public SimpleSessionRequest()
    {
	
    }
    
    /**
     * Constructor
     * 
     * @param password The user's password
     * @param softwareComponentId The id of the software component
     * @param softwareComponentName The user friendly name of the software component
     * @param softwareComponentVendor The vendor of the software component
     * @param softwareComponentVersion The vendor version of the software component
     * @param softwareComponentProtocol The inter-application protocol of the software component
     * @param softwareComponentHost The host of the software component
     * @param softwareComponentPort The port of the software component
     * @param softwareComponentUri The uri of the software component
     */
    public SimpleSessionRequest(
	    String password,
	    String softwareComponentId,
	    String softwareComponentName,
	    String softwareComponentVendor,
	    String softwareComponentVersion,
	    String softwareComponentProtocol,
	    String softwareComponentHost,
	    int softwareComponentPort,
	    String softwareComponentUri)
    {
    	// The three flags stay false, and the lockout template name and substitution values stay
    	// null. The port is stored as given with no range check, so a value of 0 cannot be told
    	// apart from a port that was never set.
    	this.password = password;
    	this.softwareComponentId = softwareComponentId;
    	this.softwareComponentName = softwareComponentName;
    	this.softwareComponentVendor = softwareComponentVendor;
    	this.softwareComponentVersion = softwareComponentVersion;
    	this.softwareComponentProtocol = softwareComponentProtocol;
    	this.softwareComponentHost = softwareComponentHost;
    	this.softwareComponentPort = softwareComponentPort;
    	this.softwareComponentUri = softwareComponentUri;
    }

    /**
     * Constructor
     * 
     * @param password The user's password
     * @param softwareComponentId The id of the software component
     * @param softwareComponentName The user friendly name of the software component
     * @param softwareComponentVendor The vendor of the software component
     * @param softwareComponentVersion The vendor version of the software component
     * @param softwareComponentProtocol The inter-application protocol of the software component
     * @param softwareComponentHost The host of the software component
     * @param softwareComponentPort The port of the software component
     * @param softwareComponentUri The uri of the software component
     * @param overrideNewSessionTakesPrecedence If set to true, depending on isNewSessionTakesPrecedence, override the
     * 	       instruction to NOT authenticate the user if they are already lockedout
     *         or will be forcibly logged out of any previous sessions.
     * @param newSessionTakesPrecedence If set to true will forcibly log the user out
     *     of any existing sessions for the user's account. If false,
     *     then will authenticate the user in a new session only if there are
     *     no other or previous sessions for the user's account.
     * @param doNotSendLockoutEmail If true will not send the lockout email         
     */
    public SimpleSessionRequest(
	    String password,
	    String softwareComponentId,
	    String softwareComponentName,
	    String softwareComponentVendor,
	    String softwareComponentVersion,
	    String softwareComponentProtocol,
	    String softwareComponentHost,
	    int softwareComponentPort,
	    String softwareComponentUri,
	    boolean overrideNewSessionTakesPrecedence,
	    boolean newSessionTakesPrecedence,
	    boolean doNotSendLockoutEmail)
    {
    	// Only the lockout template name and its substitution values stay null here. No
    	// constructor in this class sets userIp.
    	this.password = password;
    	this.softwareComponentId = softwareComponentId;
    	this.softwareComponentName = softwareComponentName;
    	this.softwareComponentVendor = softwareComponentVendor;
    	this.softwareComponentVersion = softwareComponentVersion;
    	this.softwareComponentProtocol = softwareComponentProtocol;
    	this.softwareComponentHost = softwareComponentHost;
    	this.softwareComponentPort = softwareComponentPort;
    	this.softwareComponentUri = softwareComponentUri;
    	this.overrideNewSessionTakesPrecedence = overrideNewSessionTakesPrecedence;
    	this.newSessionTakesPrecedence = newSessionTakesPrecedence;
    	this.doNotSendLockoutEmail = doNotSendLockoutEmail;
    }
    /**
     * Constructor which sets the name of the email template directly
     * 
     * @param password The user's password
     * @param softwareComponentId The id of the software component
     * @param softwareComponentName The user friendly name of the software component
     * @param softwareComponentVendor The vendor of the software component
     * @param softwareComponentVersion The vendor version of the software component
     * @param softwareComponentProtocol The inter-application protocol of the software component
     * @param softwareComponentHost The host of the software component
     * @param softwareComponentPort The port of the software component
     * @param softwareComponentUri The uri of the software component
     * @param overrideNewSessionTakesPrecedence If set to true, depending on isNewSessionTakesPrecedence, override the
     * 	       instruction to NOT authenticate the user if they are already lockedout
     *         or will be forcibly logged out of any previous sessions.
     * @param newSessionTakesPrecedence If set to true will forcibly log the user out
     *     of any existing sessions for the user's account. If false,
     *     then will authenticate the user in a new session only if there are
     *     no other or previous sessions for the user's account.
     * @param doNotSendLockoutEmail If true will not send the lockout email         
     * @param lockoutEmailTemplateName The name of the email template to be used for the lockout email
     * @param lockoutEmailTemplateSubstitutionValues The values to be used for an
     *     email using a template with {0}, {1} and {2} pairs, etc...
     */
    public SimpleSessionRequest(
	    String password,
	    String softwareComponentId,
	    String softwareComponentName,
	    String softwareComponentVendor,
	    String softwareComponentVersion,
	    String softwareComponentProtocol,
	    String softwareComponentHost,
	    int softwareComponentPort,
	    String softwareComponentUri,
	    boolean overrideNewSessionTakesPrecedence,
	    boolean newSessionTakesPrecedence,
	    boolean doNotSendLockoutEmail,
	    String lockoutEmailTemplateName,
	    String[] lockoutEmailTemplateSubstitutionValues)
    {
    	// This is the only constructor in this class that fills every field except userIp.
    	this.password = password;
    	this.softwareComponentId = softwareComponentId;
    	this.softwareComponentName = softwareComponentName;
    	this.softwareComponentVendor = softwareComponentVendor;
    	this.softwareComponentVersion = softwareComponentVersion;
    	this.softwareComponentProtocol = softwareComponentProtocol;
    	this.softwareComponentHost = softwareComponentHost;
    	this.softwareComponentPort = softwareComponentPort;
    	this.softwareComponentUri = softwareComponentUri;
    	this.overrideNewSessionTakesPrecedence = overrideNewSessionTakesPrecedence;
    	this.newSessionTakesPrecedence = newSessionTakesPrecedence;
    	this.doNotSendLockoutEmail = doNotSendLockoutEmail;
    	this.lockoutEmailTemplateName = lockoutEmailTemplateName;
    	// The array is kept by reference, not copied. Later writes to the caller's elements
    	// therefore show up in this request and in the subclasses' toString output.
    	this.lockoutEmailTemplateSubstitutionValues = lockoutEmailTemplateSubstitutionValues;
    }

	/**
	 * @return the password
	 */
	public String getPassword() {
		// This is the password exactly as it was passed in. Nothing in this class hashes, masks or
		// clears it.
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the softwareComponentId
	 */
	public String getSoftwareComponentId() {
		return softwareComponentId;
	}

	/**
	 * @param softwareComponentId the softwareComponentId to set
	 */
	public void setSoftwareComponentId(String softwareComponentId) {
		this.softwareComponentId = softwareComponentId;
	}

	/**
	 * @return the softwareComponentName
	 */
	public String getSoftwareComponentName() {
		return softwareComponentName;
	}

	/**
	 * @param softwareComponentName the softwareComponentName to set
	 */
	public void setSoftwareComponentName(String softwareComponentName) {
		this.softwareComponentName = softwareComponentName;
	}

	/**
	 * @return the softwareComponentVendor
	 */
	public String getSoftwareComponentVendor() {
		return softwareComponentVendor;
	}

	/**
	 * @param softwareComponentVendor the softwareComponentVendor to set
	 */
	public void setSoftwareComponentVendor(String softwareComponentVendor) {
		this.softwareComponentVendor = softwareComponentVendor;
	}

	/**
	 * @return the softwareComponentVersion
	 */
	public String getSoftwareComponentVersion() {
		return softwareComponentVersion;
	}

	/**
	 * @param softwareComponentVersion the softwareComponentVersion to set
	 */
	public void setSoftwareComponentVersion(String softwareComponentVersion) {
		this.softwareComponentVersion = softwareComponentVersion;
	}

	/**
	 * @return the softwareComponentProtocol
	 */
	public String getSoftwareComponentProtocol() {
		return softwareComponentProtocol;
	}

	/**
	 * @param softwareComponentProtocol the softwareComponentProtocol to set
	 */
	public void setSoftwareComponentProtocol(String softwareComponentProtocol) {
		this.softwareComponentProtocol = softwareComponentProtocol;
	}

	/**
	 * @return the softwareComponentHost
	 */
	public String getSoftwareComponentHost() {
		return softwareComponentHost;
	}

	/**
	 * @param softwareComponentHost the softwareComponentHost to set
	 */
	public void setSoftwareComponentHost(String softwareComponentHost) {
		this.softwareComponentHost = softwareComponentHost;
	}

	/**
	 * @return the softwareComponentPort
	 */
	public int getSoftwareComponentPort() {
		// Returns 0 when no constructor or setter supplied a port.
		return softwareComponentPort;
	}

	/**
	 * @param softwareComponentPort the softwareComponentPort to set
	 */
	public void setSoftwareComponentPort(int softwareComponentPort) {
		this.softwareComponentPort = softwareComponentPort;
	}

	/**
	 * @return the softwareComponentUri
	 */
	public String getSoftwareComponentUri() {
		return softwareComponentUri;
	}

	/**
	 * @param softwareComponentUri the softwareComponentUri to set
	 */
	public void setSoftwareComponentUri(String softwareComponentUri) {
		this.softwareComponentUri = softwareComponentUri;
	}

	/**
	 * @return whether to override the instruction to NOT authenticate if
	 * 		<ul>
	 * 			<li>already lockedout</li>
     *             <li>will be forcibly logged out of any previous sessions</li>
	 * 		</ul>
	 */
	public boolean isOverrideNewSessionTakesPrecedence() {
		return overrideNewSessionTakesPrecedence;
	}

	/**
	 * @param overrideNewSessionTakesPrecedence If set to true, depending on isNewSessionTakesPrecedence, override the
     *         instruction to NOT authenticate the user if they are already lockedout
     *         or will be forcibly logged out of any previous sessions.
	 */
	public void setOverrideNewSessionTakesPrecedence(boolean overrideNewSessionTakesPrecedence) {
		this.overrideNewSessionTakesPrecedence = overrideNewSessionTakesPrecedence;
	}

	/**
     * @return whether or not this new session takes precedence, meaning
     * 	       that any previous sessions of the user's account will be
     *         closed upon login, but the login will proceed.
     */
	public boolean isNewSessionTakesPrecedence() {
		return newSessionTakesPrecedence;
	}

	/**
	 * @param newSessionTakesPrecedence If set to true will forcibly log the user out
     *     of any existing sessions for the user's account. If false,
     *     then will authenticate the user in a new session only if there are
     *     no other or previous sessions for the user's account.
	 */
	public void setNewSessionTakesPrecedence(boolean newSessionTakesPrecedence) {
		this.newSessionTakesPrecedence = newSessionTakesPrecedence;
	}

	/**
	 * @return the doNotSendLockoutEmail
	 */
	public boolean isDoNotSendLockoutEmail() {
		return doNotSendLockoutEmail;
	}

	/**
	 * @param doNotSendLockoutEmail If true will not send the lockout email 
	 */
	public void setDoNotSendLockoutEmail(boolean doNotSendLockoutEmail)
	{
		this.doNotSendLockoutEmail = doNotSendLockoutEmail;
	}

	/**
	 * @return the lockoutEmailTemplateName
	 */
	public String getLockoutEmailTemplateName() {
		return lockoutEmailTemplateName;
	}

	/**
	 * @param lockoutEmailTemplateName the lockoutEmailTemplateName to set
	 */
	public void setLockoutEmailTemplateName(String lockoutEmailTemplateName) {
		this.lockoutEmailTemplateName = lockoutEmailTemplateName;
	}

	/**
	 * @return the lockoutEmailTemplateSubstitutionValues
	 */
	public String[] getLockoutEmailTemplateSubstitutionValues() {
		// Returns the stored array itself, or null if none was set. Writing into the returned
		// array changes this request.
		return lockoutEmailTemplateSubstitutionValues;
	}

	/**
	 * @param lockoutEmailTemplateSubstitutionValues the lockoutEmailTemplateSubstitutionValues to set
	 */
	public void setLockoutEmailTemplateSubstitutionValues(
			String[] lockoutEmailTemplateSubstitutionValues) {
		// The reference is stored as is. In the subclasses' toString, a null array and an empty
		// array both print as [].
		this.lockoutEmailTemplateSubstitutionValues = lockoutEmailTemplateSubstitutionValues;
	}

	/**
	 * @return the userIp
	 */
	public String getUserIp() {
		// Stays null unless setUserIp was called, because no constructor assigns it.
		return userIp;
	}

	/**
	 * @param userIp the userIp to set
	 */
	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}
}
