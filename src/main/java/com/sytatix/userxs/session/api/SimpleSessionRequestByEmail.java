package com.sytatix.userxs.session.api;

/**
 * Request for a simple session based on authenticating with credentials that
 * use their contact email address
 */
public class SimpleSessionRequestByEmail
    extends SimpleSessionRequest
{

	/**
	 * This is the same number used by SimpleSessionRequestByAccountName. The class name is part of
	 * the serialized form, so the shared number does not make the two streams interchangeable.
	 */
	private static final long serialVersionUID = 2047014706280125819L;

	/**
     * The contact email address of the user attempting to login
     */
    private String contactEmail;
    
    /**
     * Leaves contactEmail null, so getClientIdentifier returns null until setContactEmail is
     * called.
     */
    public SimpleSessionRequestByEmail()
    {
    	
    }

    /**
     * Constructor
     * 
     * @param contactEmail The user's contact email address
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
    public SimpleSessionRequestByEmail(
	    String contactEmail,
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
	// The super call sets the nine shared fields. All three flags stay false and both lockout
	// template fields stay null.
	super(	password,
		softwareComponentId,
		softwareComponentName,
		softwareComponentVendor,
		softwareComponentVersion,
	    	softwareComponentProtocol,
		softwareComponentHost,
		softwareComponentPort,
		softwareComponentUri);
	this.contactEmail = contactEmail;
    }
    
    

    /**
     * Constructor
     * 
     * @param contactEmail The user's contact email address
     * @param password The user's password
     * @param softwareComponentId The id of the software component
     * @param softwareComponentName The user friendly name of the software component
     * @param softwareComponentVendor The vendor of the software component
     * @param softwareComponentVersion The vendor version of the software component
     * @param softwareComponentProtocol The inter-application protocol of the software component
     * @param softwareComponentHost The host of the software component
     * @param softwareComponentPort The port of the software component
     * @param softwareComponentUri The uri of the software component
     * @param lockoutEmailTemplateName The name of the email template to be used for the lockout email
     * @param lockoutEmailTemplateSubstitutionValues The values to be used for an
     *     email using a template with {0}, {1} and {2} pairs, etc...

     */
    public SimpleSessionRequestByEmail(
    	    String contactEmail,
    	    String password,
    	    String softwareComponentId,
    	    String softwareComponentName,
    	    String softwareComponentVendor,
    	    String softwareComponentVersion,
    	    String softwareComponentProtocol,
    	    String softwareComponentHost,
    	    int softwareComponentPort,
    	    String softwareComponentUri,
    	    String lockoutEmailTemplateName,
    	    String [] lockoutEmailTemplateSubstitutionValues)
        {
        // The flags are not taken here, so all three stay false even though a lockout template is
        // given. The template fields go through the public, non-final setters after super returns,
        // so an override of those setters in a further subclass runs during construction.
        super(	password,
    		softwareComponentId,
    		softwareComponentName,
    		softwareComponentVendor,
    		softwareComponentVersion,
    	    	softwareComponentProtocol,
    		softwareComponentHost,
    		softwareComponentPort,
    		softwareComponentUri);
        // The parent has no constructor that takes a template without the flags, which is why both
        // template values are assigned through setters instead.
        setLockoutEmailTemplateName(lockoutEmailTemplateName);
        setLockoutEmailTemplateSubstitutionValues(lockoutEmailTemplateSubstitutionValues);
        this.contactEmail = contactEmail;
        }
        

    /**
     * Constructor
     * 
     * @param contactEmail The user's contact email address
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
   public SimpleSessionRequestByEmail(
   	    String contactEmail,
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
	   // Only the two lockout template fields stay null. contactEmail is assigned after super
	   // because Java requires the super call to come first.
	   super(password,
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
	   this.contactEmail = contactEmail;
       }
   
   

   /**
     * Constructor
     * 
     * @param contactEmail The user's contact email address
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
     * @param emailTemplateName The name of the email template to be used for the lockout email
     * @param emailTemplateSubstitutionValues The values to be used for an
     *     email using a template with {0}, {1} and {2} pairs, etc...
     */
   public SimpleSessionRequestByEmail(
  	    String contactEmail,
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
  	    String emailTemplateName,
  	    String [] emailTemplateSubstitutionValues)
       {
  	   // This calls the parent's twelve-argument constructor and then applies the template through
  	   // the setters. The end state matches what the parent's fourteen-argument constructor would
  	   // produce.
  	   super(password,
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
  	   setLockoutEmailTemplateName(emailTemplateName);
  	   setLockoutEmailTemplateSubstitutionValues(emailTemplateSubstitutionValues);
  	   this.contactEmail = contactEmail;
       }
   
	public String getContactEmail() {
		return contactEmail;
	}

	/* (non-Javadoc)
	 * @see com.sytatix.userxs.session.api.AbstractSessionRequest#getClientIdentifier()
	 */
	@Override
	public String getClientIdentifier()
	{
		// For this subtype, the contact email is the value that identifies the client.
		return getContactEmail();
	}
	
	

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}
	
	@Override
	public String toString()
	{		
        // This uses the same layout as SimpleSessionRequestByAccountName; only the type name and
        // the first key differ. The password and userIp are never appended, and a null value
        // prints as the text "null".
        StringBuilder buf = new StringBuilder();
        buf.append("SimpleSessionRequestByEmail");
        
        buf.append("{contactEmail=").append(contactEmail );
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
    	// A null array and an empty one both produce "[]", so the output cannot tell them apart.
    	if (lockoutEmailTemplateSubstitutionValues != null)
    	{
    	    if (lockoutEmailTemplateSubstitutionValues.length > 0)
    	    {
    		// The first element is written before the loop so that commas separate elements
    		// without a trailing comma. For example, {"x","y"} becomes "[x,y]".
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
