package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.LinkedLicense;
import com.sytatix.userxs.directory.api.LinkedRule;
import com.sytatix.userxs.directory.api.MultipleSetsFoundException;
import com.sytatix.userxs.directory.api.PropertyRuleSet;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.Ticket;

/**
 * Every lookup here takes two tickets: the licensee whose entitlements are wanted, and a secura
 * ticket whose security decides the authorization. Methods without a filter declare only
 * SessionException. The filtered overloads add DataValidationException because the caller's filter
 * set has to be checked first. Methods that take a property set definition name add
 * NamingException, and those that pick the most significant rule sets add
 * MultipleSetsFoundException. getUserEntitlements and getMIOEntitlements return
 * EntitlementsContainer and GetMIOEntitlementsResult, and getMIOEntitlements takes
 * GetMIOEntitlementsParameters. All three of those classes are marked deprecated.
 */
public interface DynamicAuthorizationService {
    /**
     * Get the set of resources (MISOLIN "securables") that the licensee is currently entitled to access, subject to the given filter.
     *
     * @param pLicensee the licensee.
     * @param pSecura Ticket for accessing the secura whose LicensedContentSet (a part of the Authorized entitlement) is sought. The security of this ticket determines the authorization since the ticket was generated in a secured process.
     * @return the set of resources (MISOLIN "securables") is in the form of a ContentSet. Each PropertyCartesianProduct in the ContentSet names one PropertyCartesianProduct that the Licensee is entitled to access.
     * @throws com.sytatix.userxs.session.api.SessionException if the Authorization failed, either at validating the Secura Ticket, validating the Licensing of the given Licensee for the Secura (or some other controlling element), or an exceptional error prevented processing of the request.
     */
    ContentSet getLicensedContentSet(AccountTicket pLicensee, Ticket pSecura) throws SessionException;

    /**
     * Get the set of resources (MISOLIN "securables") that the licensee is currently entitled to access, subject to the given filter.
     *
     * @param pLicensee the licensee.
     * @param pSecura Ticket for accessing the secura whose LicensedContentSet (a part of the Authorized entitlement) is sought. The security of this ticket determines the authorization since the ticket was generated in a secured process.
     * @param pFilter the filter that restricts the LicensedContentSet. The returned LicensedContentSet is the set difference created by the register contentSet and this contentSet.
     * @return the set of resources (MISOLIN "securables") is in the form of a ContentSet. Each PropertyCartesianProduct in the ContentSet names one PropertyCartesianProduct that the Licensee is entitled to access and which matches the filter.
     * @throws com.sytatix.userxs.session.api.SessionException if the Authorization failed, either at validating the Secura Ticket, validating the Licensing of the given Licensee for the Secura (or some other controlling element), or an exceptional error prevented processing of the request.
     * @throws com.sytatix.userxs.common.api.naming.DataValidationException if the ContentSet is not qualified appropriately in both properties and definitions
     */
    ContentSet getLicensedContentSet(AccountTicket pLicensee, Ticket pSecura, ContentSet pFilter) throws SessionException, DataValidationException;

    /**
     * This is the unfiltered form of the overload below. It throws the same SessionException cases
     * as getLicensedContentSet without a filter. It declares no DataValidationException because
     * there is no filter set to check. Prefer the filtered form when the caller only needs part of
     * the licensed software components, so the service applies the restriction instead of the
     * client.
     */
    SoftwareComponentSet getLicensedSoftwareComponentSet(AccountTicket pLicensee, Ticket pSecura) throws SessionException;

    /**
     * Gets software components that licensee is licensed to use by secura
     *
     * @param pLicensee licensee
     * @param pSecura security realm
     * @param pFilter filter to filter out components that are not of interest
     * @return Licensed Software Components
     * @throws SessionException session exception
     * @throws DataValidationException data validation exception
     */
    SoftwareComponentSet getLicensedSoftwareComponentSet(AccountTicket pLicensee, Ticket pSecura, SoftwareComponentSet pFilter) throws SessionException, DataValidationException;

    /**
     * Get the set of authorization rules that the licensee is currently entitled to use.
     *
     * @param pLicensee the licensee who is entitled.
     * @param pSecura the secura whose authorization rules need to be applied.
     * @param pContextPropertySetDefinitionNamePrefix the name of the context property set definition (the property set definition against which the rules are expressed.)
     * @param pContextPropertySetDefinitionNameVersion must be null for current version
     * @return the entitlement (MISOLIN "authorization rules") is in the form of a LinkedRule. Each LinkedRule in the array is one entitled right, which is amplified by its len.
     * @throws SessionException if the Authorization failed, either at validating the Secura Ticket, validating the Licensing of the given Licensee for the Secura (or some other controlling element), or an exceptional error prevented processing of the request.
     * @throws NamingException when supplied property set definition is invalid
     */
    LinkedRule[] getValidRules(AccountTicket pLicensee, Ticket pSecura, String pContextPropertySetDefinitionNamePrefix, String pContextPropertySetDefinitionNameVersion) throws SessionException, NamingException;

    /**
     * Gets accepted licenses assigned to secura. Those licenses are pre approved and automatically accepted by licensees.
     *
     * @param pLicensee licensee
     * @param pSecura secura
     * @param pContextPropertySetDefinitionNamePrefix property set definition name prefix
     * @param pContextPropertySetDefinitionNameVersion property set definition version
     * @return linked licenses
     * @throws SessionException session exception
     * @throws NamingException naming exception
     */
    LinkedLicense[] getValidLicenses(AccountTicket pLicensee, Ticket pSecura, String pContextPropertySetDefinitionNamePrefix, String pContextPropertySetDefinitionNameVersion) throws SessionException, NamingException;

    /**
     * Gets the most significant property rule sets for the given rule name
     */
    PropertyRuleSet[] getMostSignificantPropertiesByDefinition(AccountTicket pLicensee, Ticket pSecura, String pRuleName, boolean pLicenseFromPath)
            throws SessionException, MultipleSetsFoundException;

    /**
     * Gets the entitlements of the licensee
     */
    public EntitlementsContainer getUserEntitlements(AccountTicket pLicensee, Ticket pSecura)
            throws SessionException, NamingException, MultipleSetsFoundException;

    /**
     * Gets the MIO entitlements for the supplied parameters
     */
    public GetMIOEntitlementsResult getMIOEntitlements(GetMIOEntitlementsParameters pParametersContainer)
            throws SessionException, NamingException, MultipleSetsFoundException;

}
