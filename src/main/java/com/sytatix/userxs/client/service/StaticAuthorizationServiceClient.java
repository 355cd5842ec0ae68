/*
 * Serves account authorization data to callers through a single shared client that keeps answers
 * in a per-ticket AccountCache and asks the remote StaticAuthorizationService only on a cache
 * miss. Each cached lookup follows the same path: get the cache for the ticket, read the entry,
 * and on a null entry fetch remotely, store the result and call updateValidTicket. A
 * SessionException sends the ticket to recoverFromException inside an endless loop, so the lookup
 * runs again when recovery returns normally. Filtered overloads reuse the unfiltered cached result
 * and narrow it locally, by set intersection or by class filters. The SFTP entitlement calls go
 * straight to the remote service with no cache and no retry.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.authorization.api.EntitlementsContainer;
import com.sytatix.userxs.authorization.api.GetSFTPEntitlements2Parameters;
import com.sytatix.userxs.authorization.api.GetSFTPEntitlements2Result;
import com.sytatix.userxs.authorization.api.GetSFTPEntitlementsParameters;
import com.sytatix.userxs.authorization.api.GetSFTPEntitlementsResult;
import com.sytatix.userxs.authorization.api.StaticAuthorizationService;
import com.sytatix.userxs.client.cache.AccountCache;
import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.EntitySetProcessor;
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
import com.sytatix.util.CollectionUtil;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StaticAuthorizationServiceClient extends UserXSServiceClient implements StaticAuthorizationService {

	private static final Log logger = LogFactory.getLog(StaticAuthorizationServiceClient.class);
	
	/**
	 * Created eagerly when the class is loaded, so getInstance never returns null; it is declared
	 * after logger, so logger is already set when the constructor runs.
	 */
	private static final StaticAuthorizationServiceClient instance = new StaticAuthorizationServiceClient();	
	
	/**
	 * Used only for the local intersections in the filtered set lookups; it is built once in the
	 * constructor and shared by all callers of the singleton.
	 */
	private final EntitySetProcessor entitySetProcessor;
	
	public static StaticAuthorizationServiceClient getInstance() {
		return instance;
	}
	
	/**
	 * Private so that the static instance is the only object of this class.
	 */
	private StaticAuthorizationServiceClient() {
		super();
		entitySetProcessor = new EntitySetProcessorClient();
	}
	
	/**
	 * Unfiltered lookup; the filtered overload with three arguments depends on it, so whatever
	 * this method caches is the base for every filtered result.
	 */
	public ContentSet getLicensedContentSet(AccountTicket ticket,
			String accountName)	throws NamingException, SessionException {
		String methodName = "getLicensedContentSet";
		// The loop ends only by returning a result or by an exception leaving the try block; a
		// SessionException that recoverFromException absorbs starts another full attempt,
		// including a fresh cache lookup.
		while (true) {
			try {
				// The cache is looked up again on each attempt, so a retry after ticket recovery
				// can use a cache reached through the recovered ticket.
				AccountCache cache = AccountCache.getCache(ticket);
				ContentSet contentSet = cache.getLicensedContentSet(accountName);
				// A null entry counts as a miss; the value from the remote service is stored even
				// when it is null, and a null value is treated as a miss again on the next call.
				if (contentSet == null) {
					if (logger.isInfoEnabled()) {
			            logger.info(LogBuilder.methodName("getLicensedContentSet")
			                    + LogBuilder.ticketId(ticket)
			                    + LogBuilder.userAccountName(accountName));
					}
	                // Only this remote call and updateValidTicket run on a miss; a cache hit
	                // reaches neither.
	                contentSet = getStaticAuthorizationService().getLicensedContentSet(ticket, accountName);
	                cache.addLicensedContentSet(accountName, contentSet);
	                updateValidTicket(ticket);
				} else if (logger.isDebugEnabled()) {
					logger.debug("ContentSet found in cache");
				}
				if (logger.isDebugEnabled()) {
					logger.debug("ContentSet returned: " + contentSet);
				}
				return contentSet;
			} catch (SessionException e) {
				// A fresh TicketCollection holding only this ticket is passed, so recovery can
				// work only with the account ticket.
				recoverFromException(new TicketCollection(ticket), e);
			}
		}
	}
	
	/**
	 * Private helper for the public filtered overload; it passes a null filter to the remote
	 * service, so the cache holds the offered set for the whole account.
	 */
	private ContentSet getOfferedContentSet(AccountTicket ticket,
			String accountName) throws NamingException, SessionException {
		String methodName = "getOfferedContentSet";
		while (true) {
			try {
				AccountCache cache = AccountCache.getCache(ticket);
				ContentSet contentSet = cache.getOfferedContentSet(accountName);
				if (contentSet == null) {
					if (logger.isInfoEnabled()) {
			            logger.info(LogBuilder.methodName("getOfferedContentSet")
			                    + LogBuilder.ticketId(ticket)
			                    + LogBuilder.userAccountName(accountName));
					}
	                contentSet = getStaticAuthorizationService().getOfferedContentSet(ticket, accountName, null);
	                cache.addOfferedContentSet(accountName, contentSet);
	                updateValidTicket(ticket);
				} else if (logger.isDebugEnabled()) {
					logger.debug("ContentSet found in cache");
				}
				if (logger.isDebugEnabled()) {
					logger.debug("ContentSet returned: " + contentSet);
				}
				return contentSet;
			} catch (SessionException e) {
				recoverFromException(new TicketCollection(ticket), e);
			}
		}
	}
	
	/**
	 * Same cache, fetch and retry path as the licensed content lookup, but for software component
	 * sets.
	 */
	public SoftwareComponentSet getLicensedSoftwareComponentSet(
			AccountTicket ticket, String accountName)
			throws NamingException, SessionException {
		String methodName = "getLicensedSoftwareComponentSet";
		while (true) {
			try {
				AccountCache cache = AccountCache.getCache(ticket);
				SoftwareComponentSet softwareComponentSet = cache.getLicensedSoftwareComponentSet(accountName);
				if (softwareComponentSet == null) {
					if (logger.isInfoEnabled()) {
			            logger.info(LogBuilder.methodName("getLicensedSoftwareComponentSet")
			                    + LogBuilder.ticketId(ticket)
			                    + LogBuilder.userAccountName(accountName));
					}
	                softwareComponentSet = getStaticAuthorizationService().getLicensedSoftwareComponentSet(ticket, accountName);
	                cache.addLicensedSoftwareComponentSet(accountName, softwareComponentSet);
	                updateValidTicket(ticket);
				} else if (logger.isDebugEnabled()) {
					logger.debug("SoftwareComponentSet found in cache");
				}
				if (logger.isDebugEnabled()) {
					logger.debug("SoftwareComponentSet returned: " + softwareComponentSet);
				}
				return softwareComponentSet;
			} catch (SessionException e) {
				recoverFromException(new TicketCollection(ticket), e);
			}
		}
	}
	
	/**
	 * Private, like the offered content helper; the null filter keeps the cached entry unfiltered,
	 * and the public overload applies the caller's filter afterwards.
	 */
	private SoftwareComponentSet getOfferedSoftwareComponentSet(
			AccountTicket ticket, String accountName) throws NamingException,
			SessionException {
		String methodName = "getOfferedSoftwareComponentSet";
		while (true) {
			try {
				AccountCache cache = AccountCache.getCache(ticket);
				SoftwareComponentSet softwareComponentSet = cache.getOfferedSoftwareComponentSet(accountName);
				if (softwareComponentSet == null) {
					if (logger.isInfoEnabled()) {
			            logger.info(LogBuilder.methodName("getOfferedSoftwareComponentSet")
			                    + LogBuilder.ticketId(ticket)
			                    + LogBuilder.userAccountName(accountName));
					}
	                softwareComponentSet = getStaticAuthorizationService().getOfferedSoftwareComponentSet(ticket, accountName, null);
	                cache.addOfferedSoftwareComponentSet(accountName, softwareComponentSet);
	                updateValidTicket(ticket);
				} else if (logger.isDebugEnabled()) {
					logger.debug("SoftwareComponentSet found in cache");
				}
				if (logger.isDebugEnabled()) {
					logger.debug("SoftwareComponentSet returned: " + softwareComponentSet);
				}
				return softwareComponentSet;
			} catch (SessionException e) {
				recoverFromException(new TicketCollection(ticket), e);
			}
		}
	}
	
	/**
	 * With a null filterSet the full cached licensed set is returned unchanged; otherwise the
	 * result of entitySetProcessor.getIntersection is cast back to ContentSet.
	 */
	public ContentSet getLicensedContentSet(AccountTicket ticket,String accountName, ContentSet filterSet)
			throws NamingException, SessionException {
		ContentSet licensedContentSet = getLicensedContentSet(ticket, accountName);		
		if (filterSet != null) {
			licensedContentSet = (ContentSet)entitySetProcessor.getIntersection(licensedContentSet, filterSet);
		}
		return licensedContentSet;
	}

	/**
	 * Same rule as the licensed overload: the filter is applied only after the unfiltered offered
	 * set has been loaded and cached.
	 */
	public ContentSet getOfferedContentSet(AccountTicket ticket, String accountName, ContentSet filterSet)
			throws NamingException, SessionException {
		ContentSet offeredContentSet = getOfferedContentSet(ticket, accountName);		
		if (filterSet != null) {
			offeredContentSet = (ContentSet)entitySetProcessor.getIntersection(offeredContentSet, filterSet);
		}
		return offeredContentSet;
	}

	/**
	 * For example, with a cached licensed set {A, B, C} and filterSet {B, C, D}, the caller gets
	 * the intersection {B, C}, while the cache keeps {A, B, C}.
	 */
	public SoftwareComponentSet getLicensedSoftwareComponentSet(
			AccountTicket ticket, String accountName, SoftwareComponentSet filterSet)
			throws NamingException, SessionException {
		SoftwareComponentSet licensedSoftwareComponentSet = getLicensedSoftwareComponentSet(ticket, accountName);		
		if (filterSet != null) {
			licensedSoftwareComponentSet = (SoftwareComponentSet)entitySetProcessor.getIntersection(licensedSoftwareComponentSet, filterSet);
		}
		return licensedSoftwareComponentSet;
	}

	public SoftwareComponentSet getOfferedSoftwareComponentSet(AccountTicket ticket, String accountName, SoftwareComponentSet filterSet)
			throws NamingException, SessionException {
		SoftwareComponentSet offeredSoftwareComponentSet = getOfferedSoftwareComponentSet(ticket, accountName);		
		if (filterSet != null) {
			offeredSoftwareComponentSet = (SoftwareComponentSet)entitySetProcessor.getIntersection(offeredSoftwareComponentSet, filterSet);
		}
		return offeredSoftwareComponentSet;
	}

	/**
	 * Returns the account's valid rules, narrowed to the given rule class and linked entity class
	 * when either name is non-null; a null name means no narrowing on that side.
	 */
	public LinkedRule[] getValidRules (AccountTicket accountTicket, String accountName, String ruleClass,
			String linkedEntityClass) throws SessionException, NamingException {
		String methodName = "getValidRules";
		while (true) {
			try {
				// Class names are resolved and checked against Rule or DirectoryEntity before the
				// cache is read, so a bad name raises NamingException before any remote call.
				Class<?> entityFilterClass = null;
				if (ruleClass != null) {
					entityFilterClass = ObjectClasses.checkValidClass(ruleClass, Rule.class);
				}
				Class<?> linkedEntityFilterClass = null;
				if (linkedEntityClass != null) {
					linkedEntityFilterClass = ObjectClasses.checkValidClass(linkedEntityClass, DirectoryEntity.class);
				}
				AccountCache cache = AccountCache.getCache(accountTicket);
				LinkedRule[] validRules = cache.getValidRules(accountName);
				if (validRules == null) {
					if (logger.isInfoEnabled()) {
			            logger.info(LogBuilder.methodName("getValidRules")
			                    + LogBuilder.ticketId(accountTicket)
			                    + LogBuilder.userAccountName(accountName));
					}
					// The remote service is always asked with null filters, so the cached array
					// stays complete and can serve every later combination of filter classes.
					validRules = getStaticAuthorizationService().getValidRules(accountTicket, accountName, null, null);
					cache.addValidRules(accountName, validRules);
					// The linked entities of the fetched rules are also stored in the cache, as
					// well as the rule array itself.
					cache.addLinkedEntities(validRules);
	                updateValidTicket(accountTicket);
				} else if (logger.isDebugEnabled()) {
					logger.debug("Valid rules found in cache");
				}
				// When both names are null the cached array itself is returned; otherwise a new
				// array is built from the entries accepted by the filter, for example only those
				// whose linked entity matches linkedEntityClass when ruleClass is null.
				if (entityFilterClass != null || linkedEntityFilterClass != null) {
					LinkedEntityFilter<LinkedRule> filter = 
						new LinkedEntityFilter<LinkedRule>(entityFilterClass, linkedEntityFilterClass);
					validRules = CollectionUtil.convertToArray(Arrays.asList(validRules), LinkedRule.class, filter, true);
				}
				return validRules;
			} catch (SessionException e) {
				recoverFromException(new TicketCollection(accountTicket), e);
			}
		}
	}
	
	/**
	 * Same validate, cache, fetch and filter path as getValidRules, with license classes checked
	 * against License.
	 */
	public LinkedLicense[] getValidLicenses (AccountTicket accountTicket, String accountName,
			String licenseClass, String linkedEntityClass) throws SessionException, NamingException {
		String methodName = "getValidLicenses";
		while (true) {
			try {
				Class<?> entityFilterClass = null;
				if (licenseClass != null) {
					entityFilterClass = ObjectClasses.checkValidClass(licenseClass, License.class);
				}
				Class<?> linkedEntityFilterClass = null;
				if (linkedEntityClass != null) {
					linkedEntityFilterClass = ObjectClasses.checkValidClass(linkedEntityClass, DirectoryEntity.class);
				}
				AccountCache cache = AccountCache.getCache(accountTicket);
				LinkedLicense[] validLicenses = cache.getValidLicenses(accountName);
				if (validLicenses == null) {
					if (logger.isInfoEnabled()) {
			            logger.info(LogBuilder.methodName("getValidLicenses")
			                    + LogBuilder.ticketId(accountTicket)
			                    + LogBuilder.userAccountName(accountName));
					}
					// Fetched with null filters for the same reason as the rules: one complete
					// cached array serves every filter combination.
					validLicenses = getStaticAuthorizationService().getValidLicenses(accountTicket, accountName, null, null);
					cache.addValidLicenses(accountName, validLicenses);
					cache.addLinkedEntities(validLicenses);
	                updateValidTicket(accountTicket);
				} else if (logger.isDebugEnabled()) {
					logger.debug("Valid licenses found in cache");
				}
				if (entityFilterClass != null || linkedEntityFilterClass != null) {
					LinkedEntityFilter<LinkedLicense> filter = 
						new LinkedEntityFilter<LinkedLicense>(entityFilterClass, linkedEntityFilterClass);
					validLicenses = CollectionUtil.convertToArray(Arrays.asList(validLicenses), LinkedLicense.class, filter, true);
				}
				if (logger.isDebugEnabled()) {
					// Arrays.asList is used so the debug line lists the array's elements.
					logger.debug("Valid licenses returned: " + Arrays.asList(validLicenses));
				}
				return validLicenses;
			} catch (SessionException e) {
				recoverFromException(new TicketCollection(accountTicket), e);
			}
		}
	}

	/**
	 * Cached per account name, definition name and allowMultiple, so a call with allowMultiple
	 * true and one with false are stored and fetched separately.
	 */
	public PropertyRuleSet[] getMostSignificantPropertiesByDefinition(AccountTicket accountTicket, 
			String accountName, String definitionName, boolean allowMultiple) 
			throws SessionException, NamingException, MultipleSetsFoundException {
		String methodName = "getMostSignificantPropertiesByDefinition";
		while (true) {
			try {
				AccountCache cache = AccountCache.getCache(accountTicket);
				// A MultipleSetsFoundException from the cache or the remote service is not caught
				// here; only a SessionException leads to a retry.
				PropertyRuleSet[] ret = cache.getPropertyRuleSets(accountName, definitionName, allowMultiple);
				if (ret == null) {
					if (logger.isInfoEnabled()) {
			            logger.info(LogBuilder.methodName("getMostSignificantPropertiesByDefinition")
			                    + LogBuilder.ticketId(accountTicket)
			                    + LogBuilder.userAccountName(accountName)
			                    + LogBuilder.buildLog("definitionName", definitionName)
			                    + LogBuilder.buildLog("allowMultiple", allowMultiple) );
					}
					ret = getStaticAuthorizationService().getMostSignificantPropertiesByDefinition(
							accountTicket, accountName, definitionName, allowMultiple);
					// The key used here must match the one used for the read, or later calls would
					// miss the cache every time.
					cache.addPropertyRuleSets(accountName, definitionName, allowMultiple, ret);
	                updateValidTicket(accountTicket);
				} else if (logger.isDebugEnabled()) {
					logger.debug("MostSignificantPropertiesByDefinition found in cache '" + accountName + "', definition='" + definitionName
							+ "', allowMultiple=" + allowMultiple);
				}
				return ret;
			} catch (SessionException e) {
				recoverFromException(new TicketCollection(accountTicket), e);
			}
		}
	}
	
	/**
	 * Always throws UnsupportedOperationException, whatever the arguments.
	 */
	public PropertyRuleSet[] getGlobalPropertiesByDefinition( AccountTicket accountTicket, 
			String definitionName, boolean allowMultiple) throws SessionException, NamingException, MultipleSetsFoundException {
		throw new UnsupportedOperationException(
				"StaticAuthorizationService.getGlobalPropertiesByDefinition() is no longer supported");
	}
	
	/**
	 * @deprecated This method is no longer supported.
	 */
	@Deprecated
	public EntitlementsContainer getUserEntitlements(AccountTicket accountTicket, 
			String accountName) throws SessionException, NamingException, MultipleSetsFoundException {
		throw new UnsupportedOperationException(
				"StaticAuthorizationService.getUserEntitlements() is no longer supported");
	}
	
	/**
	 * Returns the users entitlements expressed as product licenses per operator.
	 */
	public GetSFTPEntitlementsResult getSFTPEntitlements(GetSFTPEntitlementsParameters parameters) 
			throws NamingException	{
		// Not cached and not retried: a call goes to the remote service every time, and any
		// exception reaches the caller.
		String methodName = "getSFTPEntitlements";
        // parameters is used here only when info logging is on; otherwise it is passed to the
        // remote service unchanged.
        if (logger.isInfoEnabled()) {
            logger.info(LogBuilder.methodName("getSFTPEntitlements")
                    + LogBuilder.userId(parameters.getUserName()) );
		}
		GetSFTPEntitlementsResult ret = getStaticAuthorizationService().getSFTPEntitlements(parameters);
		return ret;
	}
	
	/**
	 * Returns the users entitlements expressed as product licenses per operator.
	 */
	public GetSFTPEntitlements2Result getSFTPEntitlements2(GetSFTPEntitlements2Parameters parameters) 
			throws NamingException, MultipleSetsFoundException	{
		// Same direct, uncached path as getSFTPEntitlements, with MultipleSetsFoundException also
		// passed to the caller.
		String methodName = "getSFTPEntitlements2";
        if (logger.isInfoEnabled()) {
            logger.info(LogBuilder.methodName("getSFTPEntitlements2")
                    + LogBuilder.userId(parameters.getUserName()) );
		}
		GetSFTPEntitlements2Result ret = getStaticAuthorizationService().getSFTPEntitlements2(parameters);
		return ret;
	}
	
}
