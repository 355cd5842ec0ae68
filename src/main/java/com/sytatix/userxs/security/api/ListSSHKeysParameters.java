/*
 * Carries the inputs for an SSH key listing request as a serializable bean of plain getters and
 * setters. defaultDenyIP is the only field with a non-default starting value, and toString hides
 * the app account password.
 */
package com.sytatix.userxs.security.api;

import java.io.Serializable;

/**
 * Parameters for listing SSH keys.
 *
 */
public class ListSSHKeysParameters  implements Serializable {
	/**
	 * Keep this value unchanged while the serialized form stays compatible, or Java serialization
	 * rejects previously written streams.
	 */
	private static final long serialVersionUID = -311754794566748464L;
	
	private String ticketId;
	private String accountId;
	private String appAccountName;
	/**
	 * toString never prints this value.
	 */
	private String appAccountPassword;
	private String softwareComponentId;
	private String userIP;
	/**
	 * Starts as true, so a bean built without calling setDefaultDenyIP reports true.
	 */
	private boolean defaultDenyIP = true;
	private String realmName;
		
	public String getTicketId() {
		return ticketId;
	}
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getAppAccountName() {
		return appAccountName;
	}
	public void setAppAccountName(String appAccountName) {
		this.appAccountName = appAccountName;
	}
	public String getAppAccountPassword() {
		return appAccountPassword;
	}
	public void setAppAccountPassword(String appAccountPassword) {
		this.appAccountPassword = appAccountPassword;
	}
	public String getSoftwareComponentId() {
		return softwareComponentId;
	}
	public void setSoftwareComponentId(String softwareComponentId) {
		this.softwareComponentId = softwareComponentId;
	}
	public String getUserIP() {
		return userIP;
	}
	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}
	/**
	 * @return the defaultDenyIP
	 */
	public boolean isDefaultDenyIP() {
		return defaultDenyIP;
	}
	/**
	 * @param defaultDenyIP the defaultDenyIP to set
	 */
	public void setDefaultDenyIP(boolean defaultDenyIP) {
		this.defaultDenyIP = defaultDenyIP;
	}
	/**
	 * @return the realmName
	 */
	public String getRealmName() {
		return realmName;
	}
	/**
	 * @param realmName the realmName to set
	 */
	public void setRealmName(String realmName) {
		this.realmName = realmName;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A set password prints as "*****" and an unset one as "null", so logs show whether it was
		// supplied without exposing it.
		return "ListSSHKeysParameters [ticketId=" + ticketId + ", realmName=" + realmName + ", accountId="
				+ accountId + ", appAccountName=" + appAccountName + ", appAccountPassword="
				+ (appAccountPassword == null ? null : "*****")
				+ ", softwareComponentId=" + softwareComponentId + ", userIP=" + userIP + ", defaultDenyIP="
				+ defaultDenyIP + "]";
	}
	
	
}
