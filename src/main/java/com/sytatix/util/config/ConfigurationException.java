package com.sytatix.util.config;

/**
 * Indicates a configuration that cannot be loaded, saved or applied.
 */
public class ConfigurationException extends RuntimeException
{

    private static final long serialVersionUID = -4401371185727035514L;

    public ConfigurationException(final String message)
    {
        super(message);
    }

    public ConfigurationException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
