/*
 * Forwards organization and account operations to the entity service from getEntityService(), with
 * no caching and no session-retry loop, so each exception reaches the caller as thrown. One
 * instance is created eagerly and shared through getInstance.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.EntityService;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.directory.objects.interfaces.Site;
import com.sytatix.userxs.session.api.SessionException;

public class EntityServiceClient extends UserXSServiceClient implements EntityService
{
	/**
	 * The sole instance, since the constructor is private.
	 */
	private static final EntityServiceClient instance = new EntityServiceClient();
	
	private EntityServiceClient()
	{
	}
	
	public static EntityServiceClient getInstance()
	{
		return instance;
	}

	/**
	 * @see EntityService#createOrganization(String, Organization)
	 */
	public void createOrganization(String ticketId, Organization organization) throws NamingException,
		SessionException
	{
		// Unlike DynamicAuthorizationServiceClient there is no recoverFromException retry, so a
		// SessionException goes straight to the caller.
		getEntityService().createOrganization(ticketId, organization);
	}

	/**
	 * Does nothing.
	 * @see EntityService#createOrganizationWithSites(String, Organization, Site[])
	 */
	@Deprecated
	public void createOrganizationWithSites(String ticketId, Organization organization, Site[] sites) throws NamingException,
		SessionException
	{
	}

	/**
	 * @see com.sytatix.userxs.directory.api.EntityService#moveAccount(String, String, String, String)
	 */
	public void moveAccount(String ticketId, String accountNameToMove, String destinationOrganizationName, String destinationSiteName)
		throws NamingException, SessionException
	{
		// Arguments are passed through unchecked, and any failure comes from the remote service.
		getEntityService().moveAccount(ticketId, accountNameToMove, destinationOrganizationName, destinationSiteName);
	}
}
