/*
 * Static entry point for the userXS client: it loads settings into the shared ClientConfiguration,
 * resets the session and account caches, and starts or stops the service client. The configuration
 * overloads load their source first and then delegate to the no-argument initialize(), which
 * resets both caches before initializing UserXSServiceClient. shutdown() reads the transport
 * protocol from the same configuration to decide whether the shared GLUE tasks must also be
 * stopped.
 */
package com.sytatix.userxs.client;

import com.sytatix.userxs.client.cache.AccountCache;
import com.sytatix.userxs.client.cache.SessionCache;
import com.sytatix.userxs.client.config.ClientConfiguration;
import com.sytatix.userxs.client.management.ClientManagementServices;
import com.sytatix.userxs.client.protocol.TransportProtocol;
import com.sytatix.userxs.client.service.UserXSServiceClient;
import com.sytatix.userxs.common.api.Version;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import electric.util.thread.Tasks;

import java.util.Properties;

public class ClientLib {

	/**
	 * @return The version of the userXS Java Client Library
	 */
	public static String getVersion()
	{
		return Version.getVersion();
	}

	public static void initialize(){
		// The caches are reinitialized before the service client is initialized.
		clearAllCaches();
		UserXSServiceClient.initialize();
	}
	
	public static void initialize(String configFile, boolean fileSystemResource){
		ClientConfiguration config = ClientConfiguration.getInstance(false);
		// The configuration is loaded into the shared instance before initialize() runs, so
		// initialization sees the new settings.
		config.loadConfig(configFile, fileSystemResource);
		initialize();
	}

	public static void initialize(Properties props){
		ClientConfiguration config = ClientConfiguration.getInstance(false);
		// The same order holds here: the properties are loaded first, then the client is
		// initialized.
		config.loadConfig(props);
		initialize();
	}
	

	/**
	 * Only the entries tied to this ticket are cleared from each cache, whereas clearAllCaches()
	 * reinitializes both caches entirely.
	 */
	public static void clearCaches(AccountTicket accountTicket) throws InvalidTicketException{
		SessionCache.clear(accountTicket, false);
		AccountCache.clear(accountTicket, false);
	}
	
	public static void clearAllCaches(){
		SessionCache.initialize();
		AccountCache.initialize();
	}
	
	/**
	 * Stops the ticket refreshers, the shared GLUE tasks (when GLUE SOAP is used)
	 * and the client management services.
	 * @deprecated
	 */
	@Deprecated
	public static void shutdown(){
		// Stop all timers from TicketRefreshers
		UserXSServiceClient.stopAllTicketRefreshers();
		
		TransportProtocol protocol = ClientConfiguration.getInstance().getTransportProtocol();
		// The shared GLUE tasks are stopped only when GLUE SOAP is the configured transport; any
		// other protocol skips this step.
		if (TransportProtocol.GLUE_SOAP==protocol){
			final Tasks tasks = Tasks.getShared();
			tasks.shutdown();
		}

		ClientManagementServices.terminate();
	}

	/**
	 * Prints the version and build number of the library.
	 */
	public static void main(String[] args) throws Exception {
		StringBuffer sb = new StringBuffer();
		Properties p = new Properties();
		// If version.properties is not on the classpath, getResourceAsStream returns null and
		// Properties.load throws a NullPointerException.
		p.load(ClientLib.class.getResourceAsStream("/version.properties"));
		// A missing key makes getProperty return null, so the printed line then contains the text
		// "null".
		sb.append("UserXS 2 Java client library, version ").append(p.getProperty("application.version")).append(", build ").append(p.getProperty("application.build.number"));
		System.out.println(sb.toString());
	}
}
