/* Stand-in for the UserXS 2 server's entity service (the server is not rebuilt). */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.common.api.naming.NameAlreadyBoundException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.DirectoryNaming;
import com.sytatix.userxs.directory.api.EntityService;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.directory.objects.interfaces.Site;
import com.sytatix.userxs.directory.objects.value.DirectoryContextVO;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        return store.checkTicket(ticketId);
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
     * Moves the account, with its password, to the organization's accounts context, out of its old
     * organization and site and into the new ones; it stays in its other groups.
     *
     * @param destinationSiteName a site of the organization, by its full name or its name in the
     *            organization's sites context
     * @throws NameAlreadyBoundException when the organization has an account of that name
     */
    public void moveAccount(String ticketId, String accountNameToMove, String destinationOrganizationName, String destinationSiteName)
        throws NamingException, SessionException {
        AccountTicket ticket = ticket(ticketId);
        String sites = destinationOrganizationName + "/sites/";
        String site = destinationSiteName.startsWith(sites) ? destinationSiteName : sites + destinationSiteName;
        store.get(destinationOrganizationName, Organization.class);
        store.get(site, Site.class);
        String accounts = destinationOrganizationName + "/accounts";
        store.get(accounts);
        String newName = accounts + DirectoryNaming.SEPARATOR + DirectoryNaming.getAtomicName(accountNameToMove);
        if (store.find(newName) != null) {
            throw new NameAlreadyBoundException("Name \"" + newName + "\" already bound");
        }
        List<String> groups = new ArrayList<String>(Arrays.asList(destinationOrganizationName, site));
        for (DirectoryEntityReference group : Store.without(store.get(accountNameToMove, Account.class).getMemberOfGroups(), null)) {
            DirectoryEntity found = store.find(group.getName());
            if (found instanceof AccountGroup) {
                store.leave(accountNameToMove, group.getName());
                if (!(found instanceof Organization || found instanceof Site)) {
                    groups.add(group.getName());
                }
            }
        }
        new DirectoryStandIn(store).rename(ticket, accountNameToMove, newName);
        store.setPassword(newName, store.getPassword(accountNameToMove));
        for (String group : groups) {
            store.join(newName, group);
        }
    }

    public void createOrganizationWithSites(String organizationName, Organization organization, Site[] sites) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }
}
