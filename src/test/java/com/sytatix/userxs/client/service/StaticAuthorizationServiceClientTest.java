package com.sytatix.userxs.client.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sytatix.userxs.authorization.api.GetSFTPEntitlements2Parameters;
import com.sytatix.userxs.authorization.api.GetSFTPEntitlementsParameters;
import com.sytatix.userxs.authorization.api.GetSFTPEntitlementsResult;
import com.sytatix.userxs.client.ClientLib;
import com.sytatix.userxs.client.cache.AccountCache;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.EntityDenyRule;
import com.sytatix.userxs.directory.objects.interfaces.License;
import com.sytatix.userxs.directory.objects.interfaces.NamedLicense;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.directory.objects.interfaces.PropertyRule;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class StaticAuthorizationServiceClientTest extends StandInClients {

    /**
     * A singleton whose caches persist across tests, which is why tests that change data clear
     * them.
     */
    private static final StaticAuthorizationServiceClient client = StaticAuthorizationServiceClient.getInstance();
    private static AccountTicket ticket;

    @BeforeClass
    public static void logon() throws Exception {
        ticket = logon(JDOE, "Secret-123");
    }

    @Test
    public void licensedAndOfferedSetsOfAnAccount() throws Exception {
        assertEquals(asList("markets"), values(client.getLicensedContentSet(ticket, JDOE), "topic"));
        assertEquals(asList("terminal"), values(client.getLicensedSoftwareComponentSet(ticket, JDOE), "id"));
        assertEquals(asList("rates"), values(client.getOfferedContentSet(ticket, JDOE, null), "topic"));
        assertEquals(asList("reports"), values(client.getOfferedSoftwareComponentSet(ticket, JDOE, null), "id"));
        assertEquals(asList("Germany"), values(client.getLicensedContentSet(ticket, ASMITH), "countryName"));
    }

    @Test
    public void aFilterSetKeepsOnlyWhatItHolds() throws Exception {
        assertEquals(asList("markets"), values(client.getLicensedContentSet(ticket, JDOE, lookup(ticket, "acme/sets/markets")), "topic"));
        // JDOE's licensed content holds only markets, so narrowing it by the rates set leaves an
        // empty list, while the offered set does hold rates.
        assertEquals(asList(), values(client.getLicensedContentSet(ticket, JDOE, lookup(ticket, "acme/sets/rates")), "topic"));
        assertEquals(asList("rates"), values(client.getOfferedContentSet(ticket, JDOE, lookup(ticket, "acme/sets/rates")), "topic"));
        SoftwareComponentSet terminal = lookup(ticket, "acme/sets/terminal");
        assertEquals(asList("terminal"), values(client.getLicensedSoftwareComponentSet(ticket, JDOE, terminal), "id"));
        assertEquals(asList(), values(client.getOfferedSoftwareComponentSet(ticket, JDOE, terminal), "id"));
    }

    @Test
    public void setsAreCachedUntilTheCacheIsCleared() throws Exception {
        // Both sets are read first so they are cached before the licence is issued, which makes
        // the stale read below observable.
        client.getLicensedContentSet(ticket, JDOE);
        client.getOfferedContentSet(ticket, JDOE, null);
        AuthorizationManagementServiceClient.getInstance().issueLicense(ticket, "acme/licenses/rates");
        try {
            // The cached set still lacks rates although the server now licenses it.
            assertEquals(asList("markets"), values(client.getLicensedContentSet(ticket, JDOE), "topic"));
            ClientLib.clearCaches(ticket);
            assertEquals(asList("markets", "rates"), values(client.getLicensedContentSet(ticket, JDOE), "topic"));
            // Once rates is licensed the test expects it to leave the offered content set, which
            // becomes empty.
            assertEquals(asList(), values(client.getOfferedContentSet(ticket, JDOE, null), "topic"));
        } finally {
            // Revoking in finally restores the server data even when an assertion fails, so other
            // tests see the original licences.
            AuthorizationManagementServiceClient.getInstance().revokeLicense(ticket, "acme/licenses/rates");
        }
        // Clearing again drops the cached set that still contains rates.
        ClientLib.clearCaches(ticket);
        assertEquals(asList("markets"), values(client.getLicensedContentSet(ticket, JDOE), "topic"));
    }

    @Test
    public void rebindingACachedLicenceClearsTheSets() throws Exception {
        // The software component set is cached before the rebind, so the next assertion shows that
        // rebinding a licence through the client clears the cached sets without clearCaches.
        client.getLicensedSoftwareComponentSet(ticket, JDOE);
        License license = client.getValidLicenses(ticket, JDOE, null, null)[0].getLicense();
        DirectoryEntityReference[] rules = license.getRules();
        // Keeps the licence's first two rules and adds the reports rule; the original array is
        // kept to put back in finally.
        license.setRules(new DirectoryEntityReference[] { rules[0], rules[1], new DirectoryEntityReferenceVO("acme/rules/reports") });
        DirectoryServiceClient.getInstance().rebind(ticket, license);
        try {
            assertEquals(asList("terminal", "reports"), values(client.getLicensedSoftwareComponentSet(ticket, JDOE), "id"));
        } finally {
            license.setRules(rules);
            DirectoryServiceClient.getInstance().rebind(ticket, license);
            // Restores the licence's rules and clears the caches so later tests start from the
            // original data.
            ClientLib.clearCaches(ticket);
        }
    }

    @Test
    public void validRulesAndLicencesAreFilteredByClass() throws Exception {
        // A null class name applies no filter on that side, as the second and third calls show;
        // the third also shows that a rule returned twice is listed twice.
        assertEquals(asList("acme/rules/display-example"), names(client.getValidRules(ticket, ASMITH, PropertyRule.class.getName(), Organization.class.getName()), false));
        assertEquals(asList("acme/rules/display-example", "acme/rules/display-staff"),
            names(client.getValidRules(ticket, ASMITH, null, AccountGroup.class.getName()), false));
        assertEquals(asList("acme/rules/no-japan", "acme/rules/broken", "acme/rules/broken"),
            names(client.getValidRules(ticket, ASMITH, EntityDenyRule.class.getName(), null), false));
        assertEquals(asList("acme/licenses/markets"), names(client.getValidLicenses(ticket, JDOE, NamedLicense.class.getName(), null), false));
        // Listing valid rules leaves the rule entities in the ticket's account cache.
        assertNotNull(AccountCache.getCache(ticket).getEntity("acme/rules/display-staff"));
    }

    @Test
    public void unknownClassesAreRefused() throws Exception {
        // Each pair must be refused: an empty name, an unknown class, a licence class where a rule
        // class is expected, and a non-directory class as the second filter; the failure message
        // names the pair.
        for (String[] classes : new String[][] { { "", null }, { "no.such.Rule", null }, { License.class.getName(), null }, { null, String.class.getName() } }) {
            try {
                client.getValidRules(ticket, JDOE, classes[0], classes[1]);
                fail(asList(classes).toString());
            } catch (InvalidClassException expected) {
            }
        }
        try {
            client.getValidLicenses(ticket, JDOE, PropertyRule.class.getName(), null);
            fail();
        } catch (InvalidClassException expected) {
        }
    }

    @Test
    public void mostSignificantPropertiesComeFromTheAccountThenItsGroupThenItsOrganization() throws Exception {
        List<Object> themes = new ArrayList<Object>();
        for (String account : new String[] { JDOE, ASMITH, ADMIN, PMARTIN }) {
            // Four accounts give three themes, so one account yields none; the order of the
            // expected list follows the loop's account order.
            themes.addAll(values(client.getMostSignificantPropertiesByDefinition(ticket, account, "definitions/properties/display", false), "theme"));
        }
        assertEquals(asList("blue", "dark", "light"), themes);
    }

    @Test
    public void sftpEntitlementsOfAUser() throws Exception {
        GetSFTPEntitlementsResult result = client.getSFTPEntitlements(new GetSFTPEntitlementsParameters(JDOE, "terminal", "Secret-123"));
        assertEquals(asList("terminal"), asList(result.getLicensedSoftwareComponentIds()));
        assertEquals(asList("markets"), values(result.getLicensedContentSet(), "topic"));
        // Entitlements for ASMITH are requested with ADMIN's name and password, and the settings
        // are limited to the named definition.
        GetSFTPEntitlements2Parameters parameters = new GetSFTPEntitlements2Parameters(ASMITH, "terminal", ADMIN, "Admin-789");
        parameters.setSettingsDefinitionNames(new String[] { "definitions/properties/display" });
        assertEquals("dark", values(client.getSFTPEntitlements2(parameters).getSettings(), "theme").get(0));
    }
}
