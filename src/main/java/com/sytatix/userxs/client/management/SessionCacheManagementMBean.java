/*
 * JMX interface for clearing one cached valid ticket or all of them.
 */
package com.sytatix.userxs.client.management;

public interface SessionCacheManagementMBean extends NamedMBean {
    boolean clearValidTicket(String userTicketId);
    boolean clearAllValidTickets();
}
