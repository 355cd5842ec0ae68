/*
 * Serializable holder for the inputs to locking out one account: a ticket, the account id, a soft
 * lockout period, a hard-lockout flag and lockout email settings. It has no behaviour beyond
 * getters and setters. It is filled either through the seven-argument constructor or through the
 * no-argument constructor followed by setters.
 */
package com.sytatix.userxs.security.api;

import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.io.Serializable;

public class LockoutAccountParameters implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7748723608694659273L;

    private AccountTicket ticket;

    private String accountId;

    private long softLockoutPeriod;

    private boolean hardLockout;

    private boolean sendLockoutEmail;

    private String lockoutEmailTemplateName;

    /**
     * Held by reference exactly as given: the constructor, getter and setter neither copy nor
     * check it, so every holder shares one array, which may be null.
     */
    private String[] lockoutEmailTemplateSubstitutionValues;

    /**
     * Leaves the references null, the period 0 and both flags false until the setters run.
     */
    public LockoutAccountParameters() {
    }

    /**
     * The parameter order matters: hardLockout and sendLockoutEmail are adjacent booleans, so
     * swapping them still compiles. The two email parameters fill the lockoutEmail fields.
     */
    public LockoutAccountParameters(AccountTicket ticket, String accountId, long softLockoutPeriod,
            boolean hardLockout, boolean sendLockoutEmail, String emailTemplateName,
            String[] emailTemplateSubstitutionValues) {
        super();
        this.ticket = ticket;
        this.accountId = accountId;
        this.softLockoutPeriod = softLockoutPeriod;
        this.hardLockout = hardLockout;
        this.sendLockoutEmail = sendLockoutEmail;
        this.lockoutEmailTemplateName = emailTemplateName;
        this.lockoutEmailTemplateSubstitutionValues = emailTemplateSubstitutionValues;
    }

    public AccountTicket getTicket() {
        return ticket;
    }

    public void setTicket(AccountTicket ticket) {
        this.ticket = ticket;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getSoftLockoutPeriod() {
        return softLockoutPeriod;
    }

    public void setSoftLockoutPeriod(long softLockoutPeriod) {
        this.softLockoutPeriod = softLockoutPeriod;
    }

    public boolean isHardLockout() {
        return hardLockout;
    }

    public void setHardLockout(boolean hardLockout) {
        this.hardLockout = hardLockout;
    }

    public boolean isSendLockoutEmail() {
        return sendLockoutEmail;
    }

    public void setSendLockoutEmail(boolean sendLockoutEmail) {
        this.sendLockoutEmail = sendLockoutEmail;
    }

    public String getLockoutEmailTemplateName() {
        return lockoutEmailTemplateName;
    }

    public void setLockoutEmailTemplateName(String emailTemplateName) {
        this.lockoutEmailTemplateName = emailTemplateName;
    }

    public String[] getLockoutEmailTemplateSubstitutionValues() {
        return lockoutEmailTemplateSubstitutionValues;
    }

    public void setLockoutEmailTemplateSubstitutionValues(String[] emailTemplateSubstitutionValues) {
        this.lockoutEmailTemplateSubstitutionValues = emailTemplateSubstitutionValues;
    }

}
