/*
 * Typed configuration interface whose getters are resolved by key; constants such as
 * MAX_RETRY_COUNT supply defaults for the matching getters.
 */
package com.sytatix.util.config;

import java.util.Map;

/**
 * Typed configuration of the tests, read from market.data.properties.
 */
public interface MarketDataConfig extends Configuration {

    int MAX_RETRY_COUNT = 3;
    boolean ENABLED = false;
    String HOST = null;

    String getHost();

    int getMaxRetryCount();

    long getTimeoutMs();

    boolean isEnabled();

    String[] getFeeds();

    int[] getPorts();

    Map<String, String> getLimits();
}
