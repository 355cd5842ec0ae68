/*
 * Holds an account ticket and, optionally, other tickets indexed by ticket id, so that fresh
 * ticket data can be copied into the objects callers already hold. The merge methods change those
 * held objects in place and do not replace them, so every reference to them sees the new values.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.Ticket;

import java.util.HashMap;
import java.util.Map;

class TicketCollection {
	private AccountTicket accountTicket;
	/**
	 * Keyed by getTicketId; if two tickets share an id, the later one in the array replaces the
	 * earlier one.
	 */
	private Map<String, Ticket> ticketMap = new HashMap<String, Ticket>();
	
	
	public TicketCollection(AccountTicket accountTicket) {
		this.accountTicket = accountTicket;
	}
	
	/**
	 * Only otherTickets are put in the map; the account ticket is not, so getTicketByID cannot
	 * find it unless it is also passed among otherTickets.
	 */
	public TicketCollection(AccountTicket accountTicket, Ticket[] otherTickets) {
		/*
		 * Add ticket to the Map and let this.accountTicket point to that object 
		 */
		this(accountTicket);
		if (otherTickets != null) {
			addTicketsToMap(otherTickets);
		}
	}
	
	/**
	 * A null otherTicket becomes a null array, which leaves the map empty.
	 */
	public TicketCollection(AccountTicket accountTicket, Ticket otherTicket) {
		/*
		 * Add ticket to the Map and let this.accountTicket and optional Map point to that object
		 */
		this(accountTicket, otherTicket == null ? null : new Ticket[] { otherTicket });
	}
	
	private void addTicketsToMap(Ticket[] tickets) {
		for (int i=0; i<tickets.length; i++) {
			Ticket ticket = tickets[i];
			// Each element must be non-null, because its id is read to build the key.
			ticketMap.put(ticket.getTicketId(), ticket);
		}
	}
	
	public AccountTicket getAccountTicket() {
		return accountTicket;
	}
	
	public Ticket getTicketByID(String ticketID) {
		return ticketMap.get(ticketID);
	}
	
	/**
	 * Returns the same object that the collection already held, now carrying the fields of ticket.
	 */
	public AccountTicket mergeAccountTicket(AccountTicket ticket) {
		/*
		 * Copy the fields from the given ticket over to the account ticket.
		 */
		mergeTicket(accountTicket, ticket);
		return accountTicket;
	}
	
	/**
	 * Returns null and changes nothing when no ticket with that id is held.
	 */
	public Ticket mergeTicket(Ticket ticket) {
		Ticket foundTicket = getTicketByID(ticket.getTicketId());
		if (foundTicket != null) {
			mergeTicket(foundTicket, ticket);
		}
		return foundTicket;
	}

	private void mergeTicket(Ticket ticketToMerge, Ticket ticketToMergeFrom) {
		ticketToMerge.setSessionId(ticketToMergeFrom.getSessionId());
		ticketToMerge.setTicketId(ticketToMergeFrom.getTicketId());
		ticketToMerge.setTimeout(ticketToMergeFrom.getTimeout());
		ticketToMerge.setVersion(ticketToMergeFrom.getVersion());
		ticketToMerge.setOwnerName(ticketToMergeFrom.getOwnerName());
		// Only the target's type is checked, so when the target is an AccountTicket the source
		// must be one too, or the cast fails.
		if (ticketToMerge instanceof AccountTicket) {
			((AccountTicket)ticketToMerge).setPasswordExpirationTime(((AccountTicket)ticketToMergeFrom).getPasswordExpirationTime());
			((AccountTicket)ticketToMerge).setAccountUniqueId(((AccountTicket)ticketToMergeFrom).getAccountUniqueId());
		}
	}
	
}
