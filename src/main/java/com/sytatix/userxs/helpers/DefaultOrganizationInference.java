package com.sytatix.userxs.helpers;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.DirectoryNaming;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

/**
 * The SytaTix default logic for resolving the organization from a e-mail address
 *
 */
public class DefaultOrganizationInference implements OrganizationNameInference {

    /**
     * Created eagerly at class load, and the private constructor keeps it the only instance.
     */
    private static final OrganizationNameInference instance = new DefaultOrganizationInference();

    private final EmailHelper emailHelper = DefaultEmailHelper.getInstance();
    private final DomainHelper domainHelper = DefaultDomainHelper.getInstance();

    private DefaultOrganizationInference() {

    }

    /**
     * Returns the default implementation for this helper.
     *
     * @return a Singleton instance of the default implementation of this helper.
     */
    public static OrganizationNameInference getInstance() {
        return instance; //This method avoids multiple instantiation of this helper.
    }

    /**
     * @see OrganizationNameInference#getOrganizationFromEmail(com.sytatix.userxs.directory.api.DirectoryService, com.sytatix.userxs.session.objects.interfaces.AccountTicket, String)
     */
    public Organization getOrganizationFromEmail(DirectoryService directoryService, AccountTicket accountTicket,
                                                 String emailAddress) throws NamingException, SessionException {
        // When no organization can be inferred, the null atomic name is still passed on to the
        // lookup.
        String atomicOrgName = emailToOrgAtomicName(emailAddress);
        return getOrganizationByAtomicName(directoryService, accountTicket, atomicOrgName);
    }

    /**
     * @see OrganizationNameInference#getOrganizationByAtomicName(com.sytatix.userxs.directory.api.DirectoryService, com.sytatix.userxs.session.objects.interfaces.AccountTicket, String)
     */
    public Organization getOrganizationByAtomicName(DirectoryService directoryService, AccountTicket accountTicket,
                                                    String atomicOrgName) throws NamingException, SessionException {
        // The atomic name is passed twice after the parent context. domainNameToOrgName composes
        // names the same way, and the two must stay in step so that inferred names match lookups.
        String orgName = DirectoryNaming.composeName(new String[]{DEFAULT_ORG_CONTEXT_PARENT_NAME,
                atomicOrgName, atomicOrgName});
        return getOrganizationByName(directoryService, accountTicket, orgName);
    }

    /**
     * @see OrganizationNameInference#getOrganizationByName(com.sytatix.userxs.directory.api.DirectoryService, com.sytatix.userxs.session.objects.interfaces.AccountTicket, String)
     */
    public Organization getOrganizationByName(DirectoryService directoryService, AccountTicket accountTicket,
                                              String orgName) throws NamingException, SessionException {
        // The cast throws ClassCastException if the directory returns anything other than an
        // Organization.
        return (Organization) directoryService.lookup(accountTicket, orgName, Organization.class.getName());
    }

    /**
     * @see OrganizationNameInference#emailToOrgName(String)
     */
    public String emailToOrgName(String emailAddress) throws NamingException {
        // This uses the same level logic as emailToOrgAtomicName, so change both together.
        String[] array = emailHelper.getAllDomainLevelAsArray(emailAddress);
        int level;

        //Anything below two levels will automatically fail.
        if (array != null && array.length >= 2) {
            String topLevelDomain = array[array.length - 1];

            //Determine level of the Organization-identifying domain level
            if (domainHelper.hasRestrictedSecondLevelDomains(topLevelDomain)) {
                //If the top level domain restricts its second level
                // (e.g. co.uk), the organization is on the third level.
                level = array.length - 3;

            } else {
                //Otherwise, second level (e.g.: google.com).
                level = array.length - 2;

            }

            //Find the organization and pass it around
            if (level >= 0 && level <= array.length - 1) {
                return domainNameToOrgName(array[level]);
            }
        }

        //Otherwise, we could not determine the organization.
        return null;
    }

    /**
     * @see OrganizationNameInference#emailToOrgAtomicName(String)
     */
    public String emailToOrgAtomicName(String emailAddress) {
        String[] array = emailHelper.getAllDomainLevelAsArray(emailAddress);
        int level;

        //Anything below two levels will automatically fail.
        if (array != null && array.length >= 2) {
            String topLevelDomain = array[array.length - 1];

            //Determine level of the Organization-identifying domain level
            if (domainHelper.hasRestrictedSecondLevelDomains(topLevelDomain)) {
                //If the top level domain restricts its second level
                // (e.g. co.uk), the organization is on the third level.
                level = array.length - 3;

            } else {
                //Otherwise, second level (e.g.: google.com).
                level = array.length - 2;

            }

            //Find the organization and pass it around
            if (level >= 0 && level <= array.length - 1) {
                return domainNameToOrgAtomicName(array[level]);
            }
        }

        //Otherwise, we could not determine the organization.
        return null;
    }

    /**
     * @see OrganizationNameInference#domainNameToOrgName(String)
     */
    public String domainNameToOrgName(String domainName) throws NamingException {
        if (domainName == null) {
            return null;
        }

        String atomicOrgName = domainNameToOrgAtomicName(domainName);
        return DirectoryNaming.composeName(new String[]{DEFAULT_ORG_CONTEXT_PARENT_NAME, atomicOrgName,
                atomicOrgName});
    }

    /**
     * @see OrganizationNameInference#domainNameToOrgAtomicName(String)
     */
    public String domainNameToOrgAtomicName(String domainName) {
        if (domainName == null) {
            return null;
        }

        // Case is not preserved on the way back. "Example" becomes "EXAMPLE", and
        // orgAtomicNameToDomainName then returns "example".
        return domainName.toUpperCase();
    }

    /**
     * @see OrganizationNameInference#orgNameToDomainName(String)
     */
    public String orgNameToDomainName(String orgName) {
        if (orgName == null) {
            return null;
        }

        try {
            // A name that DirectoryNaming cannot parse yields null rather than an exception.
            String atomicOrgName = DirectoryNaming.getAtomicName(orgName);
            return orgAtomicNameToDomainName(atomicOrgName);
        } catch (NamingException e) {
            return null;
        }
    }

    /**
     * @see OrganizationNameInference#orgAtomicNameToDomainName(String)
     */
    public String orgAtomicNameToDomainName(String orgAtomicName) {
        if (orgAtomicName == null) {
            return null;
        }

        return orgAtomicName.toLowerCase();
    }
}
