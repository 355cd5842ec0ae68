/*
 * Lets the registration code ask a managed bean for its object name.
 */
package com.sytatix.userxs.client.management;

public interface NamedMBean {
    String getMBeanName();
}
