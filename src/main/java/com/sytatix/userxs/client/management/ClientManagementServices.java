/*
 * Holds one shared MBeanServer and registers the log-level and session-cache management beans on
 * it, all through static methods. initialize finds or creates the server, registers both beans,
 * and sets the initialized flag only if both succeed; otherwise it undoes a half registration.
 * register and unregisterMBean use whatever server is stored and report failure as false with a
 * warning instead of an exception. terminate has each bean unregister itself, then clears the flag
 * and the server, so initialize can run again. The two initialize methods, terminate and the
 * server lookup are synchronized on the class.
 */
package com.sytatix.userxs.client.management;

import com.sytatix.userxs.common.LogBuilder;

import java.lang.management.ManagementFactory;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientManagementServices {
    private static final Log log = LogFactory.getLog(ClientManagementServices.class);
    /**
     * Domain part of every name built by constructMBeanName.
     */
    private static final String defaultDomain = "UserXSClient";

    /**
     * Set true only when both beans registered; cleared by terminate.
     */
    private static boolean initialized = false;
    /**
     * Server used by register, unregisterMBean and getMBeanServer; null before initialize and
     * after terminate.
     */
    private static MBeanServer mbeanServer;

    private ClientManagementServices() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The given server is stored only when not yet initialized, so a second call keeps the first
     * server. Passing null with nothing stored makes the call fall back to discovery in
     * getAndSetMBeanServer.
     */
    public static synchronized void initialize(MBeanServer mbeanServer) {
        if (!initialized) {
            ClientManagementServices.mbeanServer = mbeanServer;
        }
        initialize();
    }

    public static synchronized void initialize() {
        final String methodName = "initialize";

        if (initialized) {
            if (log.isInfoEnabled()) {
                log.info(LogBuilder.methodName(methodName) + LogBuilder.message("Client Management is already initialized, to initialize again first call terminate() then initialize()"));
            }
            return;
        }

        // Keeps a server that is already stored, such as one passed to initialize(MBeanServer),
        // and otherwise fills the field; the result is read back through the field.
        getAndSetMBeanServer();
        if (mbeanServer != null) {
            if (log.isInfoEnabled()) {
                log.info(LogBuilder.methodName(methodName) + LogBuilder.message("Found MBean server" + mbeanServer));
            }

            // Both beans are always attempted.
            // initialized ends up true only if both registrations succeed.
            boolean logRegistered = register(LogManagement.getInstance());
            boolean sessionRegistered = register(SessionCacheManagement.getInstance());
            // Example: if the log bean registers but the session bean is already registered,
            // register returns true then false, so initialized stays false and the log bean is
            // removed again.
            initialized = logRegistered && sessionRegistered;
            if (!initialized) {
                // Undo a partial registration so a later initialize call can register both again.
                if (logRegistered) {
                    unregisterMBean(LogManagement.getInstance().getMBeanName());
                }
                if (sessionRegistered) {
                    unregisterMBean(SessionCacheManagement.getInstance().getMBeanName());
                }
            }
        } else {
            log.error(LogBuilder.message("No MBeanServer available, cannot initialize MBeans"));
        }
    }

    /**
     * Lookup order is the platform server, then the first server MBeanServerFactory knows of, then
     * a newly created one; the choice is cached in the static field.
     */
    private static synchronized MBeanServer getAndSetMBeanServer() {
        final String metdhoName = "getAndSetMBeanServer";

        if (mbeanServer != null) {
            return mbeanServer;
        }

        // First try to find PlatformMbeanServer
        mbeanServer = ManagementFactory.getPlatformMBeanServer();

        // If not found, try to find another
        if (mbeanServer == null) {
            if (log.isInfoEnabled()) {
                log.info(LogBuilder.methodName(metdhoName) + LogBuilder.message("PlatformMBeanServer not found, looking for another MBeanServer"));
            }

            List<MBeanServer> servers = findAllMBeanServers();
            if (servers != null && servers.size() > 0) {
                mbeanServer = servers.get(0);
                if (log.isInfoEnabled()) {
                    log.info(LogBuilder.methodName(metdhoName) + LogBuilder.message("Found " + servers.size() + " MBeanServers by findAllMBeanServers(), selected MBeanServer " + mbeanServer));
                }
            }
            // Finally try to create it
            else {
                // This could throw exceptions
                mbeanServer = MBeanServerFactory.createMBeanServer();
                if (log.isWarnEnabled()) {
                    log.warn(LogBuilder.message("No MBeanServer found, creating one: " + mbeanServer));
                }
            }
        }
        else {
            if (log.isInfoEnabled()) {
                log.info(LogBuilder.methodName(metdhoName) + LogBuilder.message("Found PlatformMBeanServer " + mbeanServer));
            }
        }

        return mbeanServer;
    }

    /**
     * A null agent id asks MBeanServerFactory for every server it has created in this JVM.
     */
    private static List<MBeanServer> findAllMBeanServers() {
        return MBeanServerFactory.findMBeanServer(null);
    }

    public static MBeanServer getMBeanServer() {
        return mbeanServer;
    }

    /**
     * Returns true only when this call did the registration; a null server, a name already in use,
     * or any exception, such as a malformed name, gives false.
     */
    public static boolean register(NamedMBean mbean) {
        boolean result = false;
        String mbeanName = null;
        if (mbeanServer == null) {
            if (log.isWarnEnabled()) {
                log.warn(LogBuilder.message("Cannot register MBean, MBeanServer is null"));
            }
        }

        else {
            try {
                mbeanName = mbean.getMBeanName();
                ObjectName objectName = constructObjectName(mbean.getMBeanName());
                // An existing registration is left in place rather than replaced.
                if (mbeanServer.isRegistered(objectName)) {
                    if (log.isWarnEnabled()) {
                        log.warn(LogBuilder.message("MBean already registered with name " + mbeanName));
                    }
                } else {
                    mbeanServer.registerMBean(mbean, objectName);
                    result = true;
                }
            } catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn(LogBuilder.message("Exception while registering MBean " + mbeanName) + LogBuilder.exceptionMessage(e));
                }
            }
        }
		return result;
    }

    /**
     * The beans are unregistered before mbeanServer is cleared, because unregisterMBean needs the
     * server. Once the field is cleared, a server given to initialize(MBeanServer) is no longer
     * held, so a later initialize() looks one up again.
     */
    public static synchronized void terminate() {
        SessionCacheManagement.terminate();
        LogManagement.terminate();
        initialized = false;
        mbeanServer = null;
    }

    //
    // Below are a few utility methods
    //
    public static ObjectName constructObjectName(String name) throws MalformedObjectNameException, NullPointerException {
		// The ObjectName constructor throws MalformedObjectNameException for bad syntax and
		// NullPointerException for a null name.
		return new ObjectName(name);
	}
    public static String constructMBeanName(String name) {
        // Example: "LogManagement" becomes "UserXSClient:type=LogManagement".
        return defaultDomain + ":type=" + name;
    }

    /**
     * Any exception gives false, including one for a name that is not registered; it is logged as
     * a warning.
     */
    public static boolean unregisterMBean(String mbeanName) {
        boolean result = false;
        if (mbeanServer == null) {
            if (log.isWarnEnabled()) {
                log.warn(LogBuilder.message("Cannot unregister MBean, MBeanServer is null"));
            }
        }

        else {
            try {
                ObjectName objectName = constructObjectName(mbeanName);
                mbeanServer.unregisterMBean(objectName);
                result = true;
            } catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn(LogBuilder.message("Exception while unregistering MBean " + mbeanName) + LogBuilder.exceptionMessage(e));
                }
            }
        }

        return result;
    }
}
