package com.sytatix.userxs.directory.api;

import java.io.Serializable;

/**
 * A bag for passing service-specific, write-session-specific metadata.
 * 
 */
public class WriteServiceSpecificParameters implements Serializable {
	
	/**
	 * Keep this value unchanged while the fields stay compatible, or instances serialized
	 * elsewhere in the cluster will fail to deserialize.
	 */
	private static final long serialVersionUID = 6419041866977389004L;
	
	/** The cluster node from which the write request originates */
	private String originatingServer;
	
	/**
	 * Get the server from which the write operation originates.
	 * @return the originating server, null if not set
	 */
	public String getOriginatingServer() {
		return originatingServer;
	}
	
	/**
	 * Set the server where the write operation originates.
	 * @param originatingServer the originating server
	 */
	public void setOriginatingServer(String originatingServer) {
		this.originatingServer = originatingServer;
	}
	
	@Override
	public String toString() {
		// An unset server prints as "[originatingServer=null]".
		return "[originatingServer=" + originatingServer + "]";
	}

}
