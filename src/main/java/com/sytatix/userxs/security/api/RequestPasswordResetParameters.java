package com.sytatix.userxs.security.api;

import java.io.Serializable;

/**
 * Plain holder with no checks: every field may be null. doNotSendEmail starts false, so the email
 * is sent unless it is set explicitly.
 */
public class RequestPasswordResetParameters implements Serializable {
    private static final long serialVersionUID = -5727189583406974403L;

    private String contactEmail;
    private String ticketId;

    /**
     * The URL clicked by the end-user to reset their password.
     */
    private String url;

    /**
     * The name of the email template used to generate the password reset email.
     */
    private String emailTemplateName;

    /**
     * The related partner/app context name.
     */
    private String contextName;

    /**
     * The array of values referenced in the email
     * template to replace the tags in the template.
     */
    private String[] emailTemplateSubstitutionValues;

    /**
     * True to not send the email. False otherwise.
     */
    private boolean doNotSendEmail;

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmailTemplateName() {
        return emailTemplateName;
    }

    public void setEmailTemplateName(String emailTemplateName) {
        this.emailTemplateName = emailTemplateName;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show through in this object.
     */
    public String[] getEmailTemplateSubstitutionValues() {
        return emailTemplateSubstitutionValues;
    }

    /**
     * Keeps the caller's array rather than a copy.
     */
    public void setEmailTemplateSubstitutionValues(String[] emailTemplateSubstitutionValues) {
        this.emailTemplateSubstitutionValues = emailTemplateSubstitutionValues;
    }

    public boolean isDoNotSendEmail() {
        return doNotSendEmail;
    }

    public void setDoNotSendEmail(boolean doNotSendEmail) {
        this.doNotSendEmail = doNotSendEmail;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
