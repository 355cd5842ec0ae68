/*
 * Checks ConfigurationProperties loading into a bean. Settings names the resources to read, and
 * its setters take the parsed values. The tests cover merging two resources, prefix-filtered
 * views, loading from a Properties object with a prefix, and the failures for an unparsable value,
 * a missing resource and saving.
 */
package com.sytatix.util.config;

import static org.junit.Assert.*;

import com.sytatix.util.ResourceLocatorException;

import java.util.Properties;

import org.junit.Test;

public class ConfigurationPropertiesTest {

    /**
     * Each property is applied through a setter of the matching name. getPropertyResources
     * supplies the classpath names that loadConfiguration reads.
     */
    public static class Settings extends ConfigurationProperties {
        private final String[] resources;
        private int count;
        private String name;
        private boolean on;

        Settings(String... resources) {
            this.resources = resources;
        }

        protected String[] getPropertyResources() {
            return resources;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOn(boolean on) {
            this.on = on;
        }
    }

    @Test
    public void loadsMergedResourcesIntoBean() {
        Settings settings = new Settings("/settings-a.properties", "/settings-b.properties");
        settings.loadConfiguration();
        // The values are expected after loading both resources together.
        assertEquals(2, settings.count);
        assertEquals("first", settings.name);
        assertTrue(settings.on);
        // With true, the "db." prefix is stripped and exactly two keys remain. With false, the
        // full names such as "db.user" are kept.
        Properties db = settings.getProperties("db", true);
        assertEquals("jdbc:x", db.getProperty("url"));
        assertEquals(2, db.size());
        assertEquals("sa", settings.getProperties("db", false).getProperty("db.user"));

        Properties props = new Properties();
        props.setProperty("app.count", "5");
        props.setProperty("count", "6");
        // With prefix "app", "app.count" (5) wins over the plain "count" (6).
        settings.loadConfiguration("app", props);
        assertEquals(5, settings.count);
        // name is absent after this load, so loading from props replaces the properties of the
        // earlier resources.
        assertNull(settings.getProperty("name"));
    }

    @Test
    public void failures() {
        Properties props = new Properties();
        props.setProperty("count", "many");
        // "many" cannot be parsed as the int that count needs, so loading throws
        // ConfigurationException.
        assertThrows(ConfigurationException.class, () -> new Settings().loadConfiguration(props));
        assertThrows(ResourceLocatorException.class, () -> new Settings("/no-such.properties").loadConfiguration());
        assertThrows(UnsupportedOperationException.class, () -> new Settings().saveConfiguration());
    }
}
