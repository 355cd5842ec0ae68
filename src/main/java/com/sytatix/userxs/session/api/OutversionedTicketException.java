/*
 * A deprecated InvalidTicketException subtype whose constructors hand the message, cause and
 * failed ticket to the parent, which stores the ticket and appends it to the message.
 */
package com.sytatix.userxs.session.api;

import com.sytatix.userxs.session.objects.interfaces.Ticket;

/**
 * Deprecated invalid ticket exception.
 */
@Deprecated
public class OutversionedTicketException extends InvalidTicketException {

	private static final long serialVersionUID = -8296068268972160862L;

	public OutversionedTicketException() {
		super();
	}
	
	public OutversionedTicketException(String message, Ticket failedTicket) {
		super(message, failedTicket);
	}

	public OutversionedTicketException(String message, Throwable cause, Ticket failedTicket) {
		super(message, cause, failedTicket);
	}

}
