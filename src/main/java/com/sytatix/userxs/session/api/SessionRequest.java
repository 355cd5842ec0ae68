/*
 * Carries the inputs for opening a session by account name: credentials, software component,
 * precedence flags, lockout email settings and the user IP. It is a mutable bean filled through
 * setters after the no-argument constructor, and nothing is validated here. getClientIdentifier
 * returns the account name, so the request is identified by it, while the email-based subclass
 * overrides that to use the contact email.
 */
package com.sytatix.userxs.session.api;

import com.sytatix.userxs.security.api.Credentials;
import com.sytatix.userxs.session.objects.interfaces.SoftwareComponentInstance;

import java.util.Arrays;

/**
 * Incoming request to new session. Data structure holding info required to create a new session, such as account
 * name, credentials, software component etc.
 */
public class SessionRequest extends AbstractSessionRequest {

	private static final long serialVersionUID = 6986667143959687530L;
	
	private String accountName;
    private Credentials credentials;
    private SoftwareComponentInstance softwareComponent;
    /**
     * The three boolean flags all default to false. This class does not relate the two precedence
     * flags to each other, leaving their combined meaning to the code that reads the request.
     */
    private boolean overrideNewSessionTakesPrecedence;
    private boolean newSessionTakesPrecedence;
    private String lockoutEmailTemplateName;
    private String[] lockoutEmailTemplateSubstitutionValues;
    private String userIp;
    private boolean doNotSendLockoutEmail;

    /**
     * Every reference field starts as null and every flag as false until a setter is called.
     */
    public SessionRequest() {
    }

    /**
     * Returns the account name, which is null if setAccountName was never called. Subclasses can
     * substitute another identifier here.
     */
    public String getClientIdentifier() {
        return this.getAccountName();
    }

    public Credentials getCredentials() {
        return this.credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public SoftwareComponentInstance getSoftwareComponent() {
        return this.softwareComponent;
    }

    public void setSoftwareComponent(SoftwareComponentInstance softwareComponent) {
        this.softwareComponent = softwareComponent;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }


    public boolean isOverrideNewSessionTakesPrecedence() {
		return this.overrideNewSessionTakesPrecedence;
	}

	public void setOverrideNewSessionTakesPrecedence(boolean overrideNewSessionTakesPrecedence) {
		this.overrideNewSessionTakesPrecedence = overrideNewSessionTakesPrecedence;
	}

    public boolean isNewSessionTakesPrecedence() {
        return this.newSessionTakesPrecedence;
    }

    public void setNewSessionTakesPrecedence(boolean newSessionTakesPrecedence) {
        this.newSessionTakesPrecedence = newSessionTakesPrecedence;
    }

	public boolean isDoNotSendLockoutEmail() {
		return this.doNotSendLockoutEmail;
	}

	public void setDoNotSendLockoutEmail(boolean doNotSendLockoutEmail) {
		this.doNotSendLockoutEmail = doNotSendLockoutEmail;
	}

	public String getLockoutEmailTemplateName() {
		return this.lockoutEmailTemplateName;
	}

	public void setLockoutEmailTemplateName(String lockoutEmailTemplateName) {
		this.lockoutEmailTemplateName = lockoutEmailTemplateName;
	}

	/**
	 * The array is stored and returned as is, not copied, so later changes made by the caller are
	 * seen through this request.
	 */
	public String[] getLockoutEmailTemplateSubstitutionValues() {
		return this.lockoutEmailTemplateSubstitutionValues;
	}

	public void setLockoutEmailTemplateSubstitutionValues(String[] lockoutEmailTemplateSubstitutionValues) {
		this.lockoutEmailTemplateSubstitutionValues = lockoutEmailTemplateSubstitutionValues;
	}

	/**
	 * The account name and user IP are left out of this text. The credentials appear through their
	 * own toString, and the substitution values are printed element by element through
	 * Arrays.toString, which gives "null" for a null array.
	 */
	@Override
	public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(SessionRequest.class.getSimpleName());
        buf.append("{credentials=").append(this.credentials);
        buf.append(",softwareComponent=").append(this.softwareComponent);
        buf.append(",overrideNewSessionTakesPrecedence=").append(this.overrideNewSessionTakesPrecedence);
        buf.append(",newSessionTakesPrecedence=").append(this.newSessionTakesPrecedence);
        buf.append(",doNotSendLockoutEmail=").append(this.doNotSendLockoutEmail);
        buf.append(",lockoutEmailTemplateName=").append(this.lockoutEmailTemplateName);
        buf.append(",lockoutEmailTemplateSubstitutionValues=");
        buf.append(Arrays.toString(this.getLockoutEmailTemplateSubstitutionValues()));
        buf.append('}');
        return buf.toString();
    }

	public String getUserIp() {
		return this.userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

}
