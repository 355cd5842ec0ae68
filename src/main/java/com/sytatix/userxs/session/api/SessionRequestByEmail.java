package com.sytatix.userxs.session.api;

import java.util.Arrays;

/**
 * Incoming request to new session. Data structure holding info required to create a new session, such as contact
 * email, credentials, software component etc.
 *
 * this is same as {@link SessionRequest} except it uses the contact email to identify the incoming
 * request, plus a context name.
 */
public class SessionRequestByEmail extends SessionRequest {

	private static final long serialVersionUID = 2292194605329556771L;
	
	/**
	 * Both fields stay null until set; contactEmail then serves as the client identifier.
	 */
	private String contactEmail;
    private String contextName;

    public String getContactEmail() {
        return this.contactEmail;
    }

    /**
     * Overrides the account-name identifier, so the inherited accountName plays no part here.
     */
    public String getClientIdentifier() {
        return this.getContactEmail();
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContextName() {
        return this.contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }
    
	@Override
	public String toString() {
        // Parent fields are private, so they are read through their getters.
        StringBuffer buf = new StringBuffer();
        buf.append(SessionRequestByEmail.class.getSimpleName());
        buf.append("{contactEmail=").append(this.contactEmail);
        buf.append(",contextName=").append(this.contextName);
        buf.append(",credentials=").append(this.getCredentials());
        buf.append(",softwareComponent=").append(this.getSoftwareComponent());
        buf.append(",overrideNewSessionTakesPrecedence=").append(this.isOverrideNewSessionTakesPrecedence());
        buf.append(",newSessionTakesPrecedence=").append(this.isNewSessionTakesPrecedence());
        buf.append(",lockoutEmailTemplate=").append(this.getLockoutEmailTemplateName());
        buf.append(",lockoutEmailTemplateSubstitutionValues=");
        buf.append(Arrays.toString(this.getLockoutEmailTemplateSubstitutionValues()));
        buf.append('}');
        return buf.toString();
    }

}
