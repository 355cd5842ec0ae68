package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.directory.objects.interfaces.Site;
import com.sytatix.userxs.session.api.SessionException;

/**
 * Entity service is in charge of the most core operations over the Directory Service entities, like moving entities, etc.
 */
public interface EntityService {

    /**
     * Creates an organization.
     *
     * @param organizationName The fully qualified organization name to create.
     * @param organization The organization properties.
     * @exception NamingException Some exception in case of problem.
     * @exception SessionException Thrown in case of invalid session.
     */
    public void createOrganization( String organizationName, Organization organization )
        throws NamingException, SessionException;


    /**
     * Deprecated. New callers should use createOrganization, which takes the same arguments
     * without the Site array.
     */
    @Deprecated
    public void createOrganizationWithSites( String organizationName, Organization organization, Site[] sites )
        throws NamingException, SessionException;

    /**
     * Moves a given Account object to a site of another organization.
     *
     * @param ticketId The ticket id of the session making the move.
     * @param accountNameToMove The name of the account to move.
     * @param destinationOrganizationName The name of the organization to move the account to.
     * @param destinationSiteName The name of the site, in that organization, that becomes the account's parent.
     */
    public void moveAccount(  String ticketId,
                              String accountNameToMove,
                              String destinationOrganizationName,
                              String destinationSiteName ) throws NamingException, SessionException;

}
