package com.sytatix.userxs.directory.event;

import java.io.Serializable;

/**
 * A class used to report GlobalDirectoryManager-specific information about
 * an event. It marks whether a DirectoryEvent was originated from 
 * the GlobalDirectoryManager.
 *
 */
public class GlobalDirectoryManagerEventInfo implements Serializable {

	/**
	 * Keep this value fixed while the fields stay compatible so serialized instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/** Whether this event was originated by the global directory manager (true) or not. */ 
	private final boolean fromGlobalDirectoryManager;
	/** The entity name of the account represented by the global directory manager */
	private final String accountName;
	
	
	/**
	 * Create a new instance.
	 * 
	 * @param fromGlobalDirectoryManager
	 *                whether this event was originated by the global
	 *                directory manager (true) or not.
	 * @param accountName
	 *                the name under which the global directory manager
	 *                is known.
	 */
	public GlobalDirectoryManagerEventInfo(boolean fromGlobalDirectoryManager, String accountName) {
		// Both fields are final, so an instance cannot change after construction. accountName is
		// stored as given, null included.
		this.fromGlobalDirectoryManager = fromGlobalDirectoryManager;
		this.accountName = accountName;
	}

	/** Get whether the event was originated by the global directory manager. */
	public boolean isFromGlobalDirectoryManager() {
		return fromGlobalDirectoryManager;
	}

	/** 
	 * Get the account name under which the global directory manager is known.
	 * @return the account name given at construction, may be null.
	 */
	public String getAccountName() {
		return accountName;
	}
	
}
