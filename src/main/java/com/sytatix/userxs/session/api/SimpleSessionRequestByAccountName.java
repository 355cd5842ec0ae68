package com.sytatix.userxs.session.api;

/**
 * Request for a simple session based on authenticating with credentials 
 * using account name
 */
public class SimpleSessionRequestByAccountName
    extends SimpleSessionRequest
{

	/**
	 * This is the same number used by SimpleSessionRequestByEmail. The class name is part of the
	 * serialized form, so the shared number does not make the two streams interchangeable.
	 */
	private static final long serialVersionUID = 2047014706280125819L;

	/**
     * The account name of the user attempting to login
     */
    private String accountName;

    /**
     * Leaves accountName null, so getClientIdentifier returns null until setAccountName is called.
     */
    public SimpleSessionRequestByAccountName()
    {
    	
    }
    
    /**
     * Constructor
     * 
     * @param accountName The user's account name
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
    public SimpleSessionRequestByAccountName(
	    String accountName,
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
	// The super call must come first. It sets the nine shared fields and leaves the flags false
	// and both lockout template fields null.
	super(	password,
		softwareComponentId,
		softwareComponentName,
		softwareComponentVendor,
		softwareComponentVersion,
		softwareComponentProtocol,
		softwareComponentHost,
		softwareComponentPort,
		softwareComponentUri);
	this.accountName = accountName;
    }
    
    

    /**
     * Constructor
     * 
     * @param accountName The user's account name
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
     *        instruction to NOT authenticate the user if they are already lockedout
     *        or will be forcibly logged out of any previous sessions.
     * @param newSessionTakesPrecedence If set to true will forcibly log the user out
     *     of any existing sessions for the user's account. If false,
     *     then will authenticate the user in a new session only if there are
     *     no other or previous sessions for the user's account.
     * @param doNotSendLockoutEmail If true will not send the lockout email         
     */
    public SimpleSessionRequestByAccountName(
    	    String accountName,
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
        // There is no overload here that also takes a template name, so those fields are set later
        // through the parent's setters.
        super(	password,
    		softwareComponentId,
    		softwareComponentName,
    		softwareComponentVendor,
    		softwareComponentVersion,
	    	softwareComponentProtocol,
    		softwareComponentHost,
    		softwareComponentPort,
    		softwareComponentUri,
        	overrideNewSessionTakesPrecedence,
        	newSessionTakesPrecedence,
        	doNotSendLockoutEmail);
        this.accountName = accountName;
        }
        
	public String getAccountName() {
		return accountName;
	}

	/* (non-Javadoc)
	 * @see com.sytatix.userxs.session.api.AbstractSessionRequest#getClientIdentifier()
	 */
	@Override
	public String getClientIdentifier()
	{
		// For this subtype, the account name is the value that identifies the client.
		return getAccountName();
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	@Override
	public String toString()
	{		
        // The password and userIp are never appended. Any field added to the parent has to be
        // appended here by hand, or it will not appear in the output.
        StringBuilder buf = new StringBuilder();
        buf.append("SimpleSessionRequestByAccountName");
        
        // StringBuilder writes a null reference as the text "null".
        buf.append("{accountName=").append(accountName );
        buf.append(",softwareComponentId=").append(getSoftwareComponentId());
        buf.append(",softwareComponentName=").append(getSoftwareComponentName());
        buf.append(",softwareComponentVendor=").append(getSoftwareComponentVendor() );
        buf.append(",softwareComponentVersion=").append(getSoftwareComponentVersion());
        buf.append(",softwareComponentProtocol=").append(getSoftwareComponentProtocol());
        buf.append(",softwareComponentHost=").append(getSoftwareComponentHost());
        buf.append(",softwareComponentPort=").append(getSoftwareComponentPort());
        buf.append(",softwareComponentUri=").append(getSoftwareComponentUri());
        
        
    	buf.append(",overrideNewSessionTakesPrecedence=").append(isOverrideNewSessionTakesPrecedence());
    	buf.append(",newSessionTakesPrecedence=").append(isNewSessionTakesPrecedence());
        buf.append(",doNotSendLockoutEmail=").append(isDoNotSendLockoutEmail());
        buf.append(",lockoutEmailTemplateName=").append(getLockoutEmailTemplateName());
        buf.append(",lockoutEmailTemplateSubstitutionValues=[");
        
    	String [] lockoutEmailTemplateSubstitutionValues = getLockoutEmailTemplateSubstitutionValues();
    	// A null array and an empty one both produce "[]". The first element is written before the
    	// loop so that commas go only between elements. For example, {"x","y"} becomes "[x,y]",
    	// and a null element prints as null.
    	if (lockoutEmailTemplateSubstitutionValues != null)
    	{
    	    if (lockoutEmailTemplateSubstitutionValues.length > 0)
    	    {
    		buf.append(lockoutEmailTemplateSubstitutionValues[0]);
    		for(int i = 1; i < lockoutEmailTemplateSubstitutionValues.length; i++)
    		    buf.append(",").append(lockoutEmailTemplateSubstitutionValues[i]);
    	    } // end of if
    	} // end of if
    	buf.append(']');
    	buf.append('}');
    	return buf.toString();
	}
	

}
