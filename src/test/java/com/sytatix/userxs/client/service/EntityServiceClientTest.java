/*
 * Moves asmith into a site of an organization created during the test. The admin creates the
 * organization through the entity service and binds a site under it through the directory service.
 * After the move, the test checks the account's new name, its sorted group memberships, a logon
 * with the unchanged password, and that the old name no longer resolves.
 */
package com.sytatix.userxs.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sytatix.userxs.common.api.naming.NameNotFoundException;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.value.OrganizationVO;
import com.sytatix.userxs.directory.objects.value.SiteVO;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class EntityServiceClientTest extends StandInClients {

    /**
     * The site and the moved account are named under this prefix, as in NEW + "/accounts/asmith".
     */
    private static final String NEW = "acme/organizations/new";

    @Test
    public void anAccountMovesToASiteOfANewOrganization() throws Exception {
        AccountTicket admin = logon(ADMIN, "Admin-789");
        OrganizationVO organization = new OrganizationVO();
        organization.setName(NEW);
        EntityServiceClient.getInstance().createOrganization(admin.getTicketId(), organization);
        SiteVO site = new SiteVO();
        site.setName(NEW + "/sites/berlin");
        DirectoryServiceClient.getInstance().bind(admin, site);
        // "berlin" is the last segment of the site bound just above.
        EntityServiceClient.getInstance().moveAccount(admin.getTicketId(), ASMITH, NEW, "berlin");
        Account moved = lookup(admin, NEW + "/accounts/asmith");
        // A TreeSet sorts the names, so the string comparison does not depend on the order the
        // array returns.
        Set<String> groups = new TreeSet<String>();
        for (int i = 0; i < moved.getMemberOfGroups().length; i++) {
            groups.add(moved.getMemberOfGroups()[i].getName());
        }
        assertEquals("[acme/groups/staff, acme/organizations/new, acme/organizations/new/sites/berlin]", groups.toString());
        logon(moved.getName(), "Secret-456");
        try {
            // The old name must now raise NameNotFoundException.
            lookup(admin, ASMITH);
            fail();
        } catch (NameNotFoundException expected) {
        }
    }
}
