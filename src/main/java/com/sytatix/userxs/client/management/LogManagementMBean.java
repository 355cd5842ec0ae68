/*
 * JMX management interface for LogManagement, exposing one level-changing operation.
 */
package com.sytatix.userxs.client.management;

public interface LogManagementMBean extends NamedMBean {
    public void setLevel(String name, String level);
}
