package com.sytatix.userxs.directory.event.interfaces;

import com.sytatix.userxs.common.event.interfaces.Event;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityWithACLContainer;

/**
 * Directory change record carried as an Event: the acting account, its session and transaction,
 * the subject accounts and modified fields, and the entity and its ACL container both before and
 * after the change.
 */
public interface DirectoryEvent
	extends Event {
	
	/*
	 * EVENT TYPES
	 */
	public static final int EVENT_DELETE                             = 0;
	public static final int EVENT_CREATE                             = 1;
	public static final int EVENT_MODIFY                             = 2;
	public static final int EVENT_RENAME                             = 3;
	public static final int EVENT_REFERENCE_MODIFY                   = 4;
	public static final int EVENT_ACTION_BEGIN                       = 5;
	public static final int EVENT_ACTION_COMPLETE                    = 6;
	public static final int EVENT_ACTION_FAILURE                     = 7;
	public static final int EVENT_ACL_MODIFY                         = 8;
	public static final int EVENT_CHANGE_CREDENTIALS                 = 9;
	public static final int EVENT_CHANGE_SECRET_ANSWER               = 10;
	public static final int EVENT_KEY_ADDED                          = 11;
	public static final int EVENT_KEY_REMOVED                        = 12;

	/**
	 * Property name keys. The first two match the bean properties behind getEventType and
	 * getAccountName. The two entity name keys have no accessor in this interface.
	 */
	public static final String PROP_EVENT_TYPE              = "eventType";
	public static final String PROP_ACCOUNT_NAME            = "accountName";
	public static final String PROP_OLD_ENTITY_NAME     = "oldEntityName";
	public static final String PROP_NEW_ENTITY_NAME     = "newEntityName";
	

	/**
	 * @see #setNewEntity
	 */
	public DirectoryEntity getNewEntity();


	/**
	 * @see #getNewEntity
	 *
	 * @param newEntity See: The new version of the entity after the event is processed
	 */
	public void setNewEntity(DirectoryEntity newEntity);


	/**
	 * @see #setAccountName
	 */
	public String getAccountName();

	/**
	 * @see #getAccountName
	 */
	public void setAccountName(String accountName);


	/**
	 * @see #setOldEntity
	 */
	public DirectoryEntity getOldEntity();


	/**
	 * @see #getOldEntity
	 *
	 * @param oldEntity See: The values associated with the entity before any changes are applied.
	 */
	public void setOldEntity(DirectoryEntity oldEntity);


	/**
	 * @see #setOldDirectoryEntityWithACLContainer
	 */
	public DirectoryEntityWithACLContainer getOldDirectoryEntityWithACLContainer();


	/**
	 * @see #getOldDirectoryEntityWithACLContainer
	 *
	 * @param oldDirectoryEntityWithACLContainer the DirectoryEntityWithACLContainer that existed prior to an event
	 */
	public void setOldDirectoryEntityWithACLContainer(DirectoryEntityWithACLContainer oldDirectoryEntityWithACLContainer);


	/**
	 * @see #setNewDirectoryEntityWithACLContainer
	 */
	public DirectoryEntityWithACLContainer getNewDirectoryEntityWithACLContainer();


	/**
	 * @see #getNewDirectoryEntityWithACLContainer
	 *
	 * @param newDirectoryEntityWithACLContainer the DirectoryEntityWithACLContainer that exists after an event has started and completed
	 */
	public void setNewDirectoryEntityWithACLContainer(DirectoryEntityWithACLContainer newDirectoryEntityWithACLContainer);


	/**
	 * @see #setSubjectAccountNames
	 */
	public String[] getSubjectAccountNames();

	/**
	 * @see #getSubjectAccountNames
	 */
	public void setSubjectAccountNames(String[] subjectAccountNames);


	/**
	 * @see #setModifiedFields
	 */
	public String[] getModifiedFields();

	/**
	 * @see #getModifiedFields
	 */
	public void setModifiedFields(String[] modifiedFields);


	/**
	 * @see #setSessionId
	 */
	public String getSessionId();


	/**
	 * @see #getSessionId
	 */
	public void setSessionId(String sessionId);


	/**
	 * @see #setTransactionId
	 */
	public String getTransactionId();


	/**
	 * @see #getTransactionId
	 */
	public void setTransactionId(String transactionId);


	/**
	 * @see #setFromGlobalDirectoryManager(boolean)
	 */
	public boolean isFromGlobalDirectoryManager();


	/**
	 * @see #isFromGlobalDirectoryManager()
	 */
	public void setFromGlobalDirectoryManager(boolean oldFromGlobalDirectoryManager);
}
