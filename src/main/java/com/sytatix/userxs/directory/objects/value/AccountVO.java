/*
 * Holds one directory account as a mutable, serializable value object. It carries names, licence
 * references, credentials, validity dates, counters, and password and lockout settings, plus
 * fields inherited from AbstractAccountVO such as contact data, group memberships, name,
 * attributes, uniqueId and version. Values arrive through the all-arguments constructor, through
 * the copy constructor that reads any Account via its getters, or through the setters, and this
 * class validates none of them. equals and hashCode both start from the superclass result and then
 * fold in the same fixed subset of this class's fields, so they stay consistent. clone
 * additionally deep-copies issuedLicenses, and toString prints every field declared here plus the
 * inherited ones it names.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.security.api.Credentials;

import java.io.Serializable;
import java.util.Arrays;

public class AccountVO extends AbstractAccountVO implements Serializable, Cloneable, Account {
	/**
	 * Fixed stream version id: changing it makes previously serialized AccountVO data fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1740824623L;
	protected String firstName;
	protected String lastName;
	protected String middleName;
	/**
	 * Licence references: clone gives the copy its own array with cloned elements, which this
	 * class does for no other field.
	 */
	protected DirectoryEntityReference[] issuedLicenses;
	/**
	 * Not part of equals or hashCode, but toString prints it through its own toString.
	 */
	protected Credentials credentials;
	protected long endDate;
	protected long startDate;
	/**
	 * Not compared by equals, so two accounts that differ only here are equal at this level; the
	 * same holds for timeZone, lastPasswordChangeTime, accountUniqueId and lockedOutUntilTime.
	 */
	protected long lastInteractionDate;
	protected int status;
	protected String jobTitle;
	protected String division;
	protected String countryDomicile;
	protected String timeZone;
	protected int maxPasswordAttempts;
	protected long lastPasswordChangeTime;
	protected String secretQuestion;
	protected String accountUniqueId;
	protected String role;
	protected long lockedOutUntilTime;
	protected boolean system;

	public AccountVO() {
	}

	/**
	 * Assigns each argument directly, including the inherited fields after system. uniqueId and
	 * version are not set here, unlike in the copy constructor. Arrays are stored as passed, so
	 * later changes the caller makes to them show through this object.
	 */
	public AccountVO(String firstName, String lastName, String middleName,
			DirectoryEntityReference[] issuedLicenses, Credentials credentials,
			long endDate, long startDate, long lastInteractionDate,
			int status, String jobTitle, String division,
			String countryDomicile, String timeZone, int maxPasswordAttempts,
			long lastPasswordChangeTime, String secretQuestion,
			String accountUniqueId, String role, long lockedOutUntilTime,
			boolean system, DirectoryEntityReference[] acceptedLicenses,
			DirectoryEntityReference[] rejectedLicenses, DirectoryEntityReference[] assignedRules,
			long ticketTimeout, String companyName, String contactName,
			String contactPhone, String contactEmail, int maxSessions,
			DirectoryEntityReference[] memberOfGroups, boolean newSessionTakesPrecedence,
			String code, int passwordExpirationDays, String name,
			String[] validFields, String description, PropertySet[] attributes,
			DirectoryEntityReference linkedEntity) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.middleName = middleName;
		this.issuedLicenses = issuedLicenses;
		this.credentials = credentials;
		this.endDate = endDate;
		this.startDate = startDate;
		this.lastInteractionDate = lastInteractionDate;
		this.status = status;
		this.jobTitle = jobTitle;
		this.division = division;
		this.countryDomicile = countryDomicile;
		this.timeZone = timeZone;
		this.maxPasswordAttempts = maxPasswordAttempts;
		this.lastPasswordChangeTime = lastPasswordChangeTime;
		this.secretQuestion = secretQuestion;
		this.accountUniqueId = accountUniqueId;
		this.role = role;
		this.lockedOutUntilTime = lockedOutUntilTime;
		this.system = system;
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
	 * Copies each value through the Account getters, including uniqueId and version. Arrays and
	 * objects are stored exactly as those getters return them, with no copy made here. A null
	 * otherValue throws NullPointerException on the first getter call.
	 */
	public AccountVO(Account otherValue) {
		this.firstName = otherValue.getFirstName();
		this.lastName = otherValue.getLastName();
		this.middleName = otherValue.getMiddleName();
		this.issuedLicenses = otherValue.getIssuedLicenses();
		this.credentials = otherValue.getCredentials();
		this.endDate = otherValue.getEndDate();
		this.startDate = otherValue.getStartDate();
		this.lastInteractionDate = otherValue.getLastInteractionDate();
		this.status = otherValue.getStatus();
		this.jobTitle = otherValue.getJobTitle();
		this.division = otherValue.getDivision();
		this.countryDomicile = otherValue.getCountryDomicile();
		this.timeZone = otherValue.getTimeZone();
		this.maxPasswordAttempts = otherValue.getMaxPasswordAttempts();
		this.lastPasswordChangeTime = otherValue.getLastPasswordChangeTime();
		this.secretQuestion = otherValue.getSecretQuestion();
		this.accountUniqueId = otherValue.getAccountUniqueId();
		this.role = otherValue.getRole();
		this.lockedOutUntilTime = otherValue.getLockedOutUntilTime();
		this.system = otherValue.isSystem();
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
		this.uniqueId = otherValue.getUniqueId();
		this.version = otherValue.getVersion();
	}

	public String getFirstName() {
		return this.firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMiddleName() {
		return this.middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	/**
	 * Returns the stored array itself, so element changes made by the caller alter this object and
	 * its equals and hashCode results.
	 */
	public DirectoryEntityReference[] getIssuedLicenses() {
		return this.issuedLicenses;
	}

	public void setIssuedLicenses(DirectoryEntityReference[] issuedLicenses) {
		this.issuedLicenses = issuedLicenses;
	}

	public Credentials getCredentials() {
		return this.credentials;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	public long getEndDate() {
		return this.endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getStartDate() {
		return this.startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getLastInteractionDate() {
		return this.lastInteractionDate;
	}

	public void setLastInteractionDate(long lastInteractionDate) {
		this.lastInteractionDate = lastInteractionDate;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getJobTitle() {
		return this.jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getDivision() {
		return this.division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getCountryDomicile() {
		return this.countryDomicile;
	}

	public void setCountryDomicile(String countryDomicile) {
		this.countryDomicile = countryDomicile;
	}

	public String getTimeZone() {
		return this.timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public int getMaxPasswordAttempts() {
		return this.maxPasswordAttempts;
	}

	public void setMaxPasswordAttempts(int maxPasswordAttempts) {
		this.maxPasswordAttempts = maxPasswordAttempts;
	}

	public long getLastPasswordChangeTime() {
		return this.lastPasswordChangeTime;
	}

	public void setLastPasswordChangeTime(long lastPasswordChangeTime) {
		this.lastPasswordChangeTime = lastPasswordChangeTime;
	}

	public String getSecretQuestion() {
		return this.secretQuestion;
	}

	public void setSecretQuestion(String secretQuestion) {
		this.secretQuestion = secretQuestion;
	}

	public String getAccountUniqueId() {
		return this.accountUniqueId;
	}

	public void setAccountUniqueId(String accountUniqueId) {
		this.accountUniqueId = accountUniqueId;
	}

	public String getRole() {
		return this.role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public long getLockedOutUntilTime() {
		return this.lockedOutUntilTime;
	}

	public void setLockedOutUntilTime(long lockedOutUntilTime) {
		this.lockedOutUntilTime = lockedOutUntilTime;
	}

	public boolean isSystem() {
		return this.system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	/**
	 * Builds name='value' pairs, each followed by a comma and a space, then trims the last
	 * separator. For example, a lone pair version='3', would end as version='3' before the closing
	 * brace. secretQuestion and credentials are printed like any other field.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.AccountVO{");
		str.append("firstName='");
		str.append(this.firstName);
		str.append("', ");
		str.append("lastName='");
		str.append(this.lastName);
		str.append("', ");
		str.append("middleName='");
		str.append(this.middleName);
		str.append("', ");
		str.append("issuedLicenses='");
		// Arrays.asList makes the element toString values appear; a null array prints as null and
		// an empty one as [].
		str.append(this.issuedLicenses == null ? null : Arrays.asList(this.issuedLicenses));
		str.append("', ");
		str.append("credentials='");
		str.append(this.credentials);
		str.append("', ");
		str.append("endDate='");
		str.append(this.endDate);
		str.append("', ");
		str.append("startDate='");
		str.append(this.startDate);
		str.append("', ");
		str.append("lastInteractionDate='");
		str.append(this.lastInteractionDate);
		str.append("', ");
		str.append("status='");
		str.append(this.status);
		str.append("', ");
		str.append("jobTitle='");
		str.append(this.jobTitle);
		str.append("', ");
		str.append("division='");
		str.append(this.division);
		str.append("', ");
		str.append("countryDomicile='");
		str.append(this.countryDomicile);
		str.append("', ");
		str.append("timeZone='");
		str.append(this.timeZone);
		str.append("', ");
		str.append("maxPasswordAttempts='");
		str.append(this.maxPasswordAttempts);
		str.append("', ");
		str.append("lastPasswordChangeTime='");
		str.append(this.lastPasswordChangeTime);
		str.append("', ");
		str.append("secretQuestion='");
		str.append(this.secretQuestion);
		str.append("', ");
		str.append("accountUniqueId='");
		str.append(this.accountUniqueId);
		str.append("', ");
		str.append("role='");
		str.append(this.role);
		str.append("', ");
		str.append("lockedOutUntilTime='");
		str.append(this.lockedOutUntilTime);
		str.append("', ");
		str.append("system='");
		str.append(this.system);
		str.append("', ");
		str.append("acceptedLicenses='");
		str.append(this.acceptedLicenses == null ? null : Arrays.asList(this.acceptedLicenses));
		str.append("', ");
		str.append("rejectedLicenses='");
		str.append(this.rejectedLicenses == null ? null : Arrays.asList(this.rejectedLicenses));
		str.append("', ");
		str.append("assignedRules='");
		str.append(this.assignedRules == null ? null : Arrays.asList(this.assignedRules));
		str.append("', ");
		str.append("ticketTimeout='");
		str.append(this.ticketTimeout);
		str.append("', ");
		str.append("companyName='");
		str.append(this.companyName);
		str.append("', ");
		str.append("contactName='");
		str.append(this.contactName);
		str.append("', ");
		str.append("contactPhone='");
		str.append(this.contactPhone);
		str.append("', ");
		str.append("contactEmail='");
		str.append(this.contactEmail);
		str.append("', ");
		str.append("maxSessions='");
		str.append(this.maxSessions);
		str.append("', ");
		str.append("memberOfGroups='");
		str.append(this.memberOfGroups == null ? null : Arrays.asList(this.memberOfGroups));
		str.append("', ");
		str.append("newSessionTakesPrecedence='");
		str.append(this.newSessionTakesPrecedence);
		str.append("', ");
		str.append("code='");
		str.append(this.code);
		str.append("', ");
		str.append("passwordExpirationDays='");
		str.append(this.passwordExpirationDays);
		str.append("', ");
		str.append("name='");
		str.append(this.name);
		str.append("', ");
		str.append("validFields='");
		str.append(this.validFields == null ? null : Arrays.asList(this.validFields));
		str.append("', ");
		str.append("description='");
		str.append(this.description);
		str.append("', ");
		str.append("attributes='");
		str.append(this.attributes == null ? null : Arrays.asList(this.attributes));
		str.append("', ");
		str.append("linkedEntity='");
		str.append(this.linkedEntity);
		str.append("', ");
		str.append("uniqueId='");
		str.append(this.uniqueId);
		str.append("', ");
		str.append("version='");
		str.append(this.version);
		str.append("', ");
		// Every pair ends with the two characters comma and space, so cutting the last two leaves
		// the closing quote of version in place.
		int strLength = str.length();
		str.delete((strLength - 2), strLength);
		str.append('}');
		return str.toString();
	}

	/**
	 * Accepts any AccountVO, including subclasses, and requires super.equals to agree. It then
	 * compares the three names, issuedLicenses, endDate, startDate, status, jobTitle, division,
	 * countryDomicile, maxPasswordAttempts, secretQuestion, role and system. A field added here
	 * must also be added to hashCode.
	 */
	public boolean equals(Object other) {
		if (other instanceof AccountVO) {
			AccountVO that = (AccountVO) other;
			if (!super.equals(that))
				return false;
			boolean lEquals = true;
			// A null field equals only null; otherwise String.equals decides, which is
			// case-sensitive.
			if (this.firstName == null) {
				lEquals = (lEquals && (that.firstName == null));
			} else {
				lEquals = (lEquals && this.firstName.equals(that.firstName));
			}
			if (this.lastName == null) {
				lEquals = (lEquals && (that.lastName == null));
			} else {
				lEquals = (lEquals && this.lastName.equals(that.lastName));
			}
			if (this.middleName == null) {
				lEquals = (lEquals && (that.middleName == null));
			} else {
				lEquals = (lEquals && this.middleName.equals(that.middleName));
			}
			// arrayEquals is inherited. Once lEquals is false, && skips the remaining comparisons,
			// but control still runs to the final return.
			lEquals = (lEquals && arrayEquals(this.issuedLicenses, that.issuedLicenses));
			lEquals = (lEquals && (this.endDate == that.endDate));
			lEquals = (lEquals && (this.startDate == that.startDate));
			lEquals = (lEquals && (this.status == that.status));
			if (this.jobTitle == null) {
				lEquals = (lEquals && (that.jobTitle == null));
			} else {
				lEquals = (lEquals && this.jobTitle.equals(that.jobTitle));
			}
			if (this.division == null) {
				lEquals = (lEquals && (that.division == null));
			} else {
				lEquals = (lEquals && this.division.equals(that.division));
			}
			if (this.countryDomicile == null) {
				lEquals = (lEquals && (that.countryDomicile == null));
			} else {
				lEquals = (lEquals && this.countryDomicile.equals(that.countryDomicile));
			}
			lEquals = (lEquals && (this.maxPasswordAttempts == that.maxPasswordAttempts));
			if (this.secretQuestion == null) {
				lEquals = (lEquals && (that.secretQuestion == null));
			} else {
				lEquals = (lEquals && this.secretQuestion.equals(that.secretQuestion));
			}
			if (this.role == null) {
				lEquals = (lEquals && (that.role == null));
			} else {
				lEquals = (lEquals && this.role.equals(that.role));
			}
			lEquals = (lEquals && (this.system == that.system));
			return lEquals;
		}
		return false;
	}

	/**
	 * Mixes the same fields that equals compares into super.hashCode() with multiplier 37, so
	 * equal objects get equal hashes. int overflow wraps silently.
	 */
	public int hashCode() {
		int result = super.hashCode();
		result = 37*result+((this.firstName != null)?this.firstName.hashCode(): 0);
		result = 37*result+((this.lastName != null)?this.lastName.hashCode(): 0);
		result = 37*result+((this.middleName != null)?this.middleName.hashCode(): 0);
		result = 37*result+arrayHashCode(this.issuedLicenses);
		// Folds a long into an int by XOR-ing its high and low halves. For example, endDate
		// 4294967301 (2^32 + 5) gives 5 ^ 1 = 4.
		result = 37*result+((int)(this.endDate ^ (this.endDate >>> 32)));
		result = 37*result+((int)(this.startDate ^ (this.startDate >>> 32)));
		result = 37*result+this.status;
		result = 37*result+((this.jobTitle != null)?this.jobTitle.hashCode(): 0);
		result = 37*result+((this.division != null)?this.division.hashCode(): 0);
		result = 37*result+((this.countryDomicile != null)?this.countryDomicile.hashCode(): 0);
		result = 37*result+this.maxPasswordAttempts;
		result = 37*result+((this.secretQuestion != null)?this.secretQuestion.hashCode(): 0);
		result = 37*result+((this.role != null)?this.role.hashCode(): 0);
		// true contributes 0 and false contributes 1; only agreement with equals matters.
		result = 37*result+((this.system)? 0: 1);
		return result;
	}

	/**
	 * Starts from super.clone(), then replaces issuedLicenses with a new array holding clones of
	 * its elements, so edits to the copy's licence references leave the original untouched. This
	 * method copies no other field declared here.
	 */
	public Object clone() {
		try {
			AccountVO clone = ((AccountVO) super.clone());
			if (clone.issuedLicenses != null) {
				clone.issuedLicenses = clone.issuedLicenses.clone();
				for (int i = 0; (i<clone.issuedLicenses.length); i ++) {
					// Null slots stay null rather than being cloned.
					if (clone.issuedLicenses[i] != null) {
						clone.issuedLicenses[i] = ((DirectoryEntityReference) clone.issuedLicenses[i].clone());
					}
				}
			}
			return clone;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * T is inferred as RuntimeException at the call site, and the cast is erased at run time. The
	 * original throwable, even a checked one, therefore propagates without wrapping or a throws
	 * clause. The RuntimeException return type only lets callers write throw rethrow(e); the
	 * method never returns normally.
	 */
	private static<T extends Throwable>RuntimeException rethrow(Throwable thrown)
	throws T {
		throw((T) thrown);
	}
}
