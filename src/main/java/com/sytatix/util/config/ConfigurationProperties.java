package com.sytatix.util.config;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.util.PropertyUtil;
import com.sytatix.util.ResourceLocator;
import com.sytatix.util.logging.SplunkLogBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A base class for managing configuration objects
 *
 */
public abstract class ConfigurationProperties
{

    /**
     * Contains our loaded properties
     */
    protected final Properties properties = new Properties();

    /**
     * Logger
     */
    protected final Log logger = LogFactory.getLog(getClass());

    /**
     * Set this to true if you want to use filesystem-based resources
     */
    private volatile boolean fileSystemResource = false;

    /**
     * Constructor
     */
    protected ConfigurationProperties()
    {
        super();
    }

    /**
     * Constructor
     * 
     * @param fileSystemResource
     *            true, if the resources are located in the filesystem
     */
    protected ConfigurationProperties(final boolean fileSystemResource)
    {
        super();
        this.fileSystemResource = fileSystemResource;
    }

    /**
     * @return a Log instance for logging messages for this instance
     */
    public Log getLog()
    {
        return logger;
    }

    /**
     * Load the properties from the property resources
     * 
     * @throws IOException
     *             if a resource could not be read
     */
    private synchronized void loadProperties()
            throws IOException
    {
        // clears the contents of the property map
        this.properties.clear();

        final String propertyResources[] = getPropertyResources();

        final ResourceLocator resourceLocator = new ResourceLocator(getClass());
        // The volatile flag is read once, so every resource in one load comes from the same source
        // even if setFileSystemResource runs at the same time.
        final boolean bFileSystemResource = fileSystemResource;

        // Resources are merged in order, and a key in a later resource replaces the same key from
        // an earlier one. Because the map was cleared first, a load replaces all previous values
        // rather than adding to them.
        for (final String resource : propertyResources)
        {
            final Properties tmpProperties = (bFileSystemResource ? resourceLocator.getPropertiesResourceFromFile(resource) : resourceLocator.getPropertiesResourceFromClasspath(resource));
            this.properties.putAll(tmpProperties);
        }

        // The merged properties go through LogBuilder.gdprScramble before they are concatenated
        // into the log message.
        getLog().info(SplunkLogBuilder.message("Configuration loaded from propertyfile(s) '" + Arrays.asList(propertyResources) + "': " + LogBuilder.gdprScramble(properties, false)));
    }

    /**
     * Save the properties to the property resources.
     * Only possible if fileSystemResource = true
     * 
     * @throws IOException
     *             if a resource could not be written
     */
    private synchronized void saveProperties()
            throws IOException
    {
        // This is unchecked rather than an IOException, so saveConfiguration's catch does not wrap
        // it into a ConfigurationException.
        if (!fileSystemResource)
        {
            throw new UnsupportedOperationException("This operation is only supported for file system resources");
        }

        final String propertyResources[] = getPropertyResources();

        for (final String resource : propertyResources)
        {
            // Each resource name is used as a file path. The full merged property set is written
            // to every file, not only the keys that were read from it.
            final File resourceFile = new File(resource);
            final File parentDir = resourceFile.getParentFile();
            if (parentDir != null)
            {
                // If the directory cannot be created, the FileOutputStream below throws
                // FileNotFoundException, which is an IOException.
                parentDir.mkdirs();
            }

            final OutputStream os = new BufferedOutputStream(new FileOutputStream(resource));
            try
            {
                // Properties.store still writes a date comment line even though no comment is
                // given. Closing in finally releases the file even when writing fails.
                properties.store(os, null);
            }
            finally
            {
                os.close();
            }
        }

        getLog().info(SplunkLogBuilder.message("Configuration saved to propertyfile(s) '" + Arrays.asList(propertyResources) + "': " + this));
    }

    /**
     * @return a list of resources from which configuration options are read; later entries
     *         override earlier ones
     */
    protected abstract String[] getPropertyResources();

    /**
     * @return a copy of the properties
     */
    public synchronized Properties getProperties()
    {
        // Returning a copy means callers cannot change the internal state. Entries are copied one
        // by one, so any defaults of the internal object would not carry over.
        final Properties ret = new Properties();
        ret.putAll(properties);
        return ret;
    }

    /**
     * Retrieve a certain property
     * 
     * @param propertyName
     *            name of the property
     * @return the value of the property
     */
    public synchronized String getProperty(final String propertyName)
    {
        return properties.getProperty(propertyName);
    }

    /**
     * Allows using configuration via types
     * This assumes that property-set keys match a bean's properties plus a certain prefix
     * 
     * @param propertyNamePrefix
     *            prefix of the property keys
     * @param configurationInstance
     *            bean to fill
     * @param properties
     *            properties to use
     */
    public synchronized void loadConfiguration(final String propertyNamePrefix, final Object configurationInstance, final Properties properties)
    {
        // clears the contents of the property map
        this.properties.clear();
        // The given object replaces everything loaded before. putAll copies only its direct
        // entries, not its Properties defaults, so keys that exist only as defaults are lost.
        this.properties.putAll(properties);

        PropertyUtil.loadConfiguration(this.properties, propertyNamePrefix, configurationInstance);

        // The check keeps configurationInstance.toString() from running when info logging is off.
        if (getLog().isInfoEnabled())
        {
            getLog().info(SplunkLogBuilder.message("Loaded properties with prefix '" + propertyNamePrefix + "' into configuration: " + configurationInstance));
        }
    }

    /**
     * Allows using configuration via types
     * This assumes that property-set keys match a bean's properties plus a certain prefix
     * 
     * @param propertyNamePrefix
     *            prefix of the property keys
     * @param configurationInstance
     *            bean to fill
     */
    public synchronized void loadConfiguration(final String propertyNamePrefix, final Object configurationInstance)
    {
        // loads the property values into memory
        try
        {
            // loadProperties clears the map first, so a failed read leaves it empty or only partly
            // filled. ConfigurationException is thrown without being declared, so it is unchecked.
            loadProperties();
        }
        catch (final IOException e)
        {
            throw new ConfigurationException("Could not load configuration", e);
        }

        PropertyUtil.loadConfiguration(properties, propertyNamePrefix, configurationInstance);

        if (getLog().isInfoEnabled())
        {
            getLog().info(SplunkLogBuilder.message("Loaded properties with prefix '" + propertyNamePrefix + "' into configuration: " + configurationInstance));
        }
    }

    /**
     * Allows using configuration via types
     * This assumes that property-set keys match a bean's properties
     * 
     * @param configurationInstance
     *            bean to fill
     */
    public synchronized void loadConfiguration(final Object configurationInstance)
    {
        // loads the property values into memory
        try
        {
            loadProperties();
        }
        catch (final IOException e)
        {
            throw new ConfigurationException("Could not load configuration", e);
        }

        // A null prefix means keys are matched to bean properties as they are, with nothing
        // stripped.
        PropertyUtil.loadConfiguration(properties, null, configurationInstance);

        if (getLog().isInfoEnabled())
        {
            getLog().info(SplunkLogBuilder.message("Loaded configuration: " + configurationInstance));
        }
    }

    /**
     * Will load the configuration from the property resources into this instance
     * This assumes that property-set keys match a bean's properties
     */
    public void loadConfiguration()
    {
        // Passing this fills the subclass's own bean properties from its own resources.
        loadConfiguration(this);
    }

    /**
     * Will load the configuration of this instance from the given properties
     * 
     * @param properties
     *            properties to use
     */
    public void loadConfiguration(final Properties properties)
    {
        loadConfiguration(null, this, properties);
    }

    /**
     * Will load the configuration of this instance from the given properties
     * 
     * @param propertyNamePrefix
     *            prefix of the property keys
     * @param properties
     *            properties to use
     */
    public void loadConfiguration(final String propertyNamePrefix, final Properties properties)
    {
        loadConfiguration(propertyNamePrefix, this, properties);
    }

    /**
     * Saves the configuration to the property file using the PropertyConfiguration bean properties
     * for determining values - This assumes that property-set keys match a bean's properties
     * 
     * @param configurationInstance
     *            bean to save
     */
    @Deprecated
    public synchronized void saveConfiguration(final Object configurationInstance)
    {
        // Bean values are written into the in-memory map before the save. If the save fails, the
        // map already holds the new values.
        PropertyUtil.saveConfiguration(properties, null, configurationInstance);

        try
        {
            saveProperties();
        }
        catch (final IOException e)
        {
            throw new ConfigurationException("Could not save configuration", e);
        }

        if (getLog().isInfoEnabled())
        {
            getLog().info(SplunkLogBuilder.message("Saved configuration: " + configurationInstance));
        }
    }

    /**
     * Saves the configuration of this instance to the property file
     */
    @Deprecated
    public synchronized void saveConfiguration()
    {
        saveConfiguration(this);
    }

    /**
     * Assuming key strings have the following format: <prefix>.<key> this method retrieves all keys
     * beginning with prefix and if chopKeyString is true, chops the prefix string (plus the
     * delimiting '.' character) off the key string and returns the resulting sub-property
     * 
     * @param prefix
     *            key prefix
     * @param chopKeyString
     *            whether to remove the prefix from the keys
     * @return the matching properties
     */
    public synchronized Properties getProperties(final String prefix, final boolean chopKeyString)
    {
        return PropertyUtil.getProperties(properties, prefix, chopKeyString);
    }

    /**
     * @return the fileSystemResource
     */
    public boolean isFileSystemResource()
    {
        return fileSystemResource;
    }

    /**
     * @param fileSystemResource
     *            the fileSystemResource to set
     */
    public void setFileSystemResource(final boolean fileSystemResource)
    {
        // The setter is not synchronized. The new value applies from the next load or save.
        this.fileSystemResource = fileSystemResource;
    }

}
