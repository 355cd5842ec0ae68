/* Stand-in for the UserXS 2 server's authorization services (the server is not rebuilt). */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.authorization.api.AuthorizationManagementService;
import com.sytatix.userxs.authorization.api.DynamicAuthorizationService;
import com.sytatix.userxs.authorization.api.EntitlementsContainer;
import com.sytatix.userxs.authorization.api.GetMIOEntitlementsParameters;
import com.sytatix.userxs.authorization.api.GetMIOEntitlementsResult;
import com.sytatix.userxs.authorization.api.GetSFTPEntitlements2Parameters;
import com.sytatix.userxs.authorization.api.GetSFTPEntitlements2Result;
import com.sytatix.userxs.authorization.api.GetSFTPEntitlementsParameters;
import com.sytatix.userxs.authorization.api.GetSFTPEntitlementsResult;
import com.sytatix.userxs.authorization.api.InvalidLicenseException;
import com.sytatix.userxs.authorization.api.InvalidRuleException;
import com.sytatix.userxs.authorization.api.StaticAuthorizationService;
import com.sytatix.userxs.common.api.SoftwareComponents;
import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.directory.api.LinkedAbstractAccount;
import com.sytatix.userxs.directory.api.LinkedAccountGroup;
import com.sytatix.userxs.directory.api.LinkedLicense;
import com.sytatix.userxs.directory.api.LinkedRule;
import com.sytatix.userxs.directory.api.MultipleSetsFoundException;
import com.sytatix.userxs.directory.api.PropertyRuleSet;
import com.sytatix.userxs.directory.api.PropertyRules;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.EntityDenyRule;
import com.sytatix.userxs.directory.objects.interfaces.License;
import com.sytatix.userxs.directory.objects.interfaces.Rule;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.security.api.PasswordCredentials;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.userxs.util.BasicEntitySetProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Licences and rules. An account holds the licences that it, or a group that contains it,
 * accepted; a licence's rules apply to the holder. A licensed set is the union of the sets of the
 * allow rules of the licences held, less those of their deny rules; an offered set the same over
 * the licences issued to the account and neither accepted nor rejected. Property rule sets are
 * picked from the valid rules by PropertyRules. A dynamic call answers for the account of the
 * account ticket.
 */
public class AuthorizationStandIn implements StaticAuthorizationService, DynamicAuthorizationService, AuthorizationManagementService {

    private final Store store;
    private final BasicEntitySetProcessor processor = new BasicEntitySetProcessor();

    public AuthorizationStandIn(Store store) {
        this.store = store;
    }

    private String caller(AccountTicket ticket) throws SessionException {
        return store.checkTicket(ticket).getOwnerName();
    }

    private String caller(AccountTicket licensee, Ticket ticket) throws SessionException {
        new SessionStandIn(store).validateTicket(licensee, ticket);
        return caller(licensee);
    }

    /**
     * @return the account and, when asked, the groups that contain it, at any depth
     */
    private List<AbstractAccount> holders(String accountName, boolean groups) throws NamingException {
        List<AbstractAccount> holders = new ArrayList<AbstractAccount>();
        holders.add(store.get(accountName, AbstractAccount.class));
        for (int i = 0; groups && i < holders.size(); i++) {
            for (DirectoryEntityReference group : Store.without(holders.get(i).getMemberOfGroups(), null)) {
                AbstractAccount found = (AbstractAccount) store.find(group.getName());
                if (found != null && !contains(holders, found.getName())) {
                    holders.add(found);
                }
            }
        }
        return holders;
    }

    private static boolean contains(List<? extends DirectoryEntity> entities, String name) {
        for (DirectoryEntity entity : entities) {
            if (entity.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private LinkedLicense[] licenses(String accountName, boolean offered, boolean groups) throws NamingException {
        List<LinkedLicense> licenses = new ArrayList<LinkedLicense>();
        for (AbstractAccount holder : holders(accountName, groups)) {
            List<DirectoryEntityReference> references = Store.without(holder.getAcceptedLicenses(), null);
            if (offered) {
                references = Store.without(holder instanceof com.sytatix.userxs.directory.objects.interfaces.Account
                    ? ((com.sytatix.userxs.directory.objects.interfaces.Account) holder).getIssuedLicenses() : null, null);
                for (DirectoryEntityReference taken : concat(holder.getAcceptedLicenses(), holder.getRejectedLicenses())) {
                    references = Store.without(references.toArray(new DirectoryEntityReference[references.size()]), taken.getName());
                }
            }
            for (DirectoryEntityReference reference : references) {
                DirectoryEntity license = store.find(reference.getName());
                if (license instanceof License) {
                    licenses.add(new LinkedLicense((License) license, Store.reference(holder)));
                }
            }
        }
        return licenses.toArray(new LinkedLicense[licenses.size()]);
    }

    private static List<DirectoryEntityReference> concat(DirectoryEntityReference[] a, DirectoryEntityReference[] b) {
        List<DirectoryEntityReference> all = new ArrayList<DirectoryEntityReference>(Store.without(a, null));
        all.addAll(Store.without(b, null));
        return all;
    }

    private LinkedRule[] rules(String accountName) throws NamingException {
        List<LinkedRule> rules = new ArrayList<LinkedRule>();
        for (LinkedLicense license : licenses(accountName, false, true)) {
            for (DirectoryEntityReference rule : Store.without(license.getLicense().getRules(), null)) {
                addRule(rules, rule, license.getLinkedEntity());
            }
        }
        for (AbstractAccount holder : holders(accountName, true)) {
            for (DirectoryEntityReference rule : Store.without(holder.getAssignedRules(), null)) {
                addRule(rules, rule, Store.reference(holder));
            }
        }
        return rules.toArray(new LinkedRule[rules.size()]);
    }

    private void addRule(List<LinkedRule> rules, DirectoryEntityReference rule, DirectoryEntityReference holder) {
        DirectoryEntity found = store.find(rule.getName());
        if (found instanceof Rule) {
            rules.add(new LinkedRule((Rule) found, holder));
        }
    }

    /**
     * @return the union of the sets of that type that the allow rules of the licences apply to, less
     *         those of their deny rules
     */
    private <T extends EntitySet> T set(LinkedLicense[] licenses, Class<T> type, String name) throws NamingException {
        List<EntitySet> allowed = new ArrayList<EntitySet>();
        List<EntitySet> denied = new ArrayList<EntitySet>();
        for (LinkedLicense license : licenses) {
            for (DirectoryEntityReference reference : Store.without(license.getLicense().getRules(), null)) {
                DirectoryEntity rule = store.find(reference.getName());
                DirectoryEntity set = rule instanceof Rule && ((Rule) rule).getApplicableEntitySet() != null
                    ? store.find(((Rule) rule).getApplicableEntitySet().getName()) : null;
                if (type.isInstance(set)) {
                    (rule instanceof EntityDenyRule ? denied : allowed).add((EntitySet) set);
                }
            }
        }
        EntitySet result = processor.getAccumulatedUnion(allowed.toArray(new EntitySet[allowed.size()]), type.getName());
        if (!denied.isEmpty()) {
            result = processor.getDifference(result, processor.getAccumulatedUnion(denied.toArray(new EntitySet[denied.size()]), type.getName()));
        }
        ((DirectoryEntity) result).setName(name);
        return type.cast(result);
    }

    // ------------------------------------------------------------------ static authorization

    public ContentSet getLicensedContentSet(AccountTicket ticket, String username) throws NamingException, SessionException {
        caller(ticket);
        return set(licenses(username, false, true), ContentSet.class, username);
    }

    public SoftwareComponentSet getLicensedSoftwareComponentSet(AccountTicket ticket, String username) throws NamingException, SessionException {
        caller(ticket);
        return set(licenses(username, false, true), SoftwareComponentSet.class, username);
    }

    public ContentSet getOfferedContentSet(AccountTicket ticket, String username, ContentSet filter) throws NamingException, SessionException {
        caller(ticket);
        return filter(set(licenses(username, true, false), ContentSet.class, username), filter);
    }

    public SoftwareComponentSet getOfferedSoftwareComponentSet(AccountTicket ticket, String username, SoftwareComponentSet filter)
        throws NamingException, SessionException {
        caller(ticket);
        return filter(set(licenses(username, true, false), SoftwareComponentSet.class, username), filter);
    }

    @SuppressWarnings("unchecked")
    private <T extends EntitySet> T filter(T set, T filter) throws DataValidationException {
        return filter == null ? set : (T) processor.getIntersection(set, filter);
    }

    public LinkedRule[] getValidRules(AccountTicket ticket, String username, String ruleClass, String linkedEntityClass) throws SessionException, NamingException {
        caller(ticket);
        return rules(username);
    }

    public LinkedLicense[] getValidLicenses(AccountTicket ticket, String username, String licenseClass, String linkedEntityClass)
        throws SessionException, NamingException {
        caller(ticket);
        return licenses(username, false, true);
    }

    public PropertyRuleSet[] getMostSignificantPropertiesByDefinition(AccountTicket ticket, String username, String definitionName, boolean allowMultiple)
        throws SessionException, NamingException, MultipleSetsFoundException {
        caller(ticket);
        return PropertyRules.getMostSignificantPropertyRuleSetsByDefinition(username, rules(username), definitionName, allowMultiple);
    }

    /**
     * Authenticates the user, by the user's own password or by an application account's, and
     * answers for the user's licensed sets.
     */
    private AbstractAccount sftpUser(String userName, String userPassword, String appAccountName, String appAccountPassword)
        throws NamingException {
        String checked = userPassword != null ? userName : appAccountName;
        if (checked == null || !store.checkCredentials(checked, new PasswordCredentials(userPassword != null ? userPassword : appAccountPassword))) {
            throw new AuthenticationException("Invalid username or password");
        }
        return store.get(userName, AbstractAccount.class);
    }

    /**
     * @return the definition's products of the set, or the whole set when no definitions are given
     */
    private static ContentSet only(ContentSet set, String... definitionNames) {
        if (definitionNames == null || definitionNames.length == 0 || definitionNames[0] == null) {
            return set;
        }
        List<PropertyCartesianProduct> kept = new ArrayList<PropertyCartesianProduct>();
        for (PropertyCartesianProduct product : set.getPropertyCartesianProducts()) {
            if (Arrays.asList(definitionNames).contains(product.getDefinition().getName())) {
                kept.add(product);
            }
        }
        set.setPropertyCartesianProducts(kept.toArray(new PropertyCartesianProduct[kept.size()]));
        return set;
    }

    public GetSFTPEntitlementsResult getSFTPEntitlements(GetSFTPEntitlementsParameters parms) throws NamingException {
        AbstractAccount user = sftpUser(parms.getUserName(), parms.getUserPassword(), parms.getAppAccountName(), parms.getAppAccountPassword());
        LinkedLicense[] licenses = licenses(user.getName(), false, true);
        List<String> ids = new ArrayList<String>();
        for (Object id : SoftwareComponents.getSoftwareComponentIds(set(licenses, SoftwareComponentSet.class, user.getName()))) {
            if (parms.getScIdsToCheck() == null || Arrays.asList(parms.getScIdsToCheck()).contains(id)) {
                ids.add(String.valueOf(id));
            }
        }
        return new GetSFTPEntitlementsResult(user.getUniqueId(), ids.toArray(new String[ids.size()]),
            only(set(licenses, ContentSet.class, user.getName()), parms.getFilterContentSetDefinitionName()));
    }

    public GetSFTPEntitlements2Result getSFTPEntitlements2(GetSFTPEntitlements2Parameters parms) throws NamingException, MultipleSetsFoundException {
        AbstractAccount user = sftpUser(parms.getUserName(), parms.getUserPassword(), parms.getAppAccountName(), parms.getAppAccountPassword());
        List<PropertyRuleSet> settings = new ArrayList<PropertyRuleSet>();
        for (String definition : parms.getSettingsDefinitionNames() == null ? new String[0] : parms.getSettingsDefinitionNames()) {
            settings.addAll(Arrays.asList(PropertyRules.getMostSignificantPropertyRuleSetsByDefinition(user.getName(), rules(user.getName()), definition, true)));
        }
        return new GetSFTPEntitlements2Result(user.getUniqueId(),
            only(set(licenses(user.getName(), false, true), ContentSet.class, user.getName()), parms.getFilterContentSetDefinitionNames()),
            settings.toArray(new PropertyRuleSet[settings.size()]));
    }

    // ------------------------------------------------------------------ dynamic authorization

    public ContentSet getLicensedContentSet(AccountTicket licensee, Ticket ticket) throws SessionException {
        try {
            return getLicensedContentSet(licensee, caller(licensee, ticket));
        } catch (NamingException e) {
            throw new SessionException(e);
        }
    }

    public SoftwareComponentSet getLicensedSoftwareComponentSet(AccountTicket licensee, Ticket ticket) throws SessionException {
        try {
            return getLicensedSoftwareComponentSet(licensee, caller(licensee, ticket));
        } catch (NamingException e) {
            throw new SessionException(e);
        }
    }

    public LinkedRule[] getValidRules(AccountTicket licensee, Ticket ticket, String ruleClass, String linkedEntityClass) throws SessionException, NamingException {
        return rules(caller(licensee, ticket));
    }

    public LinkedLicense[] getValidLicenses(AccountTicket licensee, Ticket ticket, String licenseClass, String linkedEntityClass)
        throws SessionException, NamingException {
        return licenses(caller(licensee, ticket), false, true);
    }

    public PropertyRuleSet[] getMostSignificantPropertiesByDefinition(AccountTicket licensee, Ticket ticket, String definitionName, boolean allowMultiple)
        throws SessionException, MultipleSetsFoundException {
        try {
            return getMostSignificantPropertiesByDefinition(licensee, caller(licensee, ticket), definitionName, allowMultiple);
        } catch (MultipleSetsFoundException e) {
            throw e;
        } catch (NamingException e) {
            throw new SessionException(e);
        }
    }

    // ------------------------------------------------------------------ management

    private License license(String licenseName) throws NamingException {
        return store.get(licenseName, License.class);
    }

    /**
     * @throws InvalidLicenseException when the licence is missing
     */
    private License validLicense(String licenseName) throws InvalidLicenseException {
        DirectoryEntity license = store.find(licenseName);
        if (!(license instanceof License)) {
            throw new InvalidLicenseException("No licence " + licenseName);
        }
        return (License) license;
    }

    private <T extends EntitySet> T licenseSet(AccountTicket ticket, String licenseName, Class<T> type)
        throws SessionException, NamingException, InvalidLicenseException {
        caller(ticket);
        return set(new LinkedLicense[] { new LinkedLicense(validLicense(licenseName), null) }, type, licenseName);
    }

    public ContentSet getContentSet(AccountTicket ticket, String licenseName) throws SessionException, NamingException, InvalidLicenseException {
        return licenseSet(ticket, licenseName, ContentSet.class);
    }

    public SoftwareComponentSet getSoftwareComponentSet(AccountTicket ticket, String licenseName)
        throws SessionException, NamingException, InvalidLicenseException {
        return licenseSet(ticket, licenseName, SoftwareComponentSet.class);
    }

    /**
     * @throws InvalidLicenseException when the licence is missing, not held by the holder, or has a
     *             rule that is not valid
     */
    public void validateLicense(AccountTicket ticket, String licenseName, String holderName) throws NamingException, SessionException, InvalidLicenseException {
        caller(ticket);
        checkLicense(validLicense(licenseName), holderName);
    }

    private void checkLicense(License license, String holderName) throws NamingException, InvalidLicenseException {
        boolean held = false;
        for (LinkedLicense linked : licenses(holderName, false, true)) {
            held |= linked.getLicense().getName().equals(license.getName());
        }
        if (!held) {
            throw new InvalidLicenseException(holderName + " does not hold the licence", license);
        }
        for (DirectoryEntityReference rule : Store.without(license.getRules(), null)) {
            try {
                checkRule(rule.getName());
            } catch (InvalidRuleException e) {
                throw new InvalidLicenseException("Licence has an invalid rule", e, license);
            }
        }
    }

    public InvalidLicenseException[] validateAcceptedLicenses(AccountTicket ticket, String accountName) throws NamingException, SessionException {
        caller(ticket);
        List<InvalidLicenseException> invalid = new ArrayList<InvalidLicenseException>();
        for (DirectoryEntityReference reference : Store.without(store.get(accountName, AbstractAccount.class).getAcceptedLicenses(), null)) {
            try {
                checkLicense(validLicense(reference.getName()), accountName);
            } catch (InvalidLicenseException e) {
                invalid.add(e);
            }
        }
        return invalid.toArray(new InvalidLicenseException[invalid.size()]);
    }

    /**
     * @throws InvalidRuleException when the rule is missing or its set is
     */
    public void validateRule(AccountTicket ticket, String ruleName) throws NamingException, SessionException, InvalidRuleException {
        caller(ticket);
        checkRule(ruleName);
    }

    private void checkRule(String ruleName) throws InvalidRuleException {
        DirectoryEntity rule = store.find(ruleName);
        if (!(rule instanceof Rule)) {
            throw new InvalidRuleException("No rule " + ruleName);
        }
        DirectoryEntityReference set = ((Rule) rule).getApplicableEntitySet();
        if (set != null && !(store.find(set.getName()) instanceof EntitySet)) {
            throw new InvalidRuleException("The set of the rule is missing: " + set.getName(), (Rule) rule);
        }
    }

    public InvalidRuleException[] validateAssignedRules(AccountTicket ticket, String accountName) throws NamingException, SessionException {
        caller(ticket);
        List<InvalidRuleException> invalid = new ArrayList<InvalidRuleException>();
        for (DirectoryEntityReference rule : Store.without(store.get(accountName, AbstractAccount.class).getAssignedRules(), null)) {
            try {
                checkRule(rule.getName());
            } catch (InvalidRuleException e) {
                invalid.add(e);
            }
        }
        return invalid.toArray(new InvalidRuleException[invalid.size()]);
    }

    public LinkedLicense[] getAcceptedLicenses(AccountTicket ticket, String accountName, String filterClassName, boolean traverse, boolean includeExpired)
        throws NamingException, SessionException {
        caller(ticket);
        return licenses(accountName, false, traverse);
    }

    public LinkedLicense[] getOfferedLicenses(AccountTicket ticket, String accountName, String filterClassName, boolean traverse, boolean includeExpired)
        throws NamingException, SessionException {
        caller(ticket);
        return licenses(accountName, true, false);
    }

    /**
     * @return the accounts and groups that accepted the licence
     */
    public LinkedAbstractAccount[] getLicenseHolders(AccountTicket ticket, String licenseName, String filterClassName, boolean traverse, boolean includeExpired)
        throws SessionException, NamingException {
        caller(ticket);
        DirectoryEntityReference license = Store.reference(license(licenseName));
        List<LinkedAbstractAccount> holders = new ArrayList<LinkedAbstractAccount>();
        for (DirectoryEntity entity : store.below("", true)) {
            if (entity instanceof AbstractAccount && Store.refersTo(((AbstractAccount) entity).getAcceptedLicenses(), licenseName)) {
                holders.add(new LinkedAbstractAccount((AbstractAccount) entity, license));
            }
        }
        return holders.toArray(new LinkedAbstractAccount[holders.size()]);
    }

    /**
     * @return the group's members, and theirs when traversing, of the class when one is given
     */
    public LinkedAbstractAccount[] getAccountGroupMembers(AccountTicket ticket, String groupName, String filterClassName, boolean traverse, boolean includeExpired)
        throws SessionException, NamingException {
        caller(ticket);
        Map<String, LinkedAbstractAccount> members = new LinkedHashMap<String, LinkedAbstractAccount>();
        List<AccountGroup> groups = new ArrayList<AccountGroup>();
        groups.add(store.get(groupName, AccountGroup.class));
        for (int i = 0; i < groups.size(); i++) {
            for (DirectoryEntityReference reference : Store.without(groups.get(i).getMembers(), null)) {
                DirectoryEntity member = store.find(reference.getName());
                if (member instanceof AbstractAccount && !members.containsKey(member.getName())) {
                    if (filterClassName == null || DirectoryStandIn.type(filterClassName).isInstance(member)) {
                        members.put(member.getName(), new LinkedAbstractAccount((AbstractAccount) member, Store.reference(groups.get(i))));
                    }
                    if (traverse && member instanceof AccountGroup) {
                        groups.add((AccountGroup) member);
                    }
                }
            }
        }
        return members.values().toArray(new LinkedAbstractAccount[members.size()]);
    }

    public LinkedAccountGroup[] getAccountContainingGroups(AccountTicket ticket, String accountName, String filterClassName, boolean traverse, boolean includeExpired)
        throws SessionException, NamingException {
        caller(ticket);
        List<LinkedAccountGroup> groups = new ArrayList<LinkedAccountGroup>();
        List<AbstractAccount> holders = holders(accountName, true);
        for (AbstractAccount holder : holders.subList(1, holders.size())) {
            if (traverse || contains(holdersOf(accountName), holder.getName())) {
                groups.add(new LinkedAccountGroup((AccountGroup) holder, Store.reference(holders.get(0))));
            }
        }
        return groups.toArray(new LinkedAccountGroup[groups.size()]);
    }

    private List<AbstractAccount> holdersOf(String accountName) throws NamingException {
        List<AbstractAccount> direct = new ArrayList<AbstractAccount>();
        for (DirectoryEntityReference group : Store.without(store.get(accountName, AbstractAccount.class).getMemberOfGroups(), null)) {
            DirectoryEntity found = store.find(group.getName());
            if (found instanceof AbstractAccount) {
                direct.add((AbstractAccount) found);
            }
        }
        return direct;
    }

    /**
     * The caller's account accepts the licence.
     */
    public void issueLicense(AccountTicket ticket, String licenseName) throws SessionException, NamingException {
        AbstractAccount account = store.get(caller(ticket), AbstractAccount.class);
        account.setAcceptedLicenses(Store.with(account.getAcceptedLicenses(), license(licenseName)));
        store.put(account);
    }

    /**
     * The caller's account no longer holds the licence.
     */
    public void revokeLicense(AccountTicket ticket, String licenseName) throws SessionException, NamingException {
        AbstractAccount account = store.get(caller(ticket), AbstractAccount.class);
        List<DirectoryEntityReference> kept = Store.without(account.getAcceptedLicenses(), licenseName);
        account.setAcceptedLicenses(kept.toArray(new DirectoryEntityReference[kept.size()]));
        store.put(account);
    }

    // ------------------------------------------------------------------ not served

    public ContentSet getLicensedContentSet(AccountTicket ticket, String username, ContentSet baseLevelContentSet) {
        // This method and each one below it only throw UnsupportedOperationException in this stub,
        // where the server's service answers the call.
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public SoftwareComponentSet getLicensedSoftwareComponentSet(AccountTicket ticket, String username, SoftwareComponentSet baseLevelSwcSet) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public PropertyRuleSet[] getGlobalPropertiesByDefinition(AccountTicket ticket, String targetDefinitionId, boolean retainAccountPrefixes) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public EntitlementsContainer getUserEntitlements(AccountTicket ticket, String accountUniqueIdentifier) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public ContentSet getLicensedContentSet(AccountTicket licensee, Ticket ticket, ContentSet filter) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public SoftwareComponentSet getLicensedSoftwareComponentSet(AccountTicket licensee, Ticket ticket, SoftwareComponentSet filter) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public EntitlementsContainer getUserEntitlements(AccountTicket licensee, Ticket ticket) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public GetMIOEntitlementsResult getMIOEntitlements(GetMIOEntitlementsParameters parameters) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public LinkedAccountGroup[] getOfferedMemberships(AccountTicket ticket, String accountName, String filterClassName, boolean traverse, boolean includeExpired) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }
}
