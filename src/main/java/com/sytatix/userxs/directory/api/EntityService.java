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
     * Moves a given Account object to another parent (move operation in the same organization but from a site to another site).
     *
     * @param organizationName The organization name.
     * @param accountName The name of the account to move.
     * @param currentParent The current parent name of the account.
     * @param destinationParent The destination parent name for the account.
     * @param newName If not null, the method also renames the account to the new name.
     */
    public void moveAccount(  String organizationName,
                              String accountName,
                              String currentParent,
                              String destinationParent,
                              String newName ) throws NamingException, SessionException;

}
