package com.sytatix.userxs.security.api;

import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.io.Serializable;

/**
* This class holds parameters for getting security questions from a catalog.
*
*
*/
public class GetSecurityQuestionsFromCatalogParameters implements Serializable {
	/**
	 * Changing this value stops instances serialized with the current value from deserializing.
	 */
	private static final long serialVersionUID = -7070833377430863759L;

	private AccountTicket ticket;
	private String catalogName;

	/**
	 * No-arg constructor for serialization
	 */
	public GetSecurityQuestionsFromCatalogParameters() {
	}

	/**
	 * Constructor taking a ticket and catalog name
	 * @param ticket
	 * @param catalogName
	 */
	public GetSecurityQuestionsFromCatalogParameters(final AccountTicket ticket, final String catalogName) {
		// Both values are stored as given without checks. The no-arg constructor leaves both null.
		this.ticket = ticket;
		this.catalogName = catalogName;
	}

	/**
	 * @return the ticket
	 */
	public AccountTicket getTicket() {
		return ticket;
	}

	/**
	 * @param ticket the ticket to set
	 */
	public void setTicket(AccountTicket ticket) {
		this.ticket = ticket;
	}

	/**
	 * @return the catalogName
	 */
	public String getCatalogName() {
		return catalogName;
	}

	/**
	 * @param catalogName the catalogName to set
	 */
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
}
