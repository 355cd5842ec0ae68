package com.sytatix.userxs.authorization.api;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.naming.InvalidNameException;
import com.sytatix.util.StringUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Parameters of an SFTP entitlements request.
 */
public class GetSFTPEntitlementsParameters implements Serializable {

    /**
     * Keep this value fixed so that serialized requests stay compatible.
     */
    private static final long serialVersionUID = -489014470706650060L;
    
    private String userName;
    private String softwareComponentId;
    private String appAccountName;
    private String appAccountPassword;
    private String userPassword;
    /**
     * This is true unless setDefaultDenyIP changes it; neither constructor sets it.
     */
    private boolean defaultDenyIP = true;
    /**
     * scIdsToCheck, filterContentSetDefinitionName, userIP and realmName are set only through
     * setters, and validateParameters checks none of them.
     */
    private String[] scIdsToCheck;
    private String filterContentSetDefinitionName;
    private String userIP;
    private String realmName;
    
    /**
     * No args constructor
     */
    public GetSFTPEntitlementsParameters() {
    }

    /**
     * Full args constructor (passing app account credentials)
     *
     * @param userName user name
     * @param softwareComponentId software component ID
     * @param appAccountName app account name
     * @param appAccountPassword app account password
     */
    public GetSFTPEntitlementsParameters(String userName, String softwareComponentId, String appAccountName, String appAccountPassword) {
        // This leaves userPassword null, so validation then needs both appAccountName and
        // appAccountPassword to be non-empty.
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
    public GetSFTPEntitlementsParameters(String userName, String softwareComponentId, String userPassword) {
        // This leaves the app account fields null; validation passes on userName,
        // softwareComponentId and a non-empty userPassword.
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
     * @return the array of scIdsToCheck
     */
    public String[] getScIdsToCheck() {
		// This is the stored array itself, not a copy.
		return scIdsToCheck;
	}

    /**
    * @param scIdsToCheck the list of softwareComponentIds to check for licensing
    */
	public void setScIdsToCheck(String[] scIdsToCheck) {
		this.scIdsToCheck = scIdsToCheck;
	}

	/**
	 * @return the name of the definition against which the ContentSet is to be filtered.
	 */
	public String getFilterContentSetDefinitionName() {
		return filterContentSetDefinitionName;
	}

	/**
	 * @param definitionName the ContentSetDefinition name to set
	*/
	public void setFilterContentSetDefinitionName(String definitionName) {
		this.filterContentSetDefinitionName = definitionName;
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
     * @throws InvalidNameException if any parameter is invalid
     */
    public void validateParameters() throws InvalidNameException {
        // The checks run in order and the first failure wins, so only one missing value is
        // reported per call.
        if (StringUtils.isEmpty(userName)) {
            throw new InvalidNameException("parameter userName is required");
        }
        
        if (StringUtils.isEmpty(softwareComponentId)) {
            throw new InvalidNameException("parameter softwareComponentId is required");
        }
        
        // A non-empty userPassword is enough on its own. Otherwise both app account values are
        // required, and the name is checked before the password. Supplying both kinds of
        // credentials is not rejected.
        if(StringUtils.isEmpty(userPassword)) {
            if (StringUtils.isEmpty(appAccountName)) {
                throw new InvalidNameException("parameter userPassword OR appAccountName is required");
            }
            if (StringUtils.isEmpty(appAccountPassword)) {
                throw new InvalidNameException("parameter userPassword OR appAccountPassword is required");
            }
        }
    }

    /**
     * toString
     * @return a string
     */
    @Override
    public String toString() {
        final StringBuilder lStringBuilder = new StringBuilder();
        lStringBuilder.append("GetSFTPEntitlementsParameters{");
        // Names are passed through gdprScramble and passwords are left out entirely.
        lStringBuilder.append("userName=").append(LogBuilder.gdprScramble(userName));
        lStringBuilder.append(", softwareComponentId=").append(softwareComponentId);
        lStringBuilder.append(", realmName=").append(realmName);
        lStringBuilder.append(", appAccountName=").append(LogBuilder.gdprScramble(appAccountName));
        lStringBuilder.append(", defaultDenyIP=").append(defaultDenyIP);
        lStringBuilder.append(", userIP=").append(userIP);
        // A null array prints as null; otherwise it prints in list form, for example [a, b].
        lStringBuilder.append(", scIdsToCheck=").append(scIdsToCheck==null ? "null" : Arrays.asList(scIdsToCheck));
        lStringBuilder.append(", filterContentSetDefinitionName=").append(filterContentSetDefinitionName);
        lStringBuilder.append('}');

        return lStringBuilder.toString();
    }

}
