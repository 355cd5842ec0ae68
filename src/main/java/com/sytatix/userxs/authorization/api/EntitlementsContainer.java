package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.api.PropertyRuleSet;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.PropertyRule;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * This class is used by API method
 * {@link com.sytatix.userxs.authorization.api.DynamicAuthorizationService#getUserEntitlements(com.sytatix.userxs.session.objects.interfaces.AccountTicket, com.sytatix.userxs.session.objects.interfaces.Ticket)}
 *
 * @deprecated Do not use.
 */
@Deprecated
public class EntitlementsContainer implements Serializable {
    /**
     * Keep this value fixed so that serialized containers stay readable.
     */
    private static final long serialVersionUID = 7611464447243823948L;

    /**
     * Any of these fields may be null: the no-argument constructor and the setters leave or store
     * them unchecked.
     */
    private String accountName;
    private ContentSet contentSet;
    private SoftwareComponentSet softwareComponentSet;
    private PropertyRuleSet[] settings;
    private PropertyRule[] globalRules;

    /**
     * Default no-argument constructor
     */
    public EntitlementsContainer() {
    }

    /**
     *
     * @param aAccountName account name
     * @param aContentSet content set
     * @param aSoftwareComponentSet software component set
     * @param aSettings settings
     * @param aGlobalRules global rules
     */
    public EntitlementsContainer(String aAccountName, ContentSet aContentSet, SoftwareComponentSet aSoftwareComponentSet, PropertyRuleSet[] aSettings, PropertyRule[] aGlobalRules) {
        // The arrays are stored by reference, not copied, so later changes by the caller show
        // through the getters.
        accountName = aAccountName;
        contentSet = aContentSet;
        softwareComponentSet = aSoftwareComponentSet;
        settings = aSettings;
        globalRules = aGlobalRules;
    }

    /**
     *
     * @param aAccountName account name
     * @param aContentSet content set
     * @param aSoftwareComponentSet software component set
     * @param aSettings settings
     * @param aGlobalRules global rules
     */
    public EntitlementsContainer(String aAccountName, ContentSet aContentSet, SoftwareComponentSet aSoftwareComponentSet, Map<String, Collection<PropertyRuleSet>> aSettings, PropertyRule[] aGlobalRules) {
        // A null map throws NullPointerException inside convert before any field is set.
        this(aAccountName, aContentSet, aSoftwareComponentSet, convert(aSettings), aGlobalRules);
    }

    /**
     * Converts a propertyset definition name keyed map of property rule sets into a list of those rule sets, losing the key information (which can be retrieved from contents of these rule sets).
     * @param aSettingsMap The map of property rule sets keyed by property set definition name.
     * @return the list of property rule sets after key removal.
     */
    private static PropertyRuleSet[] convert(Map<String, Collection<PropertyRuleSet>> aSettingsMap) {
        // The HashSet merges rule sets that occur under several keys and loses their order. For
        // example, {A: [r1, r2], B: [r2, r3]} gives three elements when the two r2 entries are
        // equal. A null collection in the map makes addAll throw NullPointerException.
        Collection<PropertyRuleSet> settings = new HashSet<PropertyRuleSet>();
        for (Collection<PropertyRuleSet> c : aSettingsMap.values()) {
            settings.addAll(c);
        }
        // An empty map yields an empty array, not null.
        return settings.toArray(new PropertyRuleSet[settings.size()]);
    }

    /**
     * Getter for account name
     * @return account name
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * Setter for account name
     * @param aAccountName account name
     */
    public void setAccountName(String aAccountName) {
        accountName = aAccountName;
    }

    /**
     * Getter for content set
     * @return content set
     */
    public ContentSet getContentSet() {
        return contentSet;
    }

    /**
     * Setter for content set
     * @param aContentSet content set
     */
    public void setContentSet(ContentSet aContentSet) {
        contentSet = aContentSet;
    }

    /**
     * Getter for software component set
     * @return software component set
     */
    public SoftwareComponentSet getSoftwareComponentSet() {
        return softwareComponentSet;
    }

    /**
     * setter for software component set
     * @param aSoftwareComponentSet software component set
     */
    public void setSoftwareComponentSet(SoftwareComponentSet aSoftwareComponentSet) {
        softwareComponentSet = aSoftwareComponentSet;
    }

    /**
     * getter for settings
     * @return settings
     */
    public PropertyRuleSet[] getSettings() {
        // This returns the stored array itself, so edits to it change this container.
        return settings;
    }

    /**
     * setter for settings
     * @param aSettings settings
     */
    public void setSettings(PropertyRuleSet[] aSettings) {
        settings = aSettings;
    }

    /**
     * getter for global rules
     * @return global rules
     */
    public PropertyRule[] getGlobalRules() {
        return globalRules;
    }

    /**
     * setter for global rules
     * @param aGlobalRules global rules
     */
    public void setGlobalRules(PropertyRule[] aGlobalRules) {
        globalRules = aGlobalRules;
    }

}
