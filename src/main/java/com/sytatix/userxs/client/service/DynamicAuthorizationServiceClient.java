/*
 * Client-side implementation of the dynamic authorization calls: it answers from a SessionCache
 * obtained through the account ticket when it can, and otherwise fetches from the remote service
 * returned by getDynamicAuthorizationService(). Each cached lookup reads the entry for the session
 * ticket. On a miss it fetches the value, stores it and calls updateValidTicket; on a hit nothing
 * remote is called. Rules, licenses and the rules inside property rule sets fetched from the
 * server are also handed to the account's AccountCache. Each cached lookup runs in an endless loop
 * that catches SessionException, passes it to recoverFromException and then repeats the whole
 * lookup, while the filtered overloads reuse these lookups and narrow the result locally.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.authorization.api.DynamicAuthorizationService;
import com.sytatix.userxs.authorization.api.EntitlementsContainer;
import com.sytatix.userxs.authorization.api.GetMIOEntitlementsParameters;
import com.sytatix.userxs.authorization.api.GetMIOEntitlementsResult;
import com.sytatix.userxs.client.cache.AccountCache;
import com.sytatix.userxs.client.cache.SessionCache;
import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.EntitySetProcessor;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.directory.api.LinkedEntityFilter;
import com.sytatix.userxs.directory.api.LinkedLicense;
import com.sytatix.userxs.directory.api.LinkedRule;
import com.sytatix.userxs.directory.api.MultipleSetsFoundException;
import com.sytatix.userxs.directory.api.PropertyRuleSet;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.License;
import com.sytatix.userxs.directory.objects.interfaces.Rule;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.util.CollectionUtil;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DynamicAuthorizationServiceClient extends UserXSServiceClient implements DynamicAuthorizationService
{
	private static final Log logger = LogFactory.getLog(DynamicAuthorizationServiceClient.class);
	/**
	 * Created eagerly at class initialisation; with the private constructor this is the only
	 * instance, and it and its entitySetProcessor are shared by all callers of getInstance.
	 */
	private static final DynamicAuthorizationServiceClient instance = new DynamicAuthorizationServiceClient();
	/**
	 * Built without an account ticket, so its PropertyValidator gets no
	 * PropertySetDefinitionLocator; it is used only for the local intersections in the two
	 * filtered overloads.
	 */
	private final EntitySetProcessor entitySetProcessor = new EntitySetProcessorClient();

    /**
     * Private constructor: the single instance is provided by {@link #getInstance()}
     */
	private DynamicAuthorizationServiceClient()
	{
	}

	/**
	 * @return the current instance of the {@link DynamicAuthorizationServiceClient}
	 */
	public static DynamicAuthorizationServiceClient getInstance()
	{
		return instance;
	}

	/**
	 * @see DynamicAuthorizationService#getLicensedContentSet(AccountTicket, Ticket)
	 */
	public ContentSet getLicensedContentSet(AccountTicket accountTicket, Ticket ticket) throws SessionException
	{
		// Appears only in the info log written on a cache miss.
		final String methodName = "getLicensedContentSet";
		
		// After recoverFromException returns, the loop repeats the lookup from the start; it ends
		// only by returning, or when recoverFromException or a non-session exception throws.
		while (true)
		{
			try
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(LogBuilder.message("Getting licensed content set for ticket") + LogBuilder.ticketId(ticket));
				}

				// The cache is obtained through the account ticket and queried by the session
				// ticket; a null result is treated as a miss.
				SessionCache cache = SessionCache.getCache(accountTicket);
				ContentSet contentSet = cache.getLicensedContentSet(ticket);

				// On a miss the order is fetch, store, then updateValidTicket. A cache hit never
				// calls updateValidTicket, and a SessionException from the fetch skips both the
				// store and the update before the retry.
				if (contentSet == null)
				{
					// Info level marks each round trip to the server, while cache hits log only at
					// debug level.
					if (logger.isInfoEnabled())
					{
						logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(ticket));
					}

					//Fetch the contentset
					contentSet = getDynamicAuthorizationService().getLicensedContentSet(accountTicket, ticket);
		
					// Cache the retrieved content.
					cache.setLicensedContentSet(ticket, contentSet);
					// Update the valid Ticket
					updateValidTicket(accountTicket, ticket);
				}
				else
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("Cache was valid: contentset returned from cache");
					}
				}
		
				if (logger.isDebugEnabled())
				{
					logger.debug("ContentSet returned: " + contentSet);
				}
				// Returned as fetched or cached; a null from the server is passed to the cache
				// setter and then returned to the caller as null.
				return contentSet;
			}
			catch (SessionException e)
			{
				// Recover from the session error and retry
                recoverFromException(new TicketCollection(accountTicket, ticket), e);				
			}
		}
	}

	/**
	 * @see DynamicAuthorizationService#getLicensedSoftwareComponentSet(AccountTicket, Ticket)
	 */
	public SoftwareComponentSet getLicensedSoftwareComponentSet(AccountTicket accountTicket, Ticket ticket)
		throws SessionException
	{
		final String methodName = "getLicensedSoftwareComponentSet";
		
		// Same cache-then-fetch loop as the content set lookup, but against the software component
		// set entries of the session cache.
		while (true)
		{
			try
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(LogBuilder.message("Getting licensed softwarecomponentset for ticket") + LogBuilder.ticketId(ticket));
				}

				SessionCache cache = SessionCache.getCache(accountTicket);
				SoftwareComponentSet softwareComponentSet = cache.getLicensedSoftwareComponentSet(ticket);

				// The miss path keeps the same order: fetch, store in the session cache, then
				// updateValidTicket.
				if (softwareComponentSet == null)
				{
					if (logger.isInfoEnabled())
					{
						logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(ticket));
					}

					//Fetch the software component set
					softwareComponentSet = getDynamicAuthorizationService().getLicensedSoftwareComponentSet(accountTicket, ticket);
		
					// Cache the retrieved content.
					cache.setLicensedSoftwareComponentSet(ticket, softwareComponentSet);
					// Update the valid Ticket
					updateValidTicket(accountTicket, ticket);
				}
				else
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("ContentSet found in cache");
					}
				}
		
				if(logger.isDebugEnabled())
				{
					logger.debug("SoftwareComponentSet returned: " + softwareComponentSet);
				}
				
				return softwareComponentSet;
			}
			catch (SessionException e)
			{
				// Recover from the session error and retry
                recoverFromException(new TicketCollection(accountTicket, ticket), e);				
			}
		}
	}

	/**
	 * @see DynamicAuthorizationService#getLicensedContentSet(AccountTicket, Ticket, ContentSet)
	 */
	public ContentSet getLicensedContentSet(AccountTicket accountTicket, Ticket ticket, ContentSet filterSet)
		throws SessionException, DataValidationException
	{
		// Goes through the unfiltered lookup, so caching and session retry come from there; the
		// intersection below is computed locally and is not cached, so it is recomputed on every
		// call.
		ContentSet licensedContentSet = getLicensedContentSet(accountTicket, ticket);
		// With a null filterSet the full licensed set is returned unchanged.
		if(filterSet != null) {
			// Use the local library for calculating the Intersection
			licensedContentSet = (ContentSet)entitySetProcessor.getIntersection(licensedContentSet, filterSet);
		}
		return licensedContentSet;
	}

	/**
	 * @see DynamicAuthorizationService#getLicensedSoftwareComponentSet(AccountTicket, Ticket, SoftwareComponentSet)
	 */
	public SoftwareComponentSet getLicensedSoftwareComponentSet(AccountTicket accountTicket, Ticket ticket, SoftwareComponentSet filterSet)
		throws SessionException, DataValidationException
	{
		// Same pattern as the content set overload: cached unfiltered lookup first, then a local
		// intersection that is never stored.
		SoftwareComponentSet licensedSoftwareComponentSet = getLicensedSoftwareComponentSet(accountTicket, ticket);
		if(filterSet != null) {
			// Use the local library for calculating the Intersection
			licensedSoftwareComponentSet = (SoftwareComponentSet)entitySetProcessor.getIntersection(licensedSoftwareComponentSet, filterSet);
		}
		return licensedSoftwareComponentSet;
	}

	/**
	 * @see DynamicAuthorizationService#getValidRules(AccountTicket, Ticket, String, String)
	 */
	public LinkedRule[] getValidRules(AccountTicket accountTicket, Ticket ticket, String ruleClass, String linkedEntityClass)
		throws SessionException, NamingException
	{
		final String methodName = "getValidRules";
		
		while (true)
		{
			try
			{
				// The class names are resolved on every call, including cache hits, before the
				// cache is read; the loop catches only SessionException.
				Class<?> entityFilterClass = null;
				if(ruleClass != null) {
					// A null ruleClass leaves this filter null, which means no narrowing by rule
					// type.
					entityFilterClass = ObjectClasses.checkValidClass(ruleClass, Rule.class);
				}
				Class<?> linkedEntityFilterClass = null;
				if(linkedEntityClass != null) {
					linkedEntityFilterClass = ObjectClasses.checkValidClass(linkedEntityClass, DirectoryEntity.class);
				}
	
				if (logger.isDebugEnabled())
				{
					logger.debug(LogBuilder.message("Getting valid rules for ticket") + LogBuilder.ticketId(ticket));
				}
				// Retrieve the Rules cache for this ticket
				SessionCache cache = SessionCache.getCache(accountTicket);
				// Search for valid rules
				LinkedRule[] validRules = cache.getValidRules(ticket);
	
				// The server is always asked with both filters null, so the cached array is the
				// complete rule list for the ticket and one entry serves every filter combination;
				// the caller's filters are applied afterwards.
				if (validRules == null)
				{
					if (logger.isInfoEnabled())
					{
						logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(ticket));
					}
					// Fetches the rules from the server
					validRules = getDynamicAuthorizationService().getValidRules(accountTicket, ticket, null, null);
					// Cache the rules
					cache.setValidRules(ticket, validRules);
					// Store the rules in the AccountCache as well
					AccountCache accountCache = AccountCache.getCache(accountTicket);
					// The same fetched array is also given to the AccountCache for this account
					// ticket, and this happens only on a miss.
					accountCache.addLinkedEntities(validRules);
					// Update the valid Ticket
					updateValidTicket(accountTicket, ticket);
				}
				else
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("Valid rules found in cache");
					}
				}
	
				// Filtering runs on hits and misses alike and only reassigns the local variable,
				// because the cache was given the unfiltered array. Example: with ruleClass and
				// linkedEntityClass both null, both filter classes stay null, this block is
				// skipped and the whole array is returned; if either is set, a LinkedEntityFilter
				// is built from both, with null for the unset side.
				if (validRules != null && (entityFilterClass != null || linkedEntityFilterClass != null))
				{
					// Filter the rules collection
					LinkedEntityFilter<LinkedRule> filter = new LinkedEntityFilter<LinkedRule>(entityFilterClass, linkedEntityFilterClass);
					validRules = CollectionUtil.convertToArray(Arrays.asList(validRules), LinkedRule.class, filter, true); 
				}
	
				// The null check matters because Arrays.asList throws on a null array.
				if (logger.isDebugEnabled() && validRules != null)
				{
					logger.debug("Valid rules returned: " + Arrays.asList(validRules));
				}
				// May be null when the server returned null, in which case the filter step was
				// skipped.
				return validRules;
			}
			catch (SessionException e)
			{
				// Recover from the session error and retry
                recoverFromException(new TicketCollection(accountTicket, ticket), e);				
			}
		}
	}

	/**
	 * @see DynamicAuthorizationService#getValidLicenses(AccountTicket, Ticket, String, String)
	 */
	public LinkedLicense[] getValidLicenses(AccountTicket accountTicket, Ticket ticket, String licenseClass, String linkedEntityClass)
		throws SessionException, NamingException
	{
		final String methodName = "getValidLicenses";
		
		while (true)
		{
			try 
			{
				// Same scheme as getValidRules: the license class is checked against License and
				// the linked class against DirectoryEntity, both before the cache is read.
				Class<?> entityFilterClass = null;
				if(licenseClass != null) {
					entityFilterClass = ObjectClasses.checkValidClass(licenseClass, License.class);
				}
				Class<?> linkedEntityFilterClass = null;
				if(linkedEntityClass != null) {
					linkedEntityFilterClass = ObjectClasses.checkValidClass(linkedEntityClass, DirectoryEntity.class);
				}
	
				if (logger.isDebugEnabled())
				{
					logger.debug(LogBuilder.message("Getting valid licenses for ticket") + LogBuilder.ticketId(ticket));
				}
				// Retrieve the License cache for this ticket
				SessionCache cache = SessionCache.getCache(accountTicket);
				// Search for valid licenses
				LinkedLicense[] validLicenses = cache.getValidLicenses(ticket);
	
				// As with rules, the fetch passes null filters so the cached array stays
				// unfiltered and serves every filter combination.
				if (validLicenses == null)
				{
					if(logger.isInfoEnabled()) 
					{
						logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(ticket));
					}
					// Fetches the licenses from the server
					validLicenses = getDynamicAuthorizationService().getValidLicenses(accountTicket, ticket, null, null);
					// Cache the licenses
					cache.setValidLicenses(ticket, validLicenses);
					// Store the licenses in the AccountCache as well
					AccountCache accountCache = AccountCache.getCache(accountTicket);
					accountCache.addLinkedEntities(validLicenses);
					// Update the valid Ticket
					updateValidTicket(accountTicket, ticket);
				}
				else
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("Valid licenses found in cache");
					}
				}
	
				// Narrowing is local only and is repeated on each call, whether the array came
				// from the cache or the server.
				if (validLicenses != null && (entityFilterClass != null || linkedEntityFilterClass != null))
				{
					// Filter the licenses collection
					LinkedEntityFilter<LinkedLicense> filter = new LinkedEntityFilter<LinkedLicense>(entityFilterClass, linkedEntityFilterClass);
					validLicenses = CollectionUtil.convertToArray(Arrays.asList(validLicenses), LinkedLicense.class, filter, true);
				}
	
				if (logger.isDebugEnabled() && validLicenses != null)
				{
					logger.debug("Valid licenses returned: " + Arrays.asList(validLicenses));
				}
				return validLicenses;
			}
			catch (SessionException e)
			{
				// Recover from the session error and retry
                recoverFromException(new TicketCollection(accountTicket, ticket), e);				
			}
		}
	}

	
	/**
	 * @see DynamicAuthorizationService#getMostSignificantPropertiesByDefinition(AccountTicket, Ticket, String, boolean)
	 */
	public PropertyRuleSet[] getMostSignificantPropertiesByDefinition(AccountTicket accountTicket, Ticket ticket, String definitionName, boolean allowMultiple)
		throws SessionException, MultipleSetsFoundException
	{
		final String methodName = "getMostSignificantPropertiesByDefinition";
		
		while (true)
		{
			try 
			{
				// Entries here are keyed by ticket, definitionName and allowMultiple together, so
				// the same definition requested with allowMultiple true and with false is fetched
				// and stored separately.
				SessionCache cache = SessionCache.getCache(accountTicket);
				// Lookup the PropertyRuleSets
				PropertyRuleSet[] propertyRuleSets = cache.getPropertyRuleSets(ticket, definitionName, allowMultiple);
	
				if (propertyRuleSets == null)
				{
					if (logger.isInfoEnabled()) 
					{
						logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(ticket) +
							LogBuilder.buildLog("definitionName", definitionName) +
							LogBuilder.buildLog("allowMultiple", allowMultiple));
					}
					// Retrieve rules from the server
					propertyRuleSets = getDynamicAuthorizationService().getMostSignificantPropertiesByDefinition(accountTicket, ticket, definitionName, allowMultiple);
					// Cache the results
					cache.addPropertyRuleSets(ticket, definitionName, allowMultiple, propertyRuleSets);
					AccountCache accountCache = AccountCache.getCache(accountTicket);
					// A null array, null elements and sets without a rule are skipped, and only
					// each remaining set's rule reaches the AccountCache. Example: for three sets
					// where the second is null and the third has no rule, only the first set's
					// rule is added.
					if (propertyRuleSets != null)
					{
						for (int i = 0; i < propertyRuleSets.length; i++)
						{
							PropertyRuleSet propertyRuleSet = propertyRuleSets[i];
							if (propertyRuleSet != null && propertyRuleSet.getRule() != null)
							{
								// Store the rules in the AccountCache as well
								accountCache.addEntity(propertyRuleSet.getRule());
							}
						}
					}
					// Update the valid Ticket
					updateValidTicket(accountTicket, ticket);
				}
				else
				{
					if (logger.isDebugEnabled())
					{
						logger.debug(LogBuilder.message("MostSignificantPropertiesByDefinition found in cache, definition='" + definitionName + "', allowMultiple=" + allowMultiple) +
								LogBuilder.ticketId(ticket));
					}
				}
	
				if (logger.isDebugEnabled() && propertyRuleSets != null)
				{
					logger.debug("PropertyRuleSets returned: " + Arrays.asList(propertyRuleSets));
				}
				return propertyRuleSets;
			}
			catch (SessionException e)
			{
				// Recover from the session error and retry
                recoverFromException(new TicketCollection(accountTicket, ticket), e);				
			}
		}
	}

	/**
	 * @see com.sytatix.userxs.authorization.api.DynamicAuthorizationService#getUserEntitlements(com.sytatix.userxs.session.objects.interfaces.AccountTicket, com.sytatix.userxs.session.objects.interfaces.Ticket)
	 */
	@Deprecated
	public EntitlementsContainer getUserEntitlements(AccountTicket accountTicket,
			Ticket ticket) throws SessionException, NamingException,
			MultipleSetsFoundException {
		// Always throws before touching the session or the cache, and
		// UnsupportedOperationException is unchecked, so callers get none of the declared checked
		// exceptions.
		throw new UnsupportedOperationException(
				"DynamicAuthorizationService.getUserEntitlements() is no longer supported");
	}

	/**
	 * @see com.sytatix.userxs.authorization.api.DynamicAuthorizationService#getMIOEntitlements(com.sytatix.userxs.authorization.api.GetMIOEntitlementsParameters)
	 */
	@Deprecated
	public GetMIOEntitlementsResult getMIOEntitlements(
			GetMIOEntitlementsParameters parameters) throws SessionException,
			NamingException, MultipleSetsFoundException {
		// Throws unconditionally like getUserEntitlements, ignoring the parameters.
		throw new UnsupportedOperationException(
				"DynamicAuthorizationService.getMIOEntitlements() is no longer supported");
	}

}
