/*
 * Checks the dynamic authorization client against tickets opened once for the whole class. It
 * covers the licensed content and software component sets, how those sets are cached per ticket,
 * valid rules and licences filtered by class name, most significant properties, and the refusal of
 * a null ticket. Each client call takes the queried account's ticket first and the admin ticket
 * second. The tests share these tickets and their caches. The caching test undoes its licence
 * change in a finally block, so the other tests see the same licences whatever order they run in.
 */
package com.sytatix.userxs.client.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sytatix.userxs.client.ClientLib;
import com.sytatix.userxs.client.cache.AccountCache;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.License;
import com.sytatix.userxs.directory.objects.interfaces.NamedLicense;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.directory.objects.interfaces.PropertyRule;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import org.junit.BeforeClass;
import org.junit.Test;

public class DynamicAuthorizationServiceClientTest extends StandInClients {

    /**
     * One singleton client is shared by every test, so any cache it keeps for a ticket carries
     * over from one test to the next.
     */
    private static final DynamicAuthorizationServiceClient client = DynamicAuthorizationServiceClient.getInstance();
    private static AccountTicket jdoe, asmith, secura;

    /**
     * Runs once before any test, so all tests reuse the same three tickets and whatever has been
     * cached for them.
     */
    @BeforeClass
    public static void logon() throws Exception {
        jdoe = logon(JDOE, "Secret-123");
        asmith = logon(ASMITH, "Secret-456");
        secura = logon(ADMIN, "Admin-789");
    }

    @Test
    public void licensedSetsOfTheAccountOfTheTicket() throws Exception {
        // Each set is reduced to the values of one property, such as the topic "markets" for jdoe
        // or the country name "Germany" for asmith.
        assertEquals(asList("markets"), values(client.getLicensedContentSet(jdoe, secura), "topic"));
        assertEquals(asList("terminal"), values(client.getLicensedSoftwareComponentSet(jdoe, secura), "id"));
        assertEquals(asList("Germany"), values(client.getLicensedContentSet(asmith, secura), "countryName"));
        ContentSet rates = lookup(jdoe, "acme/sets/rates");
        // Restricting to the rates set gives an empty list, because jdoe holds no rates licence
        // unless the caching test has issued one.
        assertEquals(asList(), values(client.getLicensedContentSet(jdoe, secura, rates), "topic"));
        SoftwareComponentSet terminal = lookup(jdoe, "acme/sets/terminal");
        assertEquals(asList("terminal"), values(client.getLicensedSoftwareComponentSet(jdoe, secura, terminal), "id"));
    }

    @Test
    public void setsAreCachedForTheTicketUntilTheCacheIsCleared() throws Exception {
        // This first call fills jdoe's cache before the licence is issued, so the next query still
        // answers from the old set.
        client.getLicensedContentSet(jdoe, secura);
        AuthorizationManagementServiceClient.getInstance().issueLicense(jdoe, "acme/licenses/rates");
        try {
            assertEquals(asList("markets"), values(client.getLicensedContentSet(jdoe, secura), "topic"));
            // Clearing the caches makes the next call fetch again, so the new "rates" topic
            // appears beside "markets".
            ClientLib.clearCaches(jdoe);
            assertEquals(asList("markets", "rates"), values(client.getLicensedContentSet(jdoe, secura), "topic"));
        } finally {
            // Revoking and clearing again restores the single "markets" topic for jdoe that the
            // other tests expect.
            AuthorizationManagementServiceClient.getInstance().revokeLicense(jdoe, "acme/licenses/rates");
            ClientLib.clearCaches(jdoe);
        }
    }

    @Test
    public void validRulesAndLicencesAreFilteredByClassAndCachedAsEntities() throws Exception {
        // Filters by rule class and entity class name; of asmith's rules, only display-example
        // passes.
        assertEquals(asList("acme/rules/display-example"), names(client.getValidRules(asmith, secura, PropertyRule.class.getName(), Organization.class.getName()), false));
        assertEquals(asList("acme/licenses/countries", "acme/licenses/broken"), names(client.getValidLicenses(asmith, secura, NamedLicense.class.getName(), null), false));
        // The display-staff rule is not in the filtered result, yet it is found in asmith's
        // account cache.
        assertNotNull(AccountCache.getCache(asmith).getEntity("acme/rules/display-staff"));
        try {
            // An unknown entity class name raises InvalidClassException, and fail() guards against
            // the call succeeding.
            client.getValidLicenses(asmith, secura, License.class.getName(), "no.such.Entity");
            fail();
        } catch (InvalidClassException expected) {
        }
    }

    @Test
    public void mostSignificantProperties() throws Exception {
        // The same definition yields a different theme per account: "blue" for jdoe and "dark" for
        // asmith.
        assertEquals(asList("blue"), values(client.getMostSignificantPropertiesByDefinition(jdoe, secura, "definitions/properties/display", false), "theme"));
        assertEquals(asList("dark"), values(client.getMostSignificantPropertiesByDefinition(asmith, secura, "definitions/properties/display", false), "theme"));
    }

    @Test
    public void aMissingTicketIsRefused() throws Exception {
        try {
            client.getLicensedContentSet(jdoe, null);
            fail();
        } catch (InvalidTicketException expected) {
        }
    }
}
