/*
 * Tests the client configuration singleton: loadConfig hands each known key to its setter, keeps
 * other keys readable through getProperty, refuses an invalid number with ConfigurationException
 * while keeping the old value, and ignores an unknown transport name. getValidationTimeout derives
 * a timeout from the factor and caps it at the maximum. Restore reloads fixed defaults overlaid
 * with the properties saved when the test object was built.
 */
package com.sytatix.userxs.client.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytatix.userxs.client.protocol.TransportProtocol;
import com.sytatix.util.ResourceLocatorException;
import com.sytatix.util.config.ConfigurationException;

import java.io.StringReader;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class ClientConfigurationTest {

    private final ClientConfiguration config = ClientConfiguration.getInstance();
    /**
     * Snapshot taken before the test, merged back in restore.
     */
    private final Properties saved = config.getProperties();

    /**
     * Parses key=value lines the same way a properties file is read.
     */
    private static Properties properties(String text) throws Exception {
        Properties properties = new Properties();
        properties.load(new StringReader(text));
        return properties;
    }

    @After
    @SuppressWarnings("deprecation")
    public void restore() throws Exception {
        // Cleared first, since setUseRMI(true) overrides the transport protocol.
        config.setUseRMI(false);
        Properties defaults = properties("cacheValidationTimeoutFactor=0.3\nmaxCacheValidationTimeout=600000\n"
            + "cacheObjectTimeout=600000\ncacheMaxCount=100\ncacheMaxObjectSize=100\nuseAutomaticTicketRefresh=false\n"
            + "chunkSize=50\ninitializeMBeans=false\nfileSystemResource=false\ntransportProtocol=GLUE_SOAP");
        // Saved values win over the defaults, so keys set before the test come back unchanged.
        defaults.putAll(saved);
        config.loadConfig(defaults);
    }

    @Test
    public void everyKeyReachesItsSetter() throws Exception {
        config.loadConfig(properties("transportProtocol=rmi\ncacheValidationTimeoutFactor=0.5\nmaxCacheValidationTimeout=1000\n"
            + "cacheObjectTimeout=2000\ncacheMaxCount=3\ncacheMaxObjectSize=4\nuseAutomaticTicketRefresh=true\nchunkSize=5\n"
            + "initializeMBeans=true\nfileSystemResource=true\nhttp.url=http://h"));
        // The lower-case value rmi is read as RMI; fileSystemResource is not part of the text form
        // and is checked separately.
        assertEquals("ClientConfiguration{transportProtocol=RMI,cacheValidationTimeoutFactor=0.5,maxCacheValidationTimeout=1000,"
            + "cacheObjectTimeout=2000,cacheMaxCount=3,cacheMaxObjectSize=4,useAutomaticTicketRefresh=true,chunkSize=5,"
            + "initializeMBeans=true}", config.toString());
        assertTrue(config.isFileSystemResource());
        // A key with no setter stays readable through getProperty.
        assertEquals("http://h", config.getProperty("http.url"));
    }

    @Test
    public void validationTimeoutIsTheFactorsShareCapped() {
        // Under the restored settings an argument of 0 yields 270000, while 3000000 is held at the
        // 600000 cap.
        assertEquals(270000, config.getValidationTimeout(0));
        assertEquals(600000, config.getValidationTimeout(3000000));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void badValuesAreRefusedOrIgnored() throws Exception {
        try {
            // A negative count throws, and the earlier value 100 is kept.
            config.loadConfig(properties("cacheMaxCount=-1"));
            fail();
        } catch (ConfigurationException e) {
            assertEquals(100, config.getCacheMaxCount());
        }
        config.setTransportProtocol("DCL");
        // SMTP is not a transport name, so DCL stays; a factor of 0 is accepted and makes the
        // validation timeout 0.
        config.loadConfig(properties("transportProtocol=SMTP\ncacheValidationTimeoutFactor=0"));
        assertEquals(TransportProtocol.DCL, config.getTransportProtocol());
        assertEquals(0, config.getValidationTimeout(0));
        // setUseRMI(true) switches the transport to RMI.
        config.setUseRMI(true);
        assertEquals(TransportProtocol.RMI, config.getTransportProtocol());
        try {
            config.saveConfiguration();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // A resource path that cannot be found throws ResourceLocatorException.
            config.loadConfig("/no-such-client.properties", false);
            fail();
        } catch (ResourceLocatorException expected) {
        }
    }
}
