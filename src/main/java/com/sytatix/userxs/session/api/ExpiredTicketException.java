/*
 * Signals that an expired ticket was used. As an InvalidTicketException it is caught by handlers
 * for that type, and the parent stores the failed ticket for the message.
 */
package com.sytatix.userxs.session.api;

import com.sytatix.userxs.session.objects.interfaces.Ticket;

/**
 * exception when an expired ticket is used.
 */
public class ExpiredTicketException extends InvalidTicketException {

	private static final long serialVersionUID = 5710742744115432357L;
	private static final String exceptionMessage = "Ticket is invalid or has expired";

	public ExpiredTicketException() {
		super();
	}
	
	/**
	 * Falls back to the fixed default message shared by all instances.
	 */
	public ExpiredTicketException(Ticket failedTicket) {
	       super(exceptionMessage, failedTicket);
	}

	public ExpiredTicketException(String message, Ticket failedTicket) {
		super(message, failedTicket);
	}

	public ExpiredTicketException(String message, Throwable cause, Ticket failedTicket) {
		super(message, cause, failedTicket);
	}

}
