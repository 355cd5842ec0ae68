/*
 * Serializable bean that carries the outcome of an SFTP entitlement lookup: the account's unique
 * id, the licensed software component ids and the licensed content set. It can be built empty and
 * filled through the setters, or filled at once by the three-argument constructor. The getters
 * hand back the stored references, so the array and the content set are shared with the caller.
 */
package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.directory.objects.interfaces.ContentSet;

import java.io.Serializable;
import java.util.Arrays;

public class GetSFTPEntitlementsResult implements Serializable {

    private static final long serialVersionUID = 8908964391422773592L;

    private String accountUniqueId;
    private String[] licensedSoftwareComponentIds;
    private ContentSet licensedContentSet;

    public GetSFTPEntitlementsResult() {
    }

    public GetSFTPEntitlementsResult(String accountUniqueId, String[] licensedSoftwareComponentIds,
            ContentSet licensedContentSet) {
        this.accountUniqueId = accountUniqueId;
        this.licensedSoftwareComponentIds = licensedSoftwareComponentIds;
        this.licensedContentSet = licensedContentSet;
    }

    public String getAccountUniqueId() {
        return accountUniqueId;
    }

    public void setAccountUniqueId(String accountUniqueId) {
        this.accountUniqueId = accountUniqueId;
    }

    public String[] getLicensedSoftwareComponentIds() {
        return licensedSoftwareComponentIds;
    }

    public void setLicensedSoftwareComponentIds(String[] licensedSoftwareComponets) {
        this.licensedSoftwareComponentIds = licensedSoftwareComponets;
    }

    public ContentSet getLicensedContentSet() {
        return licensedContentSet;
    }

    public void setLicensedContentSet(ContentSet licensedContentSet) {
        this.licensedContentSet = licensedContentSet;
    }

    /**
     * Reports only how many property cartesian products the content set holds, not its contents,
     * and leaves the count at 0 when the set or its product array is null. With id a1, ids {x, y}
     * and 3 products the text is GetSFTPEntitlementsResult{accountUniqueId=a1,
     * licensedSoftwareComponentIds=[x, y], pcpsInContentSet=3}.
     */
    @Override
    public String toString() {
        int pcpsInContentSet = 0;
        if (licensedContentSet != null && licensedContentSet.getPropertyCartesianProducts() != null) {
            pcpsInContentSet = licensedContentSet.getPropertyCartesianProducts().length;
        }
        return "GetSFTPEntitlementsResult{" + "accountUniqueId=" + accountUniqueId + ", licensedSoftwareComponentIds="
                + Arrays.toString(licensedSoftwareComponentIds) + ", pcpsInContentSet=" + pcpsInContentSet + '}';
    }

}
