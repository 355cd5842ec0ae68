/*
 * Declares administrative directory operations: creating the root account, listing directory and
 * mail events by an info string and an anchor class name, and undoing or updating a single
 * directory event.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEvent;
import com.sytatix.userxs.directory.event.interfaces.MailEvent;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

public interface DirectoryAdminService
{
	/**
	 * Like both list methods, it takes no AccountTicket and declares only NamingException, unlike
	 * undoEvent and update.
	 */
	public Account createRootAccount(Account rootAccount)
		throws NamingException;

	public DirectoryEvent[] listEvents(String eventInfo, String anchorClassName)
		throws NamingException;

	public void undoEvent(AccountTicket accountTicket, DirectoryEvent directoryEvent)
		throws NamingException, SessionException;

	void update(AccountTicket accountTicket, DirectoryEvent directoryEvent)
			throws NamingException, SessionException;

	public MailEvent[] listMailEvents(String eventInfo, String anchorClassName)
		throws NamingException;
}
