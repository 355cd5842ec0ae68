/*
 * Signals that the account owning a ticket was not found. As an InvalidTicketException it keeps
 * the failed ticket passed through its constructors for the message.
 */
package com.sytatix.userxs.session.api;

import com.sytatix.userxs.session.objects.interfaces.Ticket;

/**
 * when a ticket owner/account is not found.
 */
public class OwnerNotFoundException extends InvalidTicketException {

	private static final long serialVersionUID = 1346932764800988585L;

	public OwnerNotFoundException() {
		super();
	}
	
	public OwnerNotFoundException(String message, Ticket failedTicket) {
		super(message, failedTicket);
	}

	public OwnerNotFoundException(String message, Throwable cause, Ticket failedTicket) {
		super(message, cause, failedTicket);
	}

}
