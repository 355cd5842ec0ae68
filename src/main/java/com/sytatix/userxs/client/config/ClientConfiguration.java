/*
 * Holds the client's cache, ticket-refresh, chunking, MBean and transport settings in one lazily
 * created shared instance, filled through the inherited loadConfiguration. getInstance creates
 * that instance on its first call and may load the default classpath resource then. loadConfig can
 * later reload the same object from another resource or from a Properties object, and
 * getPropertyResources reports whichever name was set last. Setters for the cache limits reject
 * negatives, and getValidationTimeout combines a ticket lifetime with the validation factor and
 * cap.
 */
package com.sytatix.userxs.client.config;

import com.sytatix.userxs.client.protocol.TransportProtocol;
import com.sytatix.util.config.ConfigurationException;
import com.sytatix.util.config.ConfigurationProperties;

import java.util.Properties;

/**
 * Client side configuration, loaded from a properties resource.
 */
public class ClientConfiguration extends ConfigurationProperties {
  /**
   * Default name of the Client properties file
   */
  public static final String CLIENT_PROPERTIES_RESOURCE = "/userxs2-client.properties";

  /**
   * Name of the Client properties file
   */
  private String configFileName = CLIENT_PROPERTIES_RESOURCE;

  /**
   * Shared instance, null until the first getInstance call and created under the class lock.
   */
  private static ClientConfiguration instance;

  // superseded by transportProtocol
  @Deprecated
  private boolean useRMI = false;

  /**
   * the communication mechanism to be used by client to communicate with the server.
   */
  private TransportProtocol transportProtocol;

  /**
   * this factor represents how much of the ticket expiration time
   * should be used as validation timeout.
   */
  private double cacheValidationTimeoutFactor = 0.3;

  private int cacheObjectTimeout = 600000;

  /**
   * Max count of objects that can be cached
   */
  private int cacheMaxCount = 100;

  /**
   * Max size of objects that can be stored in cache
   */
  private int cacheMaxObjectSize = 100;

  /**
   * Store the max value of cached validation timeout in milliseconds
   */
  private int maxCacheValidationTimeout = 600000;

  /**
   * Used internally on client side only to inform the client how
   * to deal with tickets that expire
   */
  private boolean useAutomaticTicketRefresh = false;

  /**
   * chunk size
   */
  private int chunkSize = 50;

  /** whether to initialize MBeans */
  private boolean initializeMBeans = false;

  /**
   * Private, so instances only come from getInstance; with loadConfig false the fields keep their
   * defaults and transportProtocol stays null until a loadConfig call or setter runs.
   */
  private ClientConfiguration(boolean loadConfig) {
    if (loadConfig) {
      this.setFileSystemResource(false);
      this.configFileName = CLIENT_PROPERTIES_RESOURCE;
      this.loadConfiguration(this);
    }
  }

  /**
   * The resource mode and name are set before loadConfiguration, so getPropertyResources reports
   * the new name while that load runs.
   */
  public void loadConfig(String configFileName, boolean fileSystemResource) {
    this.setFileSystemResource(fileSystemResource);
    this.configFileName = configFileName;
    loadConfiguration(this);
  }

  /**
   * configFileName is cleared because the values come from the given Properties; afterwards
   * getPropertyResources returns a one-element array holding null.
   */
  public void loadConfig(Properties properties) {
    this.setFileSystemResource(false);
    this.configFileName = null;
    loadConfiguration(properties);
  }

  @Override
  protected String[] getPropertyResources() {
    return new String[]{configFileName};
  }

  /**
   * Only the first call's flag has effect: once instance exists it is returned unchanged, so
   * getInstance(false) followed by getInstance() never loads the default resource. The lock stops
   * concurrent first calls from building two instances.
   */
  public synchronized static ClientConfiguration getInstance(boolean loadConfig) {
    if (instance == null) {
      instance = new ClientConfiguration(loadConfig);
    }
    return instance;
  }

  public static ClientConfiguration getInstance() {
    return getInstance(true);
  }

  private static Package loadPackage(Class<?> clazz) {
    return clazz.getPackage();
  }

  /**
   * The implementation version comes from the jar manifest of this class's package and is null
   * when the manifest gives none.
   */
  public static String getClientVersion() {
    return loadPackage(ClientConfiguration.class).getImplementationVersion();
  }

  public double getCacheValidationTimeoutFactor() {
    return cacheValidationTimeoutFactor;
  }

  public void setCacheValidationTimeoutFactor(double cacheValidationTimeoutFactor) {
    // Zero is accepted and makes getValidationTimeout return 0; a negative value throws before the
    // field changes.
    if (cacheValidationTimeoutFactor < 0) {
      throw new ConfigurationException("The cacheValidationTimeoutFactor should be >= 0");
    }
    this.cacheValidationTimeoutFactor = cacheValidationTimeoutFactor;
  }

  public int getCacheMaxCount() {
    return cacheMaxCount;
  }

  public void setCacheMaxCount(int cacheMaxCount) {
    if (cacheMaxCount < 0) {
      throw new ConfigurationException("The CacheMaxCount should be >= 0");
    }
    this.cacheMaxCount = cacheMaxCount;
  }

  public int getCacheMaxObjectSize() {
    return cacheMaxObjectSize;
  }

  public void setCacheMaxObjectSize(int cacheMaxObjectSize) {
    if (cacheMaxObjectSize < 0) {
      throw new ConfigurationException("The CacheMaxObjectSize should be >= 0");
    }
    this.cacheMaxObjectSize = cacheMaxObjectSize;
  }

  public int getCacheObjectTimeout() {
    return cacheObjectTimeout;
  }

  public boolean isUseAutomaticTicketRefresh() {
    return useAutomaticTicketRefresh;
  }

  public void setUseAutomaticTicketRefresh(boolean useAutomaticTicketRefresh) {
    this.useAutomaticTicketRefresh = useAutomaticTicketRefresh;
  }


  /**
   * Unlike the count and size setters, this one and setMaxCacheValidationTimeout accept any value,
   * negatives included.
   */
  public void setCacheObjectTimeout(int cacheObjectTimeout) {
    this.cacheObjectTimeout = cacheObjectTimeout;
  }

  /**
   * @return the max value of cached validation timeout
   */
  public int getMaxCacheValidationTimeout() {
    return maxCacheValidationTimeout;
  }

  public void setMaxCacheValidationTimeout(int maxCacheValidationTimeout) {
    this.maxCacheValidationTimeout = maxCacheValidationTimeout;
  }

  /**
   * @param ticketTimeout in milliseconds
   */
  public int getValidationTimeout(long ticketTimeout) {

    // A missing or non-positive ticket lifetime is treated as 900000 ms before the factor is
    // applied.
    if (ticketTimeout <= 0) {
      ticketTimeout = 900000;
    }
    // With the defaults, 900000 * 0.3 = 270000, below the 600000 cap, so 270000; a 3000000 ms
    // ticket gives 900000, capped to 600000. The cap is applied before the cast, so the result
    // fits in an int, and the cast drops any fraction (1001 * 0.3 = 300.3 gives 300).
    return (int)Math.min(ticketTimeout * getCacheValidationTimeoutFactor(), getMaxCacheValidationTimeout());
  }

  public int getChunkSize() {
    return chunkSize;
  }

  public void setChunkSize(int chunkSize) {
    this.chunkSize = chunkSize;
  }

  public boolean isInitializeMBeans() {
    return initializeMBeans;
  }

  public void setInitializeMBeans(boolean initializeMBeans) {
    this.initializeMBeans = initializeMBeans;
  }

  @Deprecated
  public boolean isUseRMI() {
    return useRMI;
  }

  @Deprecated
  public void setUseRMI(boolean useRMI) {
    this.useRMI = useRMI;
    // The flag is stored as given, while the name "RMI" or "GLUE_SOAP" goes through
    // setTransportProtocol's matching.
    if (this.useRMI) {
      setTransportProtocol("RMI");
    } else {
      setTransportProtocol("GLUE_SOAP");
    }
  }

  public TransportProtocol getTransportProtocol() {
    return transportProtocol;
  }

  /**
   * The name is compared case-insensitively with the protocol strings of RMI, GLUE_SOAP and DCL,
   * in that order; a null or unmatched name leaves the current protocol unchanged and raises no
   * error.
   */
  public void setTransportProtocol(String transportProtocol) {
    if (TransportProtocol.RMI.getProtocol().equalsIgnoreCase(transportProtocol)) {
      this.transportProtocol = TransportProtocol.RMI;
    } else if (TransportProtocol.GLUE_SOAP.getProtocol().equalsIgnoreCase(transportProtocol)) {
      this.transportProtocol = TransportProtocol.GLUE_SOAP;
    } else if (TransportProtocol.DCL.getProtocol().equalsIgnoreCase(transportProtocol)) {
      this.transportProtocol = TransportProtocol.DCL;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // useRMI and configFileName are left out of this summary.
    StringBuffer buf = new StringBuffer();
    buf.append("ClientConfiguration");
    buf.append("{transportProtocol=").append(transportProtocol);
    buf.append(",cacheValidationTimeoutFactor=").append(cacheValidationTimeoutFactor);
    buf.append(",maxCacheValidationTimeout=").append(maxCacheValidationTimeout);
    buf.append(",cacheObjectTimeout=").append(cacheObjectTimeout);
    buf.append(",cacheMaxCount=").append(cacheMaxCount);
    buf.append(",cacheMaxObjectSize=").append(cacheMaxObjectSize);
    buf.append(",useAutomaticTicketRefresh=").append(useAutomaticTicketRefresh);
    buf.append(",chunkSize=").append(chunkSize);
    buf.append(",initializeMBeans=").append(initializeMBeans);
    buf.append('}');
    return buf.toString();
  }
}
