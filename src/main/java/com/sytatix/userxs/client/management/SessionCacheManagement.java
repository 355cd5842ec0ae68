package com.sytatix.userxs.client.management;

import com.sytatix.userxs.client.cache.SessionCache;

/**
 * JMX bean that passes ticket clearing straight to SessionCache. terminate unregisters it under
 * the same name that getMBeanName reports for registration.
 */
public class SessionCacheManagement implements SessionCacheManagementMBean {
    // Declare a MBean name and the associated instance handler
    public static final String mbeanName = ClientManagementServices.constructMBeanName("SessionCacheManagement");
    private static final SessionCacheManagement instance = new SessionCacheManagement();

    private SessionCacheManagement() {
    }

    public static SessionCacheManagement getInstance() {
        return instance;
    }

    //
    // ----------------------
    // Below are all MBean methods
    // ----------------------
    //

    @Override
    public boolean clearValidTicket(String ticketId) {
        return SessionCache.clearValidTicket(ticketId);
    }

    @Override
    public boolean clearAllValidTickets() {
        return SessionCache.clearAllValidTickets();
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
