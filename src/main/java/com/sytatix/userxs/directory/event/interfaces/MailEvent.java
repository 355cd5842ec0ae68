package com.sytatix.userxs.directory.event.interfaces;

import com.sytatix.userxs.common.event.interfaces.Event;

/**
 * Outbound mail request carried as an Event. It identifies the receiver by account name, address
 * and unique id, and also holds the sender account, subject, CC and BCC lists, and a message id.
 */
public interface MailEvent
	extends Event {
	
	/*
	 * MAIL TYPES
	 */
	public static final int MAIL_FIRST_WELCOME               = 1;
	public static final int MAIL_NEW_PRODUCT                 = 2;
	public static final int MAIL_LOCKOUT                     = 3;
	public static final int MAIL_PASSWORD_RESET              = 4;
	public static final int MAIL_SELF_REGISTRATION           = 5;
	

	/**
	 * @see #setReceiverAccountName
	 */
	public String getReceiverAccountName();


	/**
	 * @see #getReceiverAccountName
	 *
	 */
	public void setReceiverAccountName(String receiverAccountName);


	/**
	 * @see #setSenderAccountName
	 */
	public String getSenderAccountName();


	/**
	 * @see #getSenderAccountName
	 *
	 * @param senderAccountName Sender Account Name
	 */
	public void setSenderAccountName(String senderAccountName);


	/**
	 * @see #setReceiverEmail
	 */
	public String getReceiverEmail();

	/**
	 * @see #getReceiverEmail
	 */
	public void setReceiverEmail(String receiverEmail);


	/**
	 * @see #setReceiverUniqueId
	 */
	public String getReceiverUniqueId();

	/**
	 * @see #getReceiverUniqueId
	 *
	 * @param receiverUniqueId receiverUniqueId
	 */
	public void setReceiverUniqueId(String receiverUniqueId);


	/**
	 * @see #setSubject
	 */
	public String getSubject();


	/**
	 * @see #getSubject
	 *
	 * @param subject subject of the email
	 */
	public void setSubject(String subject);

	/**
	 * Set's the CC recipients String
	 *
	 * @param ccRecipients - String of email addresses separated by a comma ','
	 */
	public void setCcRecipients(String ccRecipients);

	/**
	 * @return ccRecipients: String of email addresses separated by a comma ','
	 */
	public String getCcRecipients();

	/**
	 * Set's the Bcc recipients String
	 *
	 * @param bccRecipients - String of email addresses separated by a comma ','
	 */
	public void setBccRecipients(String bccRecipients);

	/**
	 * @return bccRecipients: String of email addresses separated by a comma ','
	 */
	public String getBccRecipients();


	/**
	 * @see #setMessageId
	 * @return messageId - unique id for the message
	 */
	public String getMessageId();

	/**
	 * Set's the messageId
	 *
	 * @param messageId - unique message id
	 */
	public void setMessageId(String messageId);

}
