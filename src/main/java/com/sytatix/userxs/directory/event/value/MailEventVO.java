/*
 * Holds one mail event as a mutable, serializable value: id, timestamp, event type, receiver and
 * sender account names, receiver email and unique id, subject, CC and BCC lists as single strings,
 * and a message id. Values come in through the full constructor, the copy constructor or the
 * setters without checks. equals and hashCode each cover all eleven fields on top of the
 * base-class result, and toString prints them in declaration order. clone adds no copying of its
 * own because every field is a primitive or a String.
 */
package com.sytatix.userxs.directory.event.value;

import com.sytatix.userxs.common.objects.value.ValueObject;
import com.sytatix.userxs.directory.event.interfaces.MailEvent;

import java.io.Serializable;

public class MailEventVO
    extends ValueObject
    implements Serializable, Cloneable, MailEvent {

	/**
	 * Kept fixed so serialized mail events stay compatible while this value is unchanged; changing
	 * it makes earlier serialized forms unreadable by this class.
	 */
	private static final long serialVersionUID = 416187499L;

	protected long id;
	protected long timeStamp;
	/**
	 * MailEvent defines MAIL_* codes 1 to 5, but this class stores any int given and compares it
	 * as is.
	 */
	protected int eventType;
	protected String receiverAccountName;
	protected String senderAccountName;
	protected String receiverEmail;
	protected String receiverUniqueId;
	protected String subject;
	/**
	 * Recipient lists are kept as whole strings that nothing here splits. equals compares the text
	 * exactly, so the same addresses in a different order or spacing make two events unequal.
	 */
	protected String ccRecipients;
	protected String bccRecipients;
	/**
	 * Compared and hashed like any other field, so two events that differ only in messageId are
	 * unequal.
	 */
	protected String messageId;

	/**
	 * Default constructor
	 */
	public MailEventVO() {
	}

	/**
	 * Constructor using all fields
	 */
	public MailEventVO(final long id, final long timeStamp,
	                   final int eventType, final String receiverAccountName,
	                   final String senderAccountName, final String receiverEmail,
	                   final String receiverUniqueId, final String subject,
	                   final String ccRecipients, final String bccRecipients, final String messageId) {
		// Assigns every field straight from the arguments, with no checks for null or format.
		this.id = id;
		this.timeStamp = timeStamp;
		this.eventType = eventType;
		this.receiverAccountName = receiverAccountName;
		this.senderAccountName = senderAccountName;
		this.receiverEmail = receiverEmail;
		this.receiverUniqueId = receiverUniqueId;
		this.subject = subject;
		this.ccRecipients = ccRecipients;
		this.bccRecipients = bccRecipients;
		this.messageId = messageId;
	}

	/**
	 * Copy constructor from another MailEvent
	 */
	public MailEventVO(final MailEvent otherValue) {
		// Reads each value through the MailEvent getters, so any implementation can be copied; a
		// null argument throws NullPointerException at this first call.
		this.id = otherValue.getId();
		this.timeStamp = otherValue.getTimeStamp();
		this.eventType = otherValue.getEventType();
		this.receiverAccountName = otherValue.getReceiverAccountName();
		this.senderAccountName = otherValue.getSenderAccountName();
		this.receiverEmail = otherValue.getReceiverEmail();
		this.receiverUniqueId = otherValue.getReceiverUniqueId();
		this.subject = otherValue.getSubject();
		this.ccRecipients = otherValue.getCcRecipients();
		this.bccRecipients = otherValue.getBccRecipients();
		this.messageId = otherValue.getMessageId();
	}

	/**
	 * @see #setId
	 */
	@Override
	public long getId() {
		return this.id;
	}

	/**
	 * @see #getId
	 */
	@Override
	public void setId(final long id) {
		this.id = id;
	}

	/**
	 * @see #setTimeStamp
	 */
	@Override
	public long getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * @see #getTimeStamp
	 */
	@Override
	public void setTimeStamp(final long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @see #setEventType
	 */
	@Override
	public int getEventType() {
		return this.eventType;
	}

	/**
	 * @see #getEventType
	 */
	@Override
	public void setEventType(final int eventType) {
		this.eventType = eventType;
	}

	/**
	 * @see #setReceiverAccountName
	 */
	@Override
	public String getReceiverAccountName() {
		return this.receiverAccountName;
	}

	/**
	 * @see #getReceiverAccountName
	 */
	@Override
	public void setReceiverAccountName(final String receiverAccountName) {
		this.receiverAccountName = receiverAccountName;
	}

	/**
	 * @see #setSenderAccountName
	 */
	@Override
	public String getSenderAccountName() {
		return this.senderAccountName;
	}

	/**
	 * @see #getSenderAccountName
	 */
	@Override
	public void setSenderAccountName(final String senderAccountName) {
		this.senderAccountName = senderAccountName;
	}

	/**
	 * @see #setReceiverEmail
	 */
	@Override
	public String getReceiverEmail() {
		return this.receiverEmail;
	}

	/**
	 * @see #getReceiverEmail
	 */
	@Override
	public void setReceiverEmail(final String receiverEmail) {
		this.receiverEmail = receiverEmail;
	}

	/**
	 * @see #setReceiverUniqueId
	 */
	@Override
	public String getReceiverUniqueId() {
		return this.receiverUniqueId;
	}

	/**
	 * @see #getReceiverUniqueId
	 */
	@Override
	public void setReceiverUniqueId(final String receiverUniqueId) {
		this.receiverUniqueId = receiverUniqueId;
	}

	/**
	 * @see #setSubject
	 */
	@Override
	public String getSubject() {
		return this.subject;
	}

	/**
	 * @see #getSubject
	 */
	@Override
	public void setSubject(final String subject) {
		this.subject = subject;
	}

	/**
	 * @see #setCcRecipients
	 */
	@Override
	public String getCcRecipients() {
		return this.ccRecipients;
	}

	/**
	 * @see #getCcRecipients
	 */
	@Override
	public void setCcRecipients(final String ccRecipients) {
		// Replaces the whole CC string; there is no way to add or remove one address at a time.
		this.ccRecipients = ccRecipients;
	}

	/**
	 * @see #setBccRecipients
	 */
	@Override
	public String getBccRecipients() {
		return this.bccRecipients;
	}

	/**
	 * @see #getBccRecipients
	 */
	@Override
	public void setBccRecipients(final String bccRecipients) {
		this.bccRecipients = bccRecipients;
	}

	/**
	 * @see #setMessageId
	 */
	@Override
	public String getMessageId() {
		return this.messageId;
	}

	/**
	 * @see #getMessageId
	 */
	@Override
	public void setMessageId(final String messageId) {
		this.messageId = messageId;
	}


	/**
	 * Returns a String representation of this VO that can be printed out
	 * in a log file or to another output stream.
	 *
	 * @return String representation of this value object
	 */
	@Override
	public String toString() {
		// Builds one line of text: the class name, then every field as name='value', each followed
		// by a comma and a space; a null field appears as null.
		final StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.event.value.MailEventVO{");
		str.append("id='");
		str.append(this.id);
		str.append("', ");
		str.append("timeStamp='");
		str.append(this.timeStamp);
		str.append("', ");
		str.append("eventType='");
		str.append(this.eventType);
		str.append("', ");
		str.append("receiverAccountName='");
		str.append(this.receiverAccountName);
		str.append("', ");
		str.append("senderAccountName='");
		str.append(this.senderAccountName);
		str.append("', ");
		str.append("receiverEmail='");
		str.append(this.receiverEmail);
		str.append("', ");
		str.append("receiverUniqueId='");
		str.append(this.receiverUniqueId);
		str.append("', ");
		str.append("subject='");
		str.append(this.subject);
		str.append("', ");
		str.append("ccRecipients='");
		str.append(this.ccRecipients);
		str.append("', ");
		str.append("bccRecipients='");
		str.append(this.bccRecipients);
		str.append("', ");
		str.append("messageId='");
		str.append(this.messageId);
		str.append("', ");
		// Every field ends with "', ", so cutting the last two characters turns ...messageId='m1',
		// into ...messageId='m1' before the closing brace.
		final int strLength = str.length();
		str.delete(strLength - 2, strLength);
		str.append('}');
		return str.toString();
	}

	/**
	 * Two MailEventVO objects are considered equal if they are of the same class and if
	 * all of their fields are equal.
	 *
	 * @param other Object the reference object with which to compare.
	 * @return true if this object is the same as the other argument; false otherwise.
	 */
	@Override
	public boolean equals(final Object other) {
		// The instanceof test also admits subclasses of MailEventVO and returns false for null or
		// any other type.
		if (other instanceof MailEventVO) {
			final MailEventVO that = (MailEventVO) other;
			// The base-class comparison runs first; if it fails, no field is examined.
			if (!super.equals(that)) {
				return false;
			}
			// Each check is ANDed into lEquals, so after the first mismatch the remaining String
			// equals calls are skipped by short-circuiting.
			boolean lEquals = true;
			lEquals = lEquals && this.id == that.id;
			lEquals = lEquals && this.timeStamp == that.timeStamp;
			lEquals = lEquals && this.eventType == that.eventType;
			// Null matches only null, and otherwise String.equals decides; the same pattern
			// repeats for each String field below.
			if (this.receiverAccountName == null) {
				lEquals = lEquals && that.receiverAccountName == null;
			} else {
				lEquals = lEquals && this.receiverAccountName.equals(that.receiverAccountName);
			}
			if (this.senderAccountName == null) {
				lEquals = lEquals && that.senderAccountName == null;
			} else {
				lEquals = lEquals && this.senderAccountName.equals(that.senderAccountName);
			}
			if (this.receiverEmail == null) {
				lEquals = lEquals && that.receiverEmail == null;
			} else {
				lEquals = lEquals && this.receiverEmail.equals(that.receiverEmail);
			}
			if (this.receiverUniqueId == null) {
				lEquals = lEquals && that.receiverUniqueId == null;
			} else {
				lEquals = lEquals && this.receiverUniqueId.equals(that.receiverUniqueId);
			}
			if (this.subject == null) {
				lEquals = lEquals && that.subject == null;
			} else {
				lEquals = lEquals && this.subject.equals(that.subject);
			}
			if (this.ccRecipients == null) {
				lEquals = lEquals && that.ccRecipients == null;
			} else {
				lEquals = lEquals && this.ccRecipients.equals(that.ccRecipients);
			}
			if (this.bccRecipients == null) {
				lEquals = lEquals && that.bccRecipients == null;
			} else {
				lEquals = lEquals && this.bccRecipients.equals(that.bccRecipients);
			}
			if (this.messageId == null) {
				lEquals = lEquals && that.messageId == null;
			} else {
				lEquals = lEquals && this.messageId.equals(that.messageId);
			}

			return lEquals;
		} else {
			return false;
		}
	}

	/**
	 * Returns a hash code value for the object so that this is compatible
	 * with the equals method.
	 *
	 * @return a hash code value for this object.
	 */

	@Override
	public int hashCode() {
		// Starts from the base-class hash and folds in all eleven fields in the same order equals
		// checks them, multiplying by 37 before each addition; int overflow wraps.
		int result = super.hashCode();
		// A long is folded by XOR of its halves. With id 5, 5 >>> 32 is 0, so the term is 5 ^ 0 =
		// 5, and result becomes 37 * result + 5.
		result = 37 * result + (int) (this.id ^ this.id >>> 32);
		result = 37 * result + (int) (this.timeStamp ^ this.timeStamp >>> 32);
		result = 37 * result + this.eventType;
		// A null String contributes 0, which matches equals treating two nulls as equal.
		result = 37 * result + (this.receiverAccountName != null ? this.receiverAccountName.hashCode() : 0);
		result = 37 * result + (this.senderAccountName != null ? this.senderAccountName.hashCode() : 0);
		result = 37 * result + (this.receiverEmail != null ? this.receiverEmail.hashCode() : 0);
		result = 37 * result + (this.receiverUniqueId != null ? this.receiverUniqueId.hashCode() : 0);
		result = 37 * result + (this.subject != null ? this.subject.hashCode() : 0);
		result = 37 * result + (this.ccRecipients != null ? this.ccRecipients.hashCode() : 0);
		result = 37 * result + (this.bccRecipients != null ? this.bccRecipients.hashCode() : 0);
		result = 37 * result + (this.messageId != null ? this.messageId.hashCode() : 0);
		return result;
	}

	/**
	 * Creates and returns a shallow copy of this object.
	 *
	 * @return a clone of this instance.
	 * @see Cloneable
	 */
	@Override
	public Object clone() {
		// No field is copied here. Every field is a primitive or a String, and a String cannot be
		// changed in place, so there are no arrays to detach as DirectoryEventVO.clone does.
		final MailEventVO clone = (MailEventVO) super.clone();
		return clone;
	}
}
