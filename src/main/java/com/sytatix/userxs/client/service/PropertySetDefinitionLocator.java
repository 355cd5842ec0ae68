/*
 * Finds PropertySetDefinition entities by name for one account, looking them up through
 * DirectoryServiceClient with a stored account ticket. Requests for any other class are rejected
 * before the lookup, and session failures are turned into NamingException.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.DirectoryEntityLocator;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

/**
 * Implementation of DirectoryEntityLocator for a specific account
 * Will use UserXS to retrieve the PropertySetDefinitions
 */
public class PropertySetDefinitionLocator implements DirectoryEntityLocator {

	/**
	 * Not final: setTicket can replace it after construction, and the next locateEntity uses the
	 * new value; it may be null if the locator was built with null.
	 */
	private AccountTicket ticket;
	
	public PropertySetDefinitionLocator(AccountTicket ticket) {
		setTicket(ticket);
	}
	
	public void setTicket(AccountTicket ticket) {
		this.ticket = ticket;
	}
	
	/**
	 * @see com.sytatix.userxs.directory.api.DirectoryEntityLocator#locateEntity(java.lang.String, java.lang.Class)
	 */
	public <T extends DirectoryEntity> T locateEntity(String name, Class<T> clazz)
			throws NamingException {
		try {
			// Checked first, so no lookup is made for a class outside the PropertySetDefinition
			// hierarchy.
			if(!PropertySetDefinition.class.isAssignableFrom(clazz)) {
				throw new InvalidClassException("Invalid class supplied to PropertySetDefinitionLocator: the class should be a sub class of PropertySetDefinition");
			}
			// the requested class was checked above
			return clazz.cast(DirectoryServiceClient.getInstance().lookup(ticket, name, clazz.getName()));
		} catch (SessionException e) {
			// The SessionException appears in the message only through its string form.
			throw new NamingException("Could not locate definition, be sure you set a valid ticket with sufficient access rights in the PCPDefinitionLocator: " + e);
		}
	}

}
