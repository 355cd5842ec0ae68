/*
 * Checks ConfigurationFactory's typed configurations. A value comes from a system property first,
 * then the properties file, then an interface constant, and get returns a cached instance. The
 * second test covers a missing file, missing or unparsable values, and getters that verify
 * rejects.
 */
package com.sytatix.util.config;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.MissingResourceException;

import org.junit.Test;

public class ConfigurationFactoryTest {

    /**
     * MarketDataConfig's keys start with this prefix, its package name followed by "market.data.",
     * as the config prefix check shows.
     */
    private static final String PREFIX = "com.sytatix.util.config.market.data.";

    /**
     * Has a CONFIG_PREFIX but no backing file, so its count is looked up as "missing.count".
     */
    public interface MissingConfig extends Configuration {
        String CONFIG_PREFIX = "missing";

        int getCount();
    }

    /**
     * A getter with a parameter, which verify is expected to reject.
     */
    public interface ArgumentConfig extends Configuration {
        String CONFIG_FILENAME = "market.data.properties";

        String getName(int index);
    }

    /**
     * A getter returning Object, which verify reports as an unsupported return type.
     */
    public interface UnsupportedConfig extends Configuration {
        String CONFIG_FILENAME = "market.data.properties";

        Object getThing();
    }

    @Test
    public void typedConfigurationResolvesSystemThenFileThenConstant() {
        // Set before the first lookup and cleared in finally so that later lookups and tests see
        // the file value again.
        System.setProperty(PREFIX + "timeout.ms", "7");
        try {
            MarketDataConfig config = ConfigurationFactory.getAndVerify(MarketDataConfig.class, false);
            // get must return the very instance that getAndVerify created.
            assertSame(config, ConfigurationFactory.get(MarketDataConfig.class));
            assertEquals("com.sytatix.util.config.market.data", config.getConfigPrefix());
            // 7 comes from the system property, 5 from the file in place of the constant 3, and
            // null from the HOST constant.
            assertEquals(7L, config.getTimeoutMs());
            assertEquals(5, config.getMaxRetryCount());
            assertNull(config.getHost());
            assertArrayEquals(new String[] {"a", "b", "c"}, config.getFeeds());
            assertArrayEquals(new int[] {80, 443}, config.getPorts());
            assertEquals("2=3", config.getLimits().get("y"));
            List<String> listing = Arrays.asList(config.getConfigProperties());
            // The listing is sorted by key, and each entry is tagged with its source: INTERFACE,
            // the file name or SYSTEM_PROPERTY. Arrays are shown as [a,b,c], and a null string as
            // 'null'.
            assertEquals(Arrays.asList(PREFIX + "enabled=false [INTERFACE]", PREFIX + "feeds=[a,b,c] [market.data.properties]",
                    PREFIX + "host='null' [INTERFACE]"), listing.subList(0, 3));
            assertTrue(listing.contains(PREFIX + "timeout.ms=7 [SYSTEM_PROPERTY]"));
        } finally {
            System.clearProperty(PREFIX + "timeout.ms");
        }
        // After the property is cleared, the same cached configuration gives the file's 2500, so
        // values are looked up on each call rather than fixed at creation.
        assertEquals(2500L, ConfigurationFactory.get(MarketDataConfig.class).getTimeoutMs());
    }

    @Test
    public void verificationAndLoadFailures() {
        // Without a file, get throws MissingResourceException, while the form with true still
        // returns a configuration.
        assertThrows(MissingResourceException.class, () -> ConfigurationFactory.get(MissingConfig.class));
        MissingConfig missing = ConfigurationFactory.get(MissingConfig.class, true);
        // With no value found, the int getter is expected to throw NullPointerException.
        assertThrows(NullPointerException.class, () -> missing.getCount());
        assertVerifyFails(missing, "missing.count: property not found");
        // "x1" is set only to make parsing as an int fail, and is removed in finally.
        System.setProperty("missing.count", "x1");
        try {
            assertVerifyFails(missing, "could not parse as int");
        } finally {
            System.clearProperty("missing.count");
        }
        assertVerifyFails(ConfigurationFactory.get(ArgumentConfig.class), "must have zero arguments");
        assertVerifyFails(ConfigurationFactory.get(UnsupportedConfig.class), "java.lang.Object is not a supported return type");
    }

    /**
     * verify must throw VerificationException, and its message must end with the given reason.
     */
    private static void assertVerifyFails(Configuration config, String reason) {
        String message = assertThrows(VerificationException.class, () -> config.verify()).getMessage();
        assertTrue(message, message.endsWith(reason));
    }
}
