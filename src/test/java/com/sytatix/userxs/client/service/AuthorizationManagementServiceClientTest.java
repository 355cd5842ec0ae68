package com.sytatix.userxs.client.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sytatix.userxs.authorization.api.InvalidLicenseException;
import com.sytatix.userxs.authorization.api.InvalidRuleException;
import com.sytatix.userxs.client.cache.AccountCache;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import org.junit.BeforeClass;
import org.junit.Test;

public class AuthorizationManagementServiceClientTest extends StandInClients {

    private static final AuthorizationManagementServiceClient client = AuthorizationManagementServiceClient.getInstance();
    private static AccountTicket ticket;

    @BeforeClass
    public static void logon() throws Exception {
        ticket = logon(JDOE, "Secret-123");
    }

    @Test
    public void issueAndRevokeLicenseChangeWhatTheAccountHolds() throws Exception {
        client.issueLicense(ticket, "acme/licenses/rates");
        // After issuing, rates appears beside the markets license jdoe already holds.
        assertEquals(asList("acme/licenses/markets", "acme/licenses/rates"), names(client.getAcceptedLicenses(ticket, JDOE, null, false, false), false));
        client.revokeLicense(ticket, "acme/licenses/rates");
        // Revoking restores the starting licenses, so other tests see the same data whatever order
        // they run in.
        assertEquals(asList("acme/licenses/markets"), names(client.getAcceptedLicenses(ticket, JDOE, null, false, false), false));
    }

    @Test
    public void licencesAndGroupsOfAnAccountAreListedAndCached() throws Exception {
        assertEquals(asList("acme/licenses/rates"), names(client.getOfferedLicenses(ticket, JDOE, null, false, false), false));
        assertEquals(asList(ASMITH), names(client.getLicenseHolders(ticket, "acme/licenses/countries", null, false, false), false));
        assertEquals(asList(JDOE, ASMITH), names(client.getAccountGroupMembers(ticket, "acme/groups/staff", null, false, false), false));
        assertEquals(asList(EXAMPLE, EXAMPLE + "/sites/london", "acme/groups/staff"),
            names(client.getAccountContainingGroups(ticket, JDOE, null, false, false), false));
        // Entities returned by the listing calls are put in the ticket's account cache, including
        // the holder and a containing group.
        assertNotNull(AccountCache.getCache(ticket).getEntity(ASMITH));
        assertNotNull(AccountCache.getCache(ticket).getEntity(EXAMPLE + "/sites/london"));
    }

    @Test
    public void licencesAndRulesAreValidated() throws Exception {
        client.validateLicense(ticket, "acme/licenses/markets", JDOE);
        client.validateRule(ticket, "acme/rules/no-japan");
        // Empty arrays mean every license and rule of jdoe passes.
        assertEquals(0, client.validateAcceptedLicenses(ticket, JDOE).length);
        assertEquals(0, client.validateAssignedRules(ticket, JDOE).length);
        // For asmith, each failure names the license or rule that failed.
        assertEquals("acme/licenses/broken", client.validateAcceptedLicenses(ticket, ASMITH)[0].getFailedLicense());
        assertEquals("acme/rules/broken", client.validateAssignedRules(ticket, ASMITH)[0].getFailedRule());
    }

    @Test
    public void invalidLicencesAndRulesAreRefused() throws Exception {
        // Each license and account pair is refused, including markets for asmith, though the same
        // license passes for jdoe.
        for (String[] license : new String[][] { { "acme/licenses/broken", ASMITH }, { "acme/licenses/markets", ASMITH }, { "acme/licenses/none", JDOE } }) {
            try {
                client.validateLicense(ticket, license[0], license[1]);
                // The license name is the failure message, so a report shows which pair passed.
                fail(license[0]);
            } catch (InvalidLicenseException expected) {
            }
        }
        try {
            client.validateRule(ticket, "acme/rules/broken");
            fail();
        } catch (InvalidRuleException e) {
            assertEquals("acme/rules/broken", e.getFailedRule());
        }
        try {
            // A license that fails validation for the account is refused when its content set is
            // read too.
            client.getContentSet(ticket, "acme/licenses/none");
            fail();
        } catch (InvalidLicenseException expected) {
        }
    }

    @Test
    public void setsOfALicence() throws Exception {
        // Each set is read through its own field name, such as topic, id or countryName.
        assertEquals(asList("markets"), values(client.getContentSet(ticket, "acme/licenses/markets"), "topic"));
        assertEquals(asList("terminal"), values(client.getSoftwareComponentSet(ticket, "acme/licenses/markets"), "id"));
        assertEquals(asList("Germany"), values(client.getContentSet(ticket, "acme/licenses/countries"), "countryName"));
    }
}
