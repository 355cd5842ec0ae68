package com.sytatix.userxs.authorization.api;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This class is argument for API method
 * {@link DynamicAuthorizationService#getMIOEntitlements(GetMIOEntitlementsParameters)}
 *
 * @deprecated Do not use.
 */
@Deprecated
public class GetMIOEntitlementsParameters implements Serializable {

    /**
     * This is a fixed value; changing it breaks deserialization of earlier instances.
     */
    private static final long serialVersionUID = 1L;

    private String ticketId;
    /**
     * Held by reference; the constructor and the setter do not copy the array.
     */
    private String[] settingsDefinitionNames;

    /**
     * No args constructor
     */
    public GetMIOEntitlementsParameters() {
    }

    /**
     * All args constructor
     *
     * @param ticketId ticket ID
     * @param settingsDefinitionNames definition names
     */
    public GetMIOEntitlementsParameters(String ticketId, String[] settingsDefinitionNames) {
        this.ticketId = ticketId;
        this.settingsDefinitionNames = settingsDefinitionNames;
    }

    /**
     * @return the ticketId
     */
    public String getTicketId() {
        return ticketId;
    }

    /**
     * @param aTicketId the ticketId to set
     */
    public void setTicketId(String aTicketId) {
        ticketId = aTicketId;
    }

    /**
     * @return the settingsDefinitionNames
     */
    public String[] getSettingsDefinitionNames() {
        return settingsDefinitionNames;
    }

    /**
     * @param aSettingsDefinitionNames the settingsDefinitionNames to set
     */
    public void setSettingsDefinitionNames(String[] aSettingsDefinitionNames) {
        settingsDefinitionNames = aSettingsDefinitionNames;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        // A null array prints as null. Otherwise it prints in list form, for example [a, b],
        // rather than as an array identity.
        String lResult = "GetMIOEntitlementsParameters{" + "ticketId=" + ticketId + ", settingsDefinitionNames=" + (settingsDefinitionNames == null ? "null" : Arrays.asList(settingsDefinitionNames)) + '}';
        return lResult;
    }

}
