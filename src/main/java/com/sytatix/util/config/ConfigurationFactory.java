package com.sytatix.util.config;

import com.sytatix.util.config.internal.ConfigurationHandler;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * Singleton that creates and caches configuration proxies.
 */
public class ConfigurationFactory
{

    /**
     * Singleton instance.
     */
    private static final ConfigurationFactory instance = new ConfigurationFactory();

    /**
     * @return get singleton instance
     */
    public static ConfigurationFactory instance()
    {
        return instance;
    }

    /**
     * Equivalent to: ConfigurationFactory.instance().getConfigUnchecked(configInterface, allowMissingPropertiesFile);
     * followed by: .verify();
     * 
     * @param configInterface
     *            configuration interface
     * @param allowMissingPropertiesFile
     *            a missing properties-file does not result in an exception
     * @return configuration instance
     */
    public static <T extends Configuration> T getAndVerify(final Class<T> configInterface, final boolean allowMissingPropertiesFile)
    {
        // Verification runs on every call, even when the proxy comes from the cache. Its
        // VerificationException is unchecked and reaches the caller unchanged.
        final T config = get(configInterface, allowMissingPropertiesFile);
        config.verify();
        return config;
    }

    /**
     * Equivalent to get(configInterface, false)
     * 
     * @param configInterface
     *            configuration interface
     * @return configuration instance
     * @throws MissingResourceException
     *             if the configuration could not be loaded
     * @see ConfigurationFactory#get(Class, boolean)
     */
    public static <T extends Configuration> T get(final Class<T> configInterface) throws MissingResourceException
    {

        return ConfigurationFactory.instance().getConfigUnchecked(configInterface, false);
    }

    /**
     * Equivalent to: ConfigurationFactory.instance().getConfigUnchecked(configInterface, allowMissingPropertiesFile);
     * 
     * @param configInterface
     *            configuration interface
     * @param allowMissingPropertiesFile
     *            a missing properties-file does not result in an exception
     * @return configuration instance
     * @throws MissingResourceException
     *             if the configuration could not be loaded
     * @see ConfigurationFactory#getConfigUnchecked(Class, boolean)
     */
    public static <T extends Configuration> T get(final Class<T> configInterface, final boolean allowMissingPropertiesFile)
            throws MissingResourceException
    {

        return instance().getConfigUnchecked(configInterface, allowMissingPropertiesFile);
    }

    /**
     * Reference to configuration-instances is stored here.
     */
    private Reference<Map<Class<? extends Configuration>, Configuration>> ref;

    /**
     * Constructor.
     */
    protected ConfigurationFactory()
    {
        super();
        // The cache is only softly reachable, so the garbage collector may clear it under memory
        // pressure. A later call then builds a new proxy, so two calls for the same interface are
        // not guaranteed to return the same instance.
        this.ref = new SoftReference<Map<Class<? extends Configuration>, Configuration>>(

                new HashMap<Class<? extends Configuration>, Configuration>());
    }

    /**
     * Returns configuration instance without any checks declaring exceptions
     * 
     * @param cls
     *            configuration interface
     * @param allowMissingPropertiesFile
     *            a missing properties-file does not result in an exception
     * @return configuration instance
     * @throws MissingResourceException
     *            wrapped exception on additional checked exceptions
     * @see ConfigurationFactory#getConfig(Class, boolean)
     */
    public <T extends Configuration> T getConfigUnchecked(final Class<T> cls, final boolean allowMissingPropertiesFile)
            throws MissingResourceException
    {

        try
        {
            return getConfig(cls, allowMissingPropertiesFile);
        }
        catch (final IOException ioe)
        {
            // Only the message and the interface name are carried over, with "n/a" as the key. The
            // IOException is not attached as the cause.
            throw new MissingResourceException(ioe.getMessage(), cls.getName(), "n/a");
        }
    }

    /**
     * Returns configuration instance without any checks declaring exceptions
     * 
     * @param cls
     *            configuration interface
     * @return configuration instance
     * @throws MissingResourceException
     *            wrapped exception on additional checked exceptions
     * @see ConfigurationFactory#getConfigUnchecked(Class, boolean)
     */
    public <T extends Configuration> T getConfigUnchecked(final Class<T> cls)
            throws MissingResourceException
    {

        return getConfigUnchecked(cls, false);
    }

    /**
     * see getConfig(Class, false).
     * 
     * @param cls
     *            configuration interface
     * @return Instance of T
     * @throws IOException
     *             if the configuration could not be loaded
     */
    public <T extends Configuration> T getConfig(final Class<T> cls)
            throws IOException
    {

        return getConfig(cls, false);
    }

    /**
     * 
     * @param cls
     *            configuration interface
     * @param allowMissingPropertiesFile
     *            a missing properties-file does not result in an IOException.
     * @return Instance of T
     * @throws IOException
     *             if the configuration could not be loaded
     */
    public <T extends Configuration> T getConfig(final Class<T> cls, final boolean allowMissingPropertiesFile)
            throws IOException
    {

        try
        {
            // Lookup and creation happen under one lock, so one strictly loaded proxy is cached per
            // interface for each cache map. getConfigurations also locks on this, which is allowed because Java
            // locks are reentrant. The local variable keeps the map strongly reachable until the
            // put, so the new entry cannot be lost to a clearing in between.
            synchronized (this)
            {
                final Map<Class<? extends Configuration>, Configuration> map = getConfigurations();
                // The map only ever holds a value created for its own key, so this cast cannot
                // fail. A missing entry stays null.
                T cfg = cls.cast(map.get(cls));

                if (null == cfg)
                {
                    // If creation throws, nothing is cached and the next call tries again.
                    cfg = initConfig(cls, allowMissingPropertiesFile);
                    // Only strictly loaded proxies are cached, so a later strict call still checks the file.
                    if (!allowMissingPropertiesFile)
                    {
                        map.put(cls, cfg);
                    }
                }

                return cfg;
            }
        }
        catch (IOException e)
        {
            throw e;
        }
    }

    /**
     * Creates a proxy instance for the given configuration interface.
     * 
     * @param cls
     *            configuration interface
     * @param allowMissingPropertiesFile
     *            a missing properties-file does not result in an IOException.
     * @return proxy implementing the configuration interface
     * @throws IOException
     *             if the configuration could not be loaded
     */
    protected <T extends Configuration> T initConfig(final Class<T> cls, final boolean allowMissingPropertiesFile)
            throws IOException
    {
        final ConfigurationHandler handler = new ConfigurationHandler(cls, allowMissingPropertiesFile);
        // The proxy is defined in the interface's own class loader and implements only that
        // interface. Every call on it, including verify, goes to the handler.
        final T cfg = cls.cast(Proxy.newProxyInstance(cls.getClassLoader(), new Class[]
        {
                cls
        }, handler));

        return cfg;
    }

    /**
     * gets a map of configurations. If not already set, a new one is generated.
     * 
     * @return Map of configurations
     */
    protected synchronized Map<Class<? extends Configuration>, Configuration> getConfigurations()
    {
        Map<Class<? extends Configuration>, Configuration> map = ref.get();

        // The cache was cleared, so start empty. Proxies handed out earlier are no longer tracked.
        if (null == map)
        {
            map = new HashMap<Class<? extends Configuration>, Configuration>();
            ref = new SoftReference<Map<Class<? extends Configuration>, Configuration>>(map);
        }

        return map;
    }

}
