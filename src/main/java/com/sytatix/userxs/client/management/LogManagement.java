/*
 * Exposes, as a JMX bean, an operation that changes the level of a named Log4J logger while the
 * program runs. The single instance is registered by ClientManagementServices under
 * "UserXSClient:type=LogManagement". The static terminate removes that registration again.
 */
package com.sytatix.userxs.client.management;

import com.sytatix.userxs.common.LogBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.Log4JLogger;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogManagement implements LogManagementMBean {
    private static final Log log = LogFactory.getLog(LogManagement.class);

    // Declare a MBean name and the associated instance handler
    private static final String mbeanName = ClientManagementServices.constructMBeanName("LogManagement");

    private static final LogManagement instance = new LogManagement();

    private LogManagement() {
    }

    public static LogManagement getInstance() {
        return instance;
    }

    @Override
    public void setLevel(String name, String level) {
        // A null name or level fails here with a NullPointerException, before any validation.
        name = name.trim();
        level = level.trim();

        // The level is matched without regard to case against six names, so values such as "ALL"
        // or "OFF" are rejected.
        if ("trace".equalsIgnoreCase(level) || "debug".equalsIgnoreCase(level) || "info".equalsIgnoreCase(level) || "warn".equalsIgnoreCase(level) || "error".equalsIgnoreCase(level) || "fatal".equalsIgnoreCase(level)) {
            Log theLog = LogFactory.getLog(name);
            // Only a commons-logging Log backed by Log4J exposes the underlying Logger whose level
            // can be set.
            if (theLog instanceof Log4JLogger) {
                Log4JLogger log4jLogger = (Log4JLogger) theLog;
                // The whitelist above guarantees Level.toLevel gets a name it recognizes, so its
                // fallback level is never used here.
                Level l = Level.toLevel(level);
                Logger log4jLogger2 = log4jLogger.getLogger();
                log4jLogger2.setLevel(l);
                log.warn(LogBuilder.message("Changed log level for logger with name '" + name + "' to " + level));
            }
            else {
                throw new UnsupportedOperationException("This operation is currently only supported for Log4J loggers");
            }
        }

        else {
            throw new IllegalArgumentException("Level should be 'trace', 'debug', 'info', 'warn', 'error' or 'fatal', was: " + level);
        }
    }

    //
    // ----------------------
    // Below are all Lifecycle methods, only implement when needed
    // ----------------------
    //

    public static void terminate() {
        // Explicitly clean up MBean
        ClientManagementServices.unregisterMBean(mbeanName);
    }

    @Override
    public String getMBeanName() {
        return mbeanName;
    }
}
