package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.api.PropertyRuleSet;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * This class is returns value of API method
 * {@link DynamicAuthorizationService#getMIOEntitlements(GetMIOEntitlementsParameters)}.
 *
 * @deprecated Do not use.
 */
@Deprecated
public class GetMIOEntitlementsResult implements Serializable {

    /**
     * Keep this value fixed so that serialized results from earlier runs still deserialize.
     */
    private static final long serialVersionUID = 7611464447243823948L;

    /**
     * All fields may be null. No constructor or setter checks its input, and the arrays are kept
     * by reference, not copied.
     */
    private AccountTicket validatedTicket;
    private ContentSet contentSet;
    private SoftwareComponentSet softwareComponentSet;
    private PropertyRuleSet[] settings;
    private PropertySetDefinition[] settingsDefinitions;

    /**
     * No args constructor
     */
    public GetMIOEntitlementsResult() {
    }

    /**
     * All args constructor
     *
     * @param validatedTicket validated ticket
     * @param contentSet content set
     * @param softwareComponentSet software component set
     * @param settings settings
     * @param settingsDefinitions settings definitions
     */
    public GetMIOEntitlementsResult(AccountTicket validatedTicket, ContentSet contentSet, SoftwareComponentSet softwareComponentSet, PropertyRuleSet[] settings, PropertySetDefinition[] settingsDefinitions) {
        // The caller's arrays are stored as given, so later changes to them by the caller are
        // visible through the getters.
        this.validatedTicket = validatedTicket;
        this.contentSet = contentSet;
        this.softwareComponentSet = softwareComponentSet;
        this.settings = settings;
        this.settingsDefinitions = settingsDefinitions;
    }

    /**
     * All args constructor
     *
     * @param validatedTicket validated ticket
     * @param contentSet content set
     * @param softwareComponentSet software component set
     * @param settings settings
     * @param settingsDefinitions settings definitions
     */
    public GetMIOEntitlementsResult(AccountTicket validatedTicket, ContentSet contentSet, SoftwareComponentSet softwareComponentSet, Map<String, Collection<PropertyRuleSet>> settings, PropertySetDefinition[] settingsDefinitions) {
        // convert runs before delegation, so a null map throws NullPointerException and no field
        // is assigned.
        this(validatedTicket, contentSet, softwareComponentSet, convert(settings), settingsDefinitions);
    }

    /**
     * Converts a propertyset definition name keyed map of property rule sets into a list of those rule sets,
     * losing the key information (which can be retrieved from contents of these rule sets).
     *
     * @param settingsMap The map of property rule sets keyed by property set definition name.
     * @return the list of property rule sets after key removal.
     */
    private static PropertyRuleSet[] convert(Map<String, Collection<PropertyRuleSet>> settingsMap) {
        // The HashSet drops rule sets that compare equal under more than one definition name, and
        // iteration order is lost. For example, {A: [s1], B: [s1, s2]} becomes two elements. A
        // null collection value makes addAll throw NullPointerException.
        Collection<PropertyRuleSet> settings = new HashSet<PropertyRuleSet>();
        for (Collection<PropertyRuleSet> c : settingsMap.values()) {
            settings.addAll(c);
        }
        // An empty map gives a zero-length array, never null.
        return settings.toArray(new PropertyRuleSet[settings.size()]);
    }

    /**
     * @return the validatedTicket
     */
    public AccountTicket getValidatedTicket() {
        return validatedTicket;
    }

    /**
     * @param validatedTicket the validatedTicket to set
     */
    public void setValidatedTicket(AccountTicket validatedTicket) {
        this.validatedTicket = validatedTicket;
    }

    /**
     * @return the contentSet
     */
    public com.sytatix.userxs.directory.objects.interfaces.ContentSet getContentSet() {
        return contentSet;
    }

    /**
     * @param contentSet the contentSet to set
     */
    public void setContentSet(ContentSet contentSet) {
        this.contentSet = contentSet;
    }

    /**
     * @return the softwareComponentSet
     */
    public SoftwareComponentSet getSoftwareComponentSet() {
        return softwareComponentSet;
    }

    /**
     * @param softwareComponentSet the softwareComponentSet to set
     */
    public void setSoftwareComponentSet(SoftwareComponentSet softwareComponentSet) {
        this.softwareComponentSet = softwareComponentSet;
    }

    /**
     * @return the settings
     */
    public PropertyRuleSet[] getSettings() {
        return settings;
    }

    /**
     * @param settings the settings to set
     */
    public void setSettings(PropertyRuleSet[] settings) {
        this.settings = settings;
    }

    /**
     * @return the settingsDefinitions
     */
    public PropertySetDefinition[] getSettingsDefinitions() {
        return settingsDefinitions;
    }

    /**
     * @param settingsDefinitions the settingsDefinitions to set
     */
    public void setSettingsDefinitions(PropertySetDefinition[] settingsDefinitions) {
        this.settingsDefinitions = settingsDefinitions;
    }

    
    /**
     * toString
     */
    @Override
    public String toString() {
        // Arrays.toString prints null arrays as null, so this never throws. The ticket, content
        // set and component set are printed through their own toString.
        String lResult = "GetMIOEntitlementsResult{" + "validatedTicket=" + validatedTicket + ", contentSet=" + contentSet + ", softwareComponentSet=" + softwareComponentSet + ", settings=" + Arrays.toString(settings) + ", settingsDefinitions=" + Arrays.toString(settingsDefinitions) + '}';
        return lResult;
    }
}
