/* Stand-in for the UserXS 2 server's entity service (the server is not rebuilt). */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.DirectoryNaming;
import com.sytatix.userxs.directory.api.EntityService;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.directory.objects.interfaces.Site;
import com.sytatix.userxs.directory.objects.value.DirectoryContextVO;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

/**
 * Creates organizations, with their "accounts" and "sites" contexts, and moves accounts between
 * them: an account lives in its organization's accounts context and is a member of the
 * organization and of its site.
 */
public class EntityStandIn implements EntityService {

    private final Store store;

    public EntityStandIn(Store store) {
        this.store = store;
    }

    private AccountTicket ticket(String ticketId) throws SessionException {
        return new SessionStandIn(store).validateTicket(ticketId);
    }

    public void createOrganization(String ticketId, Organization organization) throws NamingException, SessionException {
        AccountTicket ticket = ticket(ticketId);
        DirectoryStandIn directory = new DirectoryStandIn(store);
        directory.bind(ticket, organization);
        for (String context : new String[] { "accounts", "sites" }) {
            DirectoryContextVO entity = new DirectoryContextVO();
            entity.setName(organization.getName() + DirectoryNaming.SEPARATOR + context);
            directory.bind(ticket, entity);
        }
    }

    /**
     * @param destinationSiteName a site of the organization, by its full name or its name in the
     *            organization's sites context
     */
    public void moveAccount(String ticketId, String accountNameToMove, String destinationOrganizationName, String destinationSiteName)
        throws NamingException, SessionException {
        AccountTicket ticket = ticket(ticketId);
        store.get(destinationOrganizationName, Organization.class);
        String site = store.find(destinationSiteName) instanceof Site ? destinationSiteName
            : destinationOrganizationName + "/sites/" + destinationSiteName;
        store.get(site, Site.class);
        AbstractAccount account = store.get(accountNameToMove, Account.class);
        for (DirectoryEntityReference group : Store.without(account.getMemberOfGroups(), null)) {
            if (store.find(group.getName()) instanceof Organization || store.find(group.getName()) instanceof Site) {
                store.leave(accountNameToMove, group.getName());
            }
        }
        String newName = destinationOrganizationName + "/accounts/" + DirectoryNaming.getAtomicName(accountNameToMove);
        new DirectoryStandIn(store).rename(ticket, accountNameToMove, newName);
        store.join(newName, destinationOrganizationName);
        store.join(newName, site);
    }

    public void createOrganizationWithSites(String organizationName, Organization organization, Site[] sites) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }
}
