package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.naming.InvalidNameException;
import com.sytatix.util.StringUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Parameters of an SFTP entitlements request.
 */
public class GetSFTPEntitlements2Parameters implements Serializable {

    /**
     * Keep this value fixed so that serialized requests stay compatible across deployments.
     */
    private static final long serialVersionUID = 459288266889916404L;

    private String userName;
    private String softwareComponentId;
    private String appAccountName;
    private String appAccountPassword;
    private String userPassword;
    /**
     * This is true unless setDefaultDenyIP changes it; neither constructor touches it.
     */
    private boolean defaultDenyIP = true;
    private String[] filterContentSetDefinitionNames;
    private String[] settingsDefinitionNames;
    private String userIP;
    /**
     * userIP, realmName and both definition name arrays are set only through setters, and none of
     * them is checked by validateParameters.
     */
    private String realmName;

    /**
     * No args constructor
     */
    public GetSFTPEntitlements2Parameters() {
    }

    /**
     * Full args constructor (passing app account credentials)
     *
     * @param userName user name
     * @param softwareComponentId software component ID
     * @param appAccountName app account name
     * @param appAccountPassword app account password
     */
    public GetSFTPEntitlements2Parameters(String userName, String softwareComponentId, String appAccountName, String appAccountPassword) {
        // This leaves userPassword null, so validateParameters then requires both appAccountName
        // and appAccountPassword.
        this.userName = userName;
        this.softwareComponentId = softwareComponentId;
        this.appAccountName = appAccountName;
        this.appAccountPassword = appAccountPassword;
    }

    /**
     * Full args constructor (passing plain userPassword)
     *
     * @param userName user name
     * @param softwareComponentId software component ID
     * @param userPassword user password
     */
    public GetSFTPEntitlements2Parameters(String userName, String softwareComponentId, String userPassword) {
        // This leaves both app account fields null; a non-empty userPassword alone then passes
        // validation.
        this.userName = userName;
        this.softwareComponentId = softwareComponentId;
        this.userPassword = userPassword;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the softwareComponentId
     */
    public String getSoftwareComponentId() {
        return softwareComponentId;
    }

    /**
     * @param softwareComponentId the softwareComponentId to set
     */
    public void setSoftwareComponentId(String softwareComponentId) {
        this.softwareComponentId = softwareComponentId;
    }

    /**
     * @return the appAccountName
     */
    public String getAppAccountName() {
        return appAccountName;
    }

    /**
     * @param appAccountName the appAccountName to set
     */
    public void setAppAccountName(String appAccountName) {
        this.appAccountName = appAccountName;
    }

    /**
     * @return the appAccountPassword
     */
    public String getAppAccountPassword() {
        return appAccountPassword;
    }

    /**
     * @param appAccountPassword the appAccountPassword to set
     */
    public void setAppAccountPassword(String appAccountPassword) {
        this.appAccountPassword = appAccountPassword;
    }

    /**
     * This is only used if appAccountName & appAccountPassword are not needed
     *
     * @return the plain user password
     */
    public String getUserPassword() {
        return userPassword;
    }

    /**
     * @param userPassword the userPassword to set
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * @return the defaultDenyIP
     */
    public boolean isDefaultDenyIP() {
        return defaultDenyIP;
    }

    /**
     * @param defaultDenyIP the defaultDenyIP to set
     */
    public void setDefaultDenyIP(boolean defaultDenyIP) {
        this.defaultDenyIP = defaultDenyIP;
    }

    /**
     * @return filter cs def names
     */
    public String[] getFilterContentSetDefinitionNames() {
        return filterContentSetDefinitionNames;
    }

    /**
     * @param definitionNames cs definition names to set
     */
    public void setFilterContentSetDefinitionNames(String[] definitionNames) {
        this.filterContentSetDefinitionNames = definitionNames;
    }

    /**
     * @return settings def names
     */
    public String[] getSettingsDefinitionNames() {
        return settingsDefinitionNames;
    }

    /**
     * @param definitionNames def names
     */
    public void setSettingsDefinitionNames(String[] definitionNames) {
        this.settingsDefinitionNames = definitionNames;
    }

    /**
     * @return the userIP
     */
    public String getUserIP() {
        return userIP;
    }

    /**
     * @param userIP the userIP to set
     */
    public void setUserIP(String userIP) {
        this.userIP = userIP;
    }

    /**
     * @return the realmName
     */
    public String getRealmName() {
        return realmName;
    }

    /**
     * @param realmName the realmName to set
     */
    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

    /**
     * Validates the parameters
     *
     * @throws com.sytatix.userxs.common.api.naming.InvalidNameException if any parameter is invalid
     */
    public void validateParameters() throws InvalidNameException {
        // The checks run in order and the first failure is thrown, so a request missing several
        // values reports only the first.
        if (StringUtils.isEmpty(userName)) {
            throw new InvalidNameException("parameter userName is required");
        }

        if (StringUtils.isEmpty(softwareComponentId)) {
            throw new InvalidNameException("parameter softwareComponentId is required");
        }

        // A non-empty userPassword skips the app account checks entirely, and nothing rejects
        // supplying both kinds of credentials. For example, userPassword empty, appAccountName "x"
        // and appAccountPassword null fails with the appAccountPassword message.
        if (StringUtils.isEmpty(userPassword)) {
            if (StringUtils.isEmpty(appAccountName)) {
                throw new InvalidNameException("parameter userPassword OR appAccountName is required");
            }
            if (StringUtils.isEmpty(appAccountPassword)) {
                throw new InvalidNameException("parameter userPassword OR appAccountPassword is required");
            }
        }
    }

    /**
     * to string
     *
     * @return a string
     */
    @Override
    public String toString() {
        final StringBuilder lStringBuilder = new StringBuilder();
        lStringBuilder.append("GetSFTPEntitlements2Parameters{");
        // userName and appAccountName go through gdprScramble; neither password is ever appended.
        lStringBuilder.append("userName=").append(LogBuilder.gdprScramble(userName));
        lStringBuilder.append(", softwareComponentId=").append(softwareComponentId);
        lStringBuilder.append(", realmName=").append(realmName);
        lStringBuilder.append(", appAccountName=").append(LogBuilder.gdprScramble(appAccountName));
        lStringBuilder.append(", defaultDenyIP=").append(defaultDenyIP);
        lStringBuilder.append(", userIP=").append(userIP);
        lStringBuilder.append(", filterContentSetDefinitionNames=").append(stringArrayToList(filterContentSetDefinitionNames));
        lStringBuilder.append(", settingsDefinitionNames=").append(stringArrayToList(settingsDefinitionNames));
        lStringBuilder.append('}');

        return lStringBuilder.toString();
    }

    /**
     * Null becomes the text null; otherwise the list form, such as [a, b], is returned.
     */
    private String stringArrayToList(String[] anArray) {
        String lRetVal = null;

        if (anArray == null) {
            lRetVal = "null";
        } else {
            lRetVal = Arrays.asList(anArray).toString();
        }

        return lRetVal;
    }
}
