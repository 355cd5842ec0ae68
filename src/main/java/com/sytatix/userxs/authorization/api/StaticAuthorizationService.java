/*
 * Declares the lookups of a user's authorization data: licensed and offered content and software
 * component sets, valid rules and licenses, property rule sets by definition, and entitlements.
 * Most methods take an AccountTicket plus a username, account id or definition id, while the two
 * SFTP lookups each take one parameter object instead. Every method declares NamingException.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.LinkedLicense;
import com.sytatix.userxs.directory.api.LinkedRule;
import com.sytatix.userxs.directory.api.MultipleSetsFoundException;
import com.sytatix.userxs.directory.api.PropertyRuleSet;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

/**
 * Looks up authorization data for a user.
 */
public interface StaticAuthorizationService {

    /**
     * Overloaded with a form that also takes a base-level content set. Both declare naming and
     * session failures.
     */
    ContentSet getLicensedContentSet(AccountTicket ticket, String username)
            throws NamingException, SessionException;

    ContentSet getLicensedContentSet(AccountTicket ticket, String username, ContentSet baseLevelContentSet)
            throws NamingException, SessionException;

    /**
     * The software component lookups mirror the content set pair: a two-argument form and one that
     * adds a base-level set.
     */
    SoftwareComponentSet getLicensedSoftwareComponentSet(AccountTicket ticket, String username)
            throws NamingException, SessionException;

    SoftwareComponentSet getLicensedSoftwareComponentSet(AccountTicket ticket, String username, SoftwareComponentSet baseLevelSwcSet)
            throws NamingException, SessionException;

    /**
     * The offered lookups exist only in the base-level form, unlike the licensed lookups, which
     * also have a two-argument version.
     */
    SoftwareComponentSet getOfferedSoftwareComponentSet(AccountTicket ticket, String username, SoftwareComponentSet baseLevelSwcSet)
            throws NamingException, SessionException;

    ContentSet getOfferedContentSet(AccountTicket ticket, String username, ContentSet baseLevelContentSet)
            throws NamingException, SessionException;

    /**
     * getValidRules and getValidLicenses share one shape: ticket, username, a built-in rule name
     * and a target id, a rule template id here and a license id below.
     */
    LinkedRule[] getValidRules(AccountTicket ticket, String username, String builtInRuleName, String targetRuleTemplateId)
            throws SessionException, NamingException;

    LinkedLicense[] getValidLicenses(AccountTicket ticket, String username, String builtInRuleName, String targetLicenseId)
            throws SessionException, NamingException;

    /**
     * The property lookups also declare MultipleSetsFoundException, so callers must handle it next
     * to the session and naming errors.
     */
    PropertyRuleSet[] getMostSignificantPropertiesByDefinition(AccountTicket ticket, String targetDefinitionId, String targetPropertyRuleId, boolean retainAccountPrefixes)
            throws SessionException, NamingException, MultipleSetsFoundException;

    PropertyRuleSet[] getGlobalPropertiesByDefinition(AccountTicket ticket, String targetDefinitionId, boolean retainAccountPrefixes)
            throws SessionException, NamingException, MultipleSetsFoundException;

    /**
     * Takes an account unique identifier rather than a username, unlike the user lookups above.
     */
    EntitlementsContainer getUserEntitlements(AccountTicket ticket, String accountUniqueIdentifier)
            throws SessionException, NamingException, MultipleSetsFoundException;

    /**
     * Declares only NamingException, so callers need no SessionException handling here. The second
     * version below also declares MultipleSetsFoundException and uses its own parameter and result
     * types.
     */
    GetSFTPEntitlementsResult getSFTPEntitlements(GetSFTPEntitlementsParameters parms)
            throws NamingException;

    GetSFTPEntitlements2Result getSFTPEntitlements2(GetSFTPEntitlements2Parameters parms)
            throws NamingException, MultipleSetsFoundException;
}
