/*
 * Gives callers a single shared client for authorization and license operations: each method logs
 * its arguments, forwards the call to the service returned by getAuthorizationManagementService(),
 * and hands back that result. Every forwarding method except the deprecated one uses the same
 * retry shape. A SessionException is caught and passed, with the ticket wrapped in a
 * TicketCollection, to recoverFromException. Then the loop repeats the whole call, including the
 * log line. On success, updateValidTicket(ticket) runs just before returning. Methods that return
 * linked licenses, accounts or groups also add them to the AccountCache for the same ticket before
 * that update.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.authorization.api.AuthorizationManagementService;
import com.sytatix.userxs.authorization.api.InvalidLicenseException;
import com.sytatix.userxs.authorization.api.InvalidRuleException;
import com.sytatix.userxs.client.cache.AccountCache;
import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.LinkedAbstractAccount;
import com.sytatix.userxs.directory.api.LinkedAccountGroup;
import com.sytatix.userxs.directory.api.LinkedLicense;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/******************************************************************
 * AuthorizationManagementServiceClient Implementation.
 *
 *****************************************************************/
public class AuthorizationManagementServiceClient extends UserXSServiceClient implements AuthorizationManagementService
{
    /**
     * One logger is shared by all calls; every method checks isInfoEnabled before building its
     * message, so the string concatenation is skipped when info logging is off.
     */
    private static final Log logger = LogFactory.getLog(AuthorizationManagementServiceClient.class);
    
    /**
     * Created eagerly when the class is loaded, so getInstance never returns null and needs no
     * locking; all callers share this one object.
     */
    private static final AuthorizationManagementServiceClient instance = new AuthorizationManagementServiceClient();
    
    /**
     * Private so that the static instance above is the only way to obtain this client.
     */
    private AuthorizationManagementServiceClient()
    {
    }
    
    /**
     * Returns the same object on every call; the class declares no per-call fields of its own,
     * only the two static ones.
     */
    public static AuthorizationManagementServiceClient getInstance()
    {
        return instance;
    }
    
    /**
     * Reports license problems as an array of exceptions returned to the caller rather than by
     * throwing them. A NamingException from the service is not caught, so it leaves immediately
     * without a retry.
     */
    @Override
    public InvalidLicenseException[] validateAcceptedLicenses(AccountTicket		ticket,
                                                              String			accountName) throws NamingException,
                                                                                                   SessionException
    {
        String methodName_loc = "validateAcceptedLicenses";
        
        // The loop exits only by the return after a successful call or by an exception escaping.
        // If recoverFromException returns normally, the call is attempted again; if it throws,
        // that exception ends the method.
        while	(true)
        {
            try
            {
                // Logging sits inside the loop, so each retry writes another info line with the
                // same method name and ticket id.
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(ticket)
                                + LogBuilder.userAccountName(accountName));
                }
                
                // Any SessionException thrown here skips updateValidTicket and goes to the catch
                // block below.
                InvalidLicenseException[] ret = getAuthorizationManagementService().validateAcceptedLicenses(ticket, accountName);
                
                // Reached only after the service call returned without throwing, so the ticket is
                // recorded as valid only after a completed call.
                updateValidTicket(ticket);
                return ret;
            }
            catch (SessionException e)
            {
                // A fresh TicketCollection holding just this ticket is built on each failed
                // attempt.
                recoverFromException(new TicketCollection(ticket), e);
            }
        }
    }
    
    /**
     * Has no return value: a failed validation surfaces as InvalidLicenseException, which is not
     * caught here and so reaches the caller on the first attempt without retry.
     */
    @Override
    public void validateLicense(AccountTicket		ticket,
                                String				licenseName,
                                String				holderName) throws NamingException,
                                                                       SessionException,
                                                                       InvalidLicenseException
    {
        String methodName_loc = "validateLicense";
        
        while	(true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    // Unlike the account names logged elsewhere through userAccountName, the
                    // holder name goes through LogBuilder.gdprScramble before it is put into the
                    // log line.
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(ticket)
                                + LogBuilder.licenseName(licenseName)
                                + LogBuilder.buildLog("holderName",  LogBuilder.gdprScramble(holderName)));
                }
                
                getAuthorizationManagementService().validateLicense(ticket, licenseName, holderName);
                
                updateValidTicket(ticket);
                return;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(ticket), e);
            }
        }
    }
    
    /**
     * Same pattern as validateLicense: an InvalidRuleException from the service passes straight to
     * the caller, and only a SessionException leads to recovery and a retry.
     */
    @Override
    public void validateRule(AccountTicket ticket,
                             String		   ruleName) throws NamingException, SessionException, InvalidRuleException
    {
        String methodName_loc = "validateRule";
        
        while	(true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    // The rule name is logged as given, through the generic buildLog key/value
                    // helper.
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(ticket)
                                + LogBuilder.buildLog("ruleName", ruleName));
                }
                
                getAuthorizationManagementService().validateRule(ticket, ruleName);
                
                updateValidTicket(ticket);
                return;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(ticket), e);
            }
        }
    }
    
    /**
     * Rule counterpart of validateAcceptedLicenses: rule failures come back as a returned array
     * instead of a thrown InvalidRuleException.
     */
    @Override
    public InvalidRuleException[] validateAssignedRules(AccountTicket ticket,
                                                        String accountName) throws NamingException, SessionException
    {
        String methodName_loc = "validateAssignedRules";
        
        while	(true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(ticket)
                                + LogBuilder.userAccountName(accountName));
                }
                
                InvalidRuleException[] ret = getAuthorizationManagementService().validateAssignedRules(ticket, accountName);
                
                updateValidTicket(ticket);
                return ret;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(ticket), e);
            }
        }
    }
    
    /**
     * The filter class name and the traverseRelations and includeExpired flags are passed to the
     * service unchanged but are not written to the log.
     */
    @Override
    public LinkedLicense[]	getAcceptedLicenses(AccountTicket	ticket,
                                                String		    accountName,
                                                String		    filterClassName,
                                                boolean		    traverseRelations,
                                                boolean		    includeExpired) throws NamingException,
                                                                                       SessionException
    {
        String methodName_loc = "getAcceptedLicenses";
        
        while	(true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(ticket)
                                + LogBuilder.userAccountName(accountName));
                }
                
                LinkedLicense[] ret = getAuthorizationManagementService().getAcceptedLicenses(ticket, accountName, filterClassName, traverseRelations, includeExpired);
                
                // The cache is looked up by ticket, so results land in the cache tied to this
                // session. Because this step sits inside the try, a SessionException raised here
                // would also lead to recovery and a repeat of the whole service call.
                AccountCache cache = AccountCache.getCache(ticket);
                cache.addLinkedEntities(ret);
                
                // The cache is filled before the ticket is marked valid, so if caching throws any
                // other exception the ticket update is skipped.
                updateValidTicket(ticket);
                return ret;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(ticket), e);
            }
        }
    }

    /**
     * Same shape as getAcceptedLicenses, keyed by a license name instead of an account name. The
     * returned accounts are added to the per-ticket cache before the ticket update.
     */
    @Override
    public LinkedAbstractAccount[] getLicenseHolders(AccountTicket	ticket,
                                                     String			licenseName,
                                                     String			filterClassName,
                                                     boolean		traverseRelations,
                                                     boolean		includeExpired) throws SessionException,
                                                                                            NamingException
    {
        String methodName_loc = "getLicenseHolders";
        
        while	(true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(ticket)
                                + LogBuilder.licenseName(licenseName));
                }
                
                LinkedAbstractAccount[] ret = getAuthorizationManagementService().getLicenseHolders(ticket, licenseName, filterClassName, traverseRelations, includeExpired);
                
                AccountCache cache = AccountCache.getCache(ticket);
                cache.addLinkedEntities(ret);
                
                updateValidTicket(ticket);
                return ret;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(ticket), e);
            }
        }
    }
    
    /**
     * Fetches the accounts the service returns for the named group using the given filter and
     * flags. The array goes into the per-ticket AccountCache exactly as returned, and is then
     * handed back to the caller.
     */
    @Override
    public LinkedAbstractAccount[] getAccountGroupMembers(AccountTicket ticket,
                                                          String accountGroupName,
                                                          String filterClassName,
                                                          boolean traverseRelations,
                                                          boolean includeExpired) throws SessionException,
                                                                                         NamingException
    {
        String methodName_loc = "getAccountGroupMembers";
        
        while	 (true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(ticket)
                                + LogBuilder.buildLog("accountGroupName", accountGroupName));
                }
                
                LinkedAbstractAccount[] ret = getAuthorizationManagementService().getAccountGroupMembers(ticket, accountGroupName, filterClassName, traverseRelations, includeExpired);

                AccountCache cache = AccountCache.getCache(ticket);
                cache.addLinkedEntities(ret);
                
                updateValidTicket(ticket);
                return ret;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(ticket), e);
            }
        }
    }

    /**
     * Unlike the other lookups, this one also logs the filter class name, under the key "class",
     * alongside the account name.
     */
    @Override
    public LinkedAccountGroup[] getAccountContainingGroups(AccountTicket	ticket,
                                                           String			accountName,
                                                           String			filterClassName,
                                                           boolean			traverseRelations,
                                                           boolean			includeExpired) throws SessionException,
                                                                                                   NamingException
    {
        String methodName_loc = "getAccountContainingGroups";
        
        while	 (true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(ticket)
                                + LogBuilder.userAccountName(accountName)
                                + LogBuilder.buildLog("class", filterClassName));
                }
                
                LinkedAccountGroup[] ret = getAuthorizationManagementService().getAccountContainingGroups(ticket, accountName, filterClassName, traverseRelations, includeExpired);
                
                AccountCache cache = AccountCache.getCache(ticket);
                // Adds the returned groups to the same per-ticket cache that the account and
                // license lookups feed.
                cache.addLinkedEntities(ret);
                
                updateValidTicket(ticket);
                return ret;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(ticket), e);
            }
        }
    }
    
    /**
     * A changing call with no result to cache. An InvalidLicenseException is left for the caller,
     * while a SessionException triggers recovery and a repeat, so the service may receive the
     * issue request more than once.
     */
    @Override
    public void issueLicense(AccountTicket ticket,
                             String		   licenseName) throws SessionException, NamingException, InvalidLicenseException
    {
        String methodName_loc = "issueLicense";
        
        while	(true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(ticket)
                                + LogBuilder.licenseName(licenseName));
                }
                
                getAuthorizationManagementService().issueLicense(ticket, licenseName);
                
                updateValidTicket(ticket);
                return;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(ticket), e);
            }
        }
    }
    
    /**
     * Declares only SessionException and NamingException. As with issueLicense, a recovered
     * session failure sends the same revoke request to the service again.
     */
    @Override
    public void revokeLicense(AccountTicket ticket,
                              String		licenseName) throws SessionException, NamingException
    {
        String methodName_loc = "revokeLicense";
        
        while	(true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(ticket)
                                + LogBuilder.licenseName(licenseName));
                }
                
                getAuthorizationManagementService().revokeLicense(ticket, licenseName);
                
                updateValidTicket(ticket);
                return;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(ticket), e);
            }
        }
    }
    
    /**
     * The returned ContentSet is passed back without being added to the AccountCache. The ticket
     * parameter is named accountTicket here, and it is the one used for logging, recovery and the
     * ticket update.
     */
    @Override
    public ContentSet getContentSet(AccountTicket accountTicket,
                                    String		  licenseName) throws SessionException, NamingException, InvalidLicenseException
    {
        String methodName_loc = "getContentSet";
        
        while	(true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(accountTicket)
                                + LogBuilder.licenseName(licenseName));
                }
                
                ContentSet ret = getAuthorizationManagementService().getContentSet(accountTicket, licenseName);
                
                updateValidTicket(accountTicket);
                return ret;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(accountTicket), e);
            }
        }
    }
    
    /**
     * Mirrors getContentSet for software components: there is no caching step, and an
     * InvalidLicenseException is not caught, so it reaches the caller unchanged.
     */
    @Override
    public SoftwareComponentSet getSoftwareComponentSet(AccountTicket accountTicket,
                                                        String		  licenseName) throws SessionException, NamingException, InvalidLicenseException
    {
        String methodName_loc = "getSoftwareComponentSet";
        
        while	(true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(accountTicket)
                                + LogBuilder.licenseName(licenseName));
                }
                
                SoftwareComponentSet ret = getAuthorizationManagementService().getSoftwareComponentSet(accountTicket, licenseName);
                
                updateValidTicket(accountTicket);
                return ret;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(accountTicket), e);
            }
        }
    }
    
    /**
     * Offered-license counterpart of getAcceptedLicenses: it logs the same fields, forwards the
     * same filter and flags, and caches the returned licenses under accountTicket before marking
     * that ticket valid.
     */
    @Override
    public LinkedLicense[] getOfferedLicenses(AccountTicket accountTicket,
                                              String		accountName,
                                              String		filterClassName,
                                              boolean		traverseRelations,
                                              boolean		includeExpired) throws NamingException, SessionException
    {
        String methodName_loc = "getOfferedLicenses";
        
        while	(true)
        {
            try
            {
                if  (logger.isInfoEnabled())
                {
                    logger.info(  LogBuilder.methodName(methodName_loc)
                                + LogBuilder.ticketId(accountTicket)
                                + LogBuilder.userAccountName(accountName));
                }
                
                LinkedLicense[] ret = getAuthorizationManagementService().getOfferedLicenses(accountTicket, accountName, filterClassName, traverseRelations, includeExpired);
                
                AccountCache cache = AccountCache.getCache(accountTicket);
                cache.addLinkedEntities(ret);
                
                updateValidTicket(accountTicket);
                return ret;
            }
            catch (SessionException e)
            {
                recoverFromException(new TicketCollection(accountTicket), e);
            }
        }
    }

    /**
     * Marked deprecated and gives the caller null directly. It makes no service call and does no
     * logging, caching, recovery or ticket update, so its checked exceptions are never thrown from
     * here.
     */
    @Override
    @Deprecated
    public LinkedAccountGroup[] getOfferedMemberships(AccountTicket accountTicket, String accountName, String filterClassName, boolean traverseRelations, boolean includeExpired) throws NamingException, SessionException
    {
        return null;    // deprecated
    }
}
