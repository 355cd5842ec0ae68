/*
 * Checks that Countries can be obtained by subclassing CountriesClient so that it reads the
 * directory through an account ticket. The JUnit rule prepares the store before the ticket is
 * opened and the content set is loaded. The anonymous subclass only hands that ticket back.
 * Lookups cover names, ISO codes, time zones and alternative names.
 */
package com.sytatix.userxs.directory.objects;

import static org.junit.Assert.*;

import com.sytatix.userxs.client.service.StandIn;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.standin.Seed;

import java.io.ByteArrayInputStream;

import org.junit.Rule;
import org.junit.Test;

public class CountriesClientTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void countriesComeFromTheDirectoryThroughASubclass() throws Exception {
        final AccountTicket ticket = StandIn.open(StandIn.JDOE);
        // Loads one Iceland content set into the store; the assertion on getAllCountries shows it
        // is not part of the returned list, which stays France, Germany and Japan.
        Seed.load(StandIn.store(), new ByteArrayInputStream(("ContentSet acme/sets/iceland pcp=definitions/content/countries"
            + "{countryName=Iceland;isoCode=is|isl;defaultTimezone=Atlantic/Reykjavik}\n").getBytes("UTF-8")));
        Countries countries = Countries.getInstance(new CountriesClient() {
            public AccountTicket getAccountTicket() {
                return ticket;
            }
        });
        assertEquals("[France, Germany, Japan]", countries.getAllCountries().toString());
        assertTrue(countries.isValidCountry("Japan"));
        assertFalse(countries.isValidCountry("Atlantis"));
        assertEquals("Europe/Berlin", countries.getDefaultTimezoneForCountry("Germany"));
        // The three-letter code "FRA" is accepted; a null code yields null instead of an
        // exception.
        assertEquals("France", countries.getCountryForIsoCode("FRA"));
        assertEquals("Japan", countries.translateAlternativeName("Nippon"));
        assertNull(countries.getCountryForIsoCode(null));
    }
}
