/*
 * Holds an organization's directory data as a mutable, serializable value object. The fields
 * declared here add password, date, status, site and account settings to the fields inherited from
 * AccountGroupVO, and the constructors fill both sets. An instance can be built empty and filled
 * through setters, filled at once by the field constructor, or copied from any Organization by the
 * copy constructor, which of the two also carries over uniqueId and version. equals and hashCode
 * first defer to the superclass and then use the same five local fields, so the two stay
 * consistent.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.security.api.Credentials;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Every field declared here has a public setter, and hashCode reads several of them, so an
 * instance kept in a hash-based set or map must not be changed while it is stored there.
 */
public class OrganizationVO
    extends AccountGroupVO
    implements Serializable, Cloneable, Organization
{
    /**
     * Serialized instances can only be read back while this value stays the same.
     */
    private static final long serialVersionUID = -1218761487L;

    /**
     * Not compared in equals and not mixed into hashCode, so two organizations that differ only in
     * credentials count as equal.
     */
    protected Credentials credentials;

    protected long endDate;

    protected long startDate;

    protected int status;

    protected int maxPasswordAttempts;

    /**
     * Like credentials, site and sfAccountId, this value has no effect on equals or hashCode.
     */
    protected long lastPasswordChangeTime;

    protected String secretQuestion;

    protected DirectoryEntityReference site;

    protected String sfAccountId;

    /**
     * The empty constructor.
     */
    public OrganizationVO()
    {
    }

    /**
     * A field-constructor - meaning that the value object is initialized by passing all field values to the constructor.
     */
    public OrganizationVO(Credentials credentials, 
                     long endDate, 
                     long startDate, 
                     int status, 
                     int maxPasswordAttempts, 
                     long lastPasswordChangeTime, 
                     String secretQuestion, 
                     DirectoryEntityReference site, 
                     String sfAccountId, 
                     DirectoryEntityReference[] members, 
                     DirectoryEntityReference[] acceptedLicenses, 
                     DirectoryEntityReference[] rejectedLicenses, 
                     DirectoryEntityReference[] assignedRules, 
                     long ticketTimeout, 
                     String companyName, 
                     String contactName, 
                     String contactPhone, 
                     String contactEmail, 
                     int maxSessions, 
                     DirectoryEntityReference[] memberOfGroups, 
                     boolean newSessionTakesPrecedence, 
                     String code, 
                     int passwordExpirationDays, 
                     String name, 
                     String[] validFields, 
                     String description, 
                     PropertySet[] attributes, 
                     DirectoryEntityReference linkedEntity)
    {
        // Inherited fields are assigned directly along with the ones declared here. uniqueId and
        // version are not assigned by this constructor. Arrays and objects are stored as passed,
        // so later changes the caller makes to them show through this instance.
        this.credentials = credentials;
        this.endDate = endDate;
        this.startDate = startDate;
        this.status = status;
        this.maxPasswordAttempts = maxPasswordAttempts;
        this.lastPasswordChangeTime = lastPasswordChangeTime;
        this.secretQuestion = secretQuestion;
        this.site = site;
        this.sfAccountId = sfAccountId;
        this.members = members;
        this.acceptedLicenses = acceptedLicenses;
        this.rejectedLicenses = rejectedLicenses;
        this.assignedRules = assignedRules;
        this.ticketTimeout = ticketTimeout;
        this.companyName = companyName;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
        this.maxSessions = maxSessions;
        this.memberOfGroups = memberOfGroups;
        this.newSessionTakesPrecedence = newSessionTakesPrecedence;
        this.code = code;
        this.passwordExpirationDays = passwordExpirationDays;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * A copy-constructor - meaning that the fields of the argument-object are copied by reference.
     */
    public OrganizationVO(Organization otherValue)
    {
        // A null otherValue throws NullPointerException here, before any field is set. Every array
        // and object returned by the getters is shared with the source, not copied.
        this.credentials = otherValue.getCredentials();
        this.endDate = otherValue.getEndDate();
        this.startDate = otherValue.getStartDate();
        this.status = otherValue.getStatus();
        this.maxPasswordAttempts = otherValue.getMaxPasswordAttempts();
        this.lastPasswordChangeTime = otherValue.getLastPasswordChangeTime();
        this.secretQuestion = otherValue.getSecretQuestion();
        this.site = otherValue.getSite();
        this.sfAccountId = otherValue.getSfAccountId();
        this.members = otherValue.getMembers();
        this.acceptedLicenses = otherValue.getAcceptedLicenses();
        this.rejectedLicenses = otherValue.getRejectedLicenses();
        this.assignedRules = otherValue.getAssignedRules();
        this.ticketTimeout = otherValue.getTicketTimeout();
        this.companyName = otherValue.getCompanyName();
        this.contactName = otherValue.getContactName();
        this.contactPhone = otherValue.getContactPhone();
        this.contactEmail = otherValue.getContactEmail();
        this.maxSessions = otherValue.getMaxSessions();
        this.memberOfGroups = otherValue.getMemberOfGroups();
        this.newSessionTakesPrecedence = otherValue.isNewSessionTakesPrecedence();
        this.code = otherValue.getCode();
        this.passwordExpirationDays = otherValue.getPasswordExpirationDays();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();

        // Unlike the field constructor, the copy also keeps the source's uniqueId and version.
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    public Credentials getCredentials()
    {
        return this.credentials;
    }

    public void setCredentials(Credentials credentials)
    {
        this.credentials = credentials;
    }

    public long getEndDate()
    {
        return this.endDate;
    }

    public void setEndDate(long endDate)
    {
        this.endDate = endDate;
    }

    public long getStartDate()
    {
        return this.startDate;
    }

    public void setStartDate(long startDate)
    {
        this.startDate = startDate;
    }

    public int getStatus()
    {
        return this.status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getMaxPasswordAttempts()
    {
        return this.maxPasswordAttempts;
    }

    public void setMaxPasswordAttempts(int maxPasswordAttempts)
    {
        this.maxPasswordAttempts = maxPasswordAttempts;
    }

    public long getLastPasswordChangeTime()
    {
        return this.lastPasswordChangeTime;
    }

    public void setLastPasswordChangeTime(long lastPasswordChangeTime)
    {
        this.lastPasswordChangeTime = lastPasswordChangeTime;
    }

    public String getSecretQuestion()
    {
        return this.secretQuestion;
    }

    public void setSecretQuestion(String secretQuestion)
    {
        this.secretQuestion = secretQuestion;
    }

    public DirectoryEntityReference getSite()
    {
        return this.site;
    }

    public void setSite(DirectoryEntityReference site)
    {
        this.site = site;
    }

    public String getSfAccountId()
    {
        return this.sfAccountId;
    }

    public void setSfAccountId(String sfAccountId)
    {
        this.sfAccountId = sfAccountId;
    }


    public java.lang.String toString()
    {
        // The output starts with the fully qualified class name, and each field is appended as
        // name='value' followed by ", ".
        StringBuffer buffer = new StringBuffer("com.sytatix.userxs.directory.objects.value.OrganizationVO{");
        buffer.append("credentials='");
        buffer.append(this.credentials);
        buffer.append("', ");
        buffer.append("endDate='");
        buffer.append(this.endDate);
        buffer.append("', ");
        buffer.append("startDate='");
        buffer.append(this.startDate);
        buffer.append("', ");
        buffer.append("status='");
        buffer.append(this.status);
        buffer.append("', ");
        buffer.append("maxPasswordAttempts='");
        buffer.append(this.maxPasswordAttempts);
        buffer.append("', ");
        buffer.append("lastPasswordChangeTime='");
        buffer.append(this.lastPasswordChangeTime);
        buffer.append("', ");
        buffer.append("secretQuestion='");
        buffer.append(this.secretQuestion);
        buffer.append("', ");
        buffer.append("site='");
        buffer.append(this.site);
        buffer.append("', ");
        buffer.append("sfAccountId='");
        buffer.append(this.sfAccountId);
        buffer.append("', ");
        buffer.append("members='");
        // Arrays are wrapped with Arrays.asList so their elements are printed instead of the
        // array's identity. A null array prints as null.
        buffer.append(this.members == null ? null : Arrays.asList(this.members));
        buffer.append("', ");
        buffer.append("acceptedLicenses='");
        buffer.append(this.acceptedLicenses == null ? null : Arrays.asList(this.acceptedLicenses));
        buffer.append("', ");
        buffer.append("rejectedLicenses='");
        buffer.append(this.rejectedLicenses == null ? null : Arrays.asList(this.rejectedLicenses));
        buffer.append("', ");
        buffer.append("assignedRules='");
        buffer.append(this.assignedRules == null ? null : Arrays.asList(this.assignedRules));
        buffer.append("', ");
        buffer.append("ticketTimeout='");
        buffer.append(this.ticketTimeout);
        buffer.append("', ");
        buffer.append("companyName='");
        buffer.append(this.companyName);
        buffer.append("', ");
        buffer.append("contactName='");
        buffer.append(this.contactName);
        buffer.append("', ");
        buffer.append("contactPhone='");
        buffer.append(this.contactPhone);
        buffer.append("', ");
        buffer.append("contactEmail='");
        buffer.append(this.contactEmail);
        buffer.append("', ");
        buffer.append("maxSessions='");
        buffer.append(this.maxSessions);
        buffer.append("', ");
        buffer.append("memberOfGroups='");
        buffer.append(this.memberOfGroups == null ? null : Arrays.asList(this.memberOfGroups));
        buffer.append("', ");
        buffer.append("newSessionTakesPrecedence='");
        buffer.append(this.newSessionTakesPrecedence);
        buffer.append("', ");
        buffer.append("code='");
        buffer.append(this.code);
        buffer.append("', ");
        buffer.append("passwordExpirationDays='");
        buffer.append(this.passwordExpirationDays);
        buffer.append("', ");
        buffer.append("name='");
        buffer.append(this.name);
        buffer.append("', ");
        buffer.append("validFields='");
        buffer.append(this.validFields == null ? null : Arrays.asList(this.validFields));
        buffer.append("', ");
        buffer.append("description='");
        buffer.append(this.description);
        buffer.append("', ");
        buffer.append("attributes='");
        buffer.append(this.attributes == null ? null : Arrays.asList(this.attributes));
        buffer.append("', ");
        buffer.append("linkedEntity='");
        buffer.append(this.linkedEntity);
        buffer.append("', ");
        buffer.append("uniqueId='");
        buffer.append(this.uniqueId);
        buffer.append("', ");
        buffer.append("version='");
        buffer.append(this.version);
        buffer.append("', ");
        // Every field leaves a trailing ", ", and deleting the last two characters removes the one
        // after version. For example, "...version='3', " becomes "...version='3'" before the
        // closing brace is added.
        int strLength = buffer.length();
        buffer.delete(strLength - 2, strLength);
        buffer.append('}');
        return buffer.toString();
    }

    public boolean equals(Object other)
    {
        // An OrganizationVO or any subclass of it passes this check. Other Organization
        // implementations are never equal, even with identical data.
        if (other instanceof OrganizationVO) {
            OrganizationVO that = (OrganizationVO) other;
            // The superclass compares the inherited fields first, and a mismatch there ends the
            // check.
            if (!super.equals(that)) {
                return false;
            }
            boolean lEquals = true;
            // Only endDate, startDate, status, maxPasswordAttempts and secretQuestion are compared
            // here.
            lEquals = lEquals && this.endDate == that.endDate;
            lEquals = lEquals && this.startDate == that.startDate;
            lEquals = lEquals && this.status == that.status;
            lEquals = lEquals && this.maxPasswordAttempts == that.maxPasswordAttempts;
            // The comparison is null-safe: two null questions are equal, while null against a
            // non-null question is not.
            if (this.secretQuestion == null) {
                lEquals = lEquals && that.secretQuestion == null;
            } else {
                lEquals = lEquals && this.secretQuestion.equals(that.secretQuestion);
            }
            return lEquals;
        } else {
            return false;
        }
    }

    public int hashCode()
    {
        // Starts from the superclass hash and mixes in, with multiplier 37, exactly the fields
        // compared in equals, so equal objects get equal hashes.
        int result = super.hashCode();
        // Folds the 64-bit value into 32 bits by XOR-ing its halves. For example, endDate
        // 4294967296 (1L<<32) gives 4294967296 ^ 1 = 4294967297, whose low 32 bits cast to the int
        // 1.
        result = 37 * result + ((int) (this.endDate ^ (this.endDate >>> 32)));
        result = 37 * result + ((int) (this.startDate ^ (this.startDate >>> 32)));
        result = 37 * result + this.status;
        result = 37 * result + this.maxPasswordAttempts;
        // A null secretQuestion contributes 0, matching equals, where two nulls are equal.
        result = 37 * result + (this.secretQuestion != null ? this.secretQuestion.hashCode() : 0);
        return result;
    }

    public Object clone()
    {
        // No copying is added for the fields declared here, so credentials and site are duplicated
        // only if super.clone() does it. super.clone() can throw no checked exception here, since
        // none is caught or declared.
        OrganizationVO clone = (OrganizationVO) super.clone();
        return clone;
    }
}
