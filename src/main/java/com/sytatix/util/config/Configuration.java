package com.sytatix.util.config;

import java.net.URL;

/**
 * This interface is used by configuration-model objects.
 */
public interface Configuration {

	/**
	 * 
	 * @return prefix for the configuration's properties
	 */
	public String getConfigPrefix();
	
	/**
	 * 
	 * @return filename of the configuration's (property) resources
	 */
	public String getConfigFilename();

	/**
	 * 
	 * @return absolute location of the configuration's (property) resources
	 */
	public URL getConfigLocation();
	
	/**
	 * 
	 * @return property filenames
	 */
	public String[] getConfigProperties();
	
	/**
	 * Verify configuration. Calling this method is optional; ConfigurationFactory.getAndVerify calls it.
	 * @throws VerificationException if a verification failed.
	 */
	public void verify() throws VerificationException;
	
}
