package com.sytatix.userxs.common.api;

/**
 * Interface class for the system service.
 */
public interface SystemService
{

	/**
	 * Returns whether the UserXS service is known as started
	 * 
	 * @return Whether or not UserXS was known to be started
	 */
	public boolean isUserXsStarted();
	
	/**
	 * Returns whether the UserXS service is known as stopped
	 * 
	 * @return Whether or not UserXS was known to be stopped
	 */
	public boolean isUserXsStopped();

	/**
	 * Returns whether we're trying to connect ourselves,
	 * based on the provided <code>host</code> and <code>port</code>
	 * parameters.
	 * 
	 * @param host The host of the target application
	 * @param port The port of the target application
	 * @return Whether or not the caller is trying to connect
	 * to this application server.
	 */
	public boolean isAlive( String host, String port );

	/**
	 * Marks that userXs has been started. This might impact the
	 * {@link #isUserXsStopped() stopped} and {@link #isUserXsStarted()} methods
	 */
	public void setUserXsStarted();
	
	/**
	 * Marks that userXs has been stopped. This might impact the
	 * {@link #isUserXsStopped() stopped} and {@link #isUserXsStarted()} methods.
	 */
	public void setUserXsStopped();
}
