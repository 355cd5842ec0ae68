package com.sytatix.userxs.helpers;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

/**
 * A service to resolve the organization from a e-mail address.
 *
 */
public interface OrganizationNameInference {

    /**
     * Evaluates to "markit/resellers". It is the first component of every organization name
     * composed by DefaultOrganizationInference, so changing it moves every lookup made from an
     * e-mail address, domain or atomic name. As an interface constant it is implicitly public,
     * static and final.
     */
    String DEFAULT_ORG_CONTEXT_PARENT_NAME = "markit" + '/' + "resellers";

    /**
     * Returns an organization found from the domain section of an e-mail address.
     * E.g.: From the e-mail address 'my.user@example.com', an organization with
     * the atomic name EXAMPLE will be searched for.
     *
     * @param directoryService This service is where the Organization lookup is made.
     * @param accountTicket    Privileges to be used for the Organization lookup
     * @param emailAddress     The email address from which the organization will be inferred
     * @return The Organization found.
     * @throws NamingException thrown when the orgName is not a valid directory path
     * @throws SessionException when the ticket is not valid anymore
     * @see com.sytatix.userxs.directory.api.DirectoryNaming
     */
    Organization getOrganizationFromEmail(
            DirectoryService directoryService, AccountTicket accountTicket,
            String emailAddress) throws NamingException, SessionException;

    /**
     * A wrapper for getOrganizationByName. It prepends the parent context name for organizations.
     *
     * @param directoryService This service is where the Organization lookup is made.
     * @param accountTicket Privileges to be used for the Organization lookup
     * @param atomicOrgName The atomic name for the organization we are looking for.
     * @return The Organization found.
     * @throws NamingException thrown when the orgName is not a valid directory path
     * @throws SessionException when the ticket is not valid anymore
     * @see com.sytatix.userxs.directory.api.DirectoryNaming
     */
    Organization getOrganizationByAtomicName(
            DirectoryService directoryService, AccountTicket accountTicket,
            String atomicOrgName) throws NamingException, SessionException;

    /**
     * Returns an organization that matches the passed name.
     *
     * @param directoryService This service is where the Organization lookup is made.
     * @param accountTicket    Privileges to be used for the Organization lookup
     * @param orgName          The full directory name of the organization,
     *                         including the Organization contexts (e.g.: sytatix/org2)
     * @return The Organization found.
     * @throws NamingException thrown when the orgName is not a valid directory path
     * @throws SessionException when the ticket is not valid anymore
     * @see com.sytatix.userxs.directory.api.DirectoryNaming
     */
    Organization getOrganizationByName(
            DirectoryService directoryService, AccountTicket accountTicket,
            String orgName) throws NamingException, SessionException;

    /**
     * Converts an e-mail address to an organization name.
     * <p/>
     * Organizations are identified by the domain of the e-mail address.
     * The domain portion of the e-mail is split into levels separated by a '.' char,
     * with levels to the left of the '.' being children of the levels on their
     * right:
     * <p/>
     * Top-Level->[....]->Second-Level->Third-Level->....->Nth-Level
     *
     * @param emailAddress The e-mail address from which the organization will be inferred
     * @return The name of the organization
     * @throws NamingException thrown when the orgName is not a valid directory path
     */
    String emailToOrgName(String emailAddress) throws NamingException;

    /**
     * Converts an e-mail address to an atomic organization name.
     * <p/>
     * Organizations are identified by the domain of the e-mail address.
     * The domain portion of the e-mail is split into levels separated by a '.' char,
     * with levels to the left of the '.' being children of the levels on their
     * right:
     * <p/>
     * Top-Level->[....]->Second-Level->Third-Level->....->Nth-Level
     *
     * @param emailAddress The e-mail address from which the organization will be inferred
     * @return The name of the organization
     */
    String emailToOrgAtomicName(String emailAddress);

    /**
     * Converts a domain name to an organization name.
     *
     * @param domainName The domain name to be analyzed
     * @return The organization name
     * @throws NamingException thrown when the orgName is not a valid directory path
     */
    String domainNameToOrgName(String domainName) throws NamingException;

    /**
     * Converts a domain name to an organization atomic name.
     *
     * @param domainName The domain name to be analyzed
     * @return The organization atomic name
     */
    String domainNameToOrgAtomicName(String domainName);

    /**
     * Converts an organization name to the e-mail address domain.
     *
     * @param orgName The organization name to be converted to a domain name.
     * @return The domain name that represents the organization
     */
    String orgNameToDomainName(String orgName);

    /**
     * Converts an organization atomic name to the e-mail address domain.
     *
     * @param orgAtomicName The organization name to be converted to a domain name.
     * @return The domain name that represents the organization
     */
    String orgAtomicNameToDomainName(String orgAtomicName);
}
