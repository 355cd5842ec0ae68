package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.api.PropertyRuleSet;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Result of an SFTP entitlements request.
 */
public class GetSFTPEntitlements2Result implements Serializable {

    /**
     * Keep this value fixed so that serialized results stay readable.
     */
    private static final long serialVersionUID = 6250210026370491608L;
    private String accountUniqueId;
    private ContentSet licensedContentSet;
    private PropertyRuleSet[] settings;

    /**
     * No args constructor
     */
    public GetSFTPEntitlements2Result() {
    }

    /**
     * All args constructor
     *
     * @param accountUniqueId account unique ID
     * @param licensedContentSet licensed content set
     * @param settings settings
     */
    public GetSFTPEntitlements2Result(String accountUniqueId, ContentSet licensedContentSet, PropertyRuleSet[] settings) {
        this.accountUniqueId = accountUniqueId;
        this.licensedContentSet = licensedContentSet;
        this.settings = settings;
    }

    /**
     * @return the accountUniqueId
     */
    public String getAccountUniqueId() {
        return accountUniqueId;
    }

    /**
     * @param accountUniqueId the accountUniqueId to set
     */
    public void setAccountUniqueId(String accountUniqueId) {
        this.accountUniqueId = accountUniqueId;
    }

    /**
     * @return the licensedContentSet
     */
    public ContentSet getLicensedContentSet() {
        return licensedContentSet;
    }

    /**
     * @param licensedContentSet the licensedContentSet to set
     */
    public void setLicensedContentSet(ContentSet licensedContentSet) {
        this.licensedContentSet = licensedContentSet;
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
     * toString
     */
    @Override
    public String toString() {
        // Only the number of products is logged, not their contents. It is 0 when the content set
        // or its product array is null.
        int pcpsInContentSet = 0;
        if (licensedContentSet != null && licensedContentSet.getPropertyCartesianProducts() != null) {
            pcpsInContentSet = licensedContentSet.getPropertyCartesianProducts().length;
        }
        final StringBuilder lStringBuilder = new StringBuilder();
        lStringBuilder.append("GetSFTPEntitlements2Result{");
        lStringBuilder.append("accountUniqueId=").append(accountUniqueId);
        lStringBuilder.append(", pcpsInContentSet=").append(pcpsInContentSet);
        // The settings array is printed here element by element, and a null array prints as null.
        lStringBuilder.append(", licensedSoftwareComponentIds=").append(settings == null ? "null" : Arrays.asList(settings));
        lStringBuilder.append('}');

        return lStringBuilder.toString();
    }
}
