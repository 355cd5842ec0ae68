/*
 * Checks that a market.data.properties file in the working directory wins over the classpath copy.
 * The handler reports a file: location, and the retry count reads the file's 9 instead of the
 * classpath value.
 */
package com.sytatix.util.config.internal;

import static org.junit.Assert.*;

import com.sytatix.util.config.MarketDataConfig;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class ConfigurationHandlerTest {

    @Test
    public void workingDirectoryFileWinsOverClasspath() throws Exception {
        File file = new File("market.data.properties");
        FileWriter writer = new FileWriter(file);
        writer.write("com.sytatix.util.config.market.data.max.retry.count=9\n");
        writer.close();
        try {
            // The handler is created after the file is written, so it finds the working-directory
            // copy.
            ConfigurationHandler handler = new ConfigurationHandler(MarketDataConfig.class, false);
            assertTrue(handler.getConfigLocation().toString().startsWith("file:"));
            assertEquals(9, handler.getProperty(MarketDataConfig.class.getMethod("getMaxRetryCount")));
        } finally {
            // Deleted in finally, so a leftover file cannot override the classpath copy in other
            // tests.
            file.delete();
        }
    }
}
