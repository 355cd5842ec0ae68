/*
 * Signals that a ticket was rejected and keeps the failed ticket so getMessage can append it to
 * the text. setFailedTicket stores either the ticket itself or what its getData method returns.
 */
package com.sytatix.userxs.session.api;

import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An invalid ticket was used
 */
public class InvalidTicketException extends SessionException {
	private Ticket failedTicket;
	
	private static final long serialVersionUID = 8129539806348620864L;
	
	public InvalidTicketException() {
		super();
	}
	
	public InvalidTicketException(String message, Ticket failedTicket) {
		super(message);
		this.setFailedTicket(failedTicket);
	}
	
	public InvalidTicketException(String message, Throwable cause, Ticket failedTicket) {
		super(message, cause);
		this.setFailedTicket(failedTicket);
	}

	/**
	 * @return the failed ticket
	 */
	public Ticket getFailedTicket() {
		return this.failedTicket;
	}

	/**
	 * @param failedTicket
	 */
	public void setFailedTicket(Ticket failedTicket) {
		if(failedTicket == null) {
			this.failedTicket = null;
		} else {
	 	    try {
	 	    	// Reflection unwraps any ticket class that has a no-argument getData. Its result
	 	    	// must be castable to Ticket, or a ClassCastException follows.
	 	    	Method m = ReflectionUtil.getMethodInstance(failedTicket.getClass(), "getData", null);
				this.failedTicket = (Ticket) m.invoke(failedTicket, (Object[])null);
			} catch (NoSuchMethodException e) {
				// No biggie, just set 'failedTicket' to 'ticket' and continue
				this.failedTicket = failedTicket;
			} catch (IllegalAccessException e) {
				// A getData that exists but cannot be called, or that throws, is treated as a
				// broken assumption rather than a missing method.
				throw new AssertionFailedException("Expected 'getData' method to be callable", e);
			} catch (InvocationTargetException e) {
				throw new AssertionFailedException("Expected 'getData' method to be callable", e);
			}
		}
	}
	
	/**
	 * @return String description of what went wrong, with detailed info including reference to the ticket
	 */
	@Override
	public String getMessage() {
		String message = super.getMessage();
		// Without a ticket the parent's message is returned unchanged. For example, "Bad ticket"
		// becomes "Bad ticket, failed ticket: " followed by the ticket's toString.
		if(this.failedTicket != null) {
			message += ", failed ticket: " + this.failedTicket;
		}
		return message;
	}

}
