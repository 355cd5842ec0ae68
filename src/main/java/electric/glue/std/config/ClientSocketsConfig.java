package electric.glue.std.config;

import com.sytatix.userxs.soap.glue.client.GlueInvocationHandler;

import electric.glue.context.ApplicationContext;
import electric.net.channel.ChannelPool;
import electric.net.socket.SocketChannel;
import electric.util.Context;
import electric.util.context.ContextUtil;
import electric.util.product.IConfig;
import electric.xml.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Applies the optional "sockets" element to process-wide static defaults. A child that is absent
 * leaves the current default unchanged, and no "sockets" element changes nothing at all.
 */
public class ClientSocketsConfig implements IConfig, IConfigConstants
	{
	private static final String MAX_OUTBOUND_KEEP_ALIVE = "maxOutboundKeepAlive";
	private final Log log = LogFactory.getLog( ClientSocketsConfig.class );

		/////////////////////////////////////////////////////////////////////////
		//  IConfig Implementation
		/////////////////////////////////////////////////////////////////////////

	/**
	 * Config GLUE based on parms from specified configuration file
	 */
	public void config( Element config )
		{
		Element sockets = config.getElement("sockets");
		if (sockets==null)
			{
			return;
			}

		if (sockets.hasElement("clientReadTimeout") )
			{
			SocketChannel.setDefaultTimeout( sockets.getInt("clientReadTimeout") );
			}
		
		if (sockets.hasElement("bufferSize"))
			{
			SocketChannel.setDefaultBufferSize( sockets.getInt("bufferSize") );
			}

		if (sockets.hasElement("clientReadRetries"))
			{
			GlueInvocationHandler.setDefaultRetries( sockets.getInt("clientReadRetries") );
			}
		
		// Runs before the keep-alive branch below, so a "keepAlive" value in this element is in
		// the application context when ApplicationContext.isKeepAlive() is checked.
		ContextUtil.copyToContext( Context.application(), sockets, "keepAlive" );
		
		final boolean infoEnabled = this.log.isInfoEnabled();
		if ( ApplicationContext.isKeepAlive() )
			{
			// specifies the number of live connections to make to a given server to sockets that can utilize HTTP Keep Alive
			int maxOutboundKeepAlive = 5;
			if ( sockets.hasElement( MAX_OUTBOUND_KEEP_ALIVE ) )
				{
				maxOutboundKeepAlive = sockets.getInt( MAX_OUTBOUND_KEEP_ALIVE );
				}
			
			final boolean httpKeepalive = checkHttpKeepAliveSetting();
			if ( httpKeepalive )
				{
				// The http.maxConnections system property wins over the configured value. For
				// example, maxOutboundKeepAlive 8 with the property unset gives 8, and the
				// property "3" gives 3. A non-numeric property throws NumberFormatException out of
				// config.
				final int maxHttpConnections = Integer.valueOf( System.getProperty( "http.maxConnections",
					Integer.toString( maxOutboundKeepAlive ) ) );

				if ( infoEnabled )
					this.log.info( "Setting maxHttpConnections to " + maxHttpConnections );

				ChannelPool.setDefaultMaxCacheSize( maxHttpConnections );
				}
			else
				{
				if ( infoEnabled )
					this.log.info( "Not setting maxHttpConnections, because http.keepalive is not set" );
				}
			}
		else
			{
			if ( infoEnabled )
				this.log.info( "Not setting maxHttpConnections, because keepAlive is not set" );
			}
		}

	/**
	 * Returns true if http.keepalive is true or it is not set at all
	 * http.keepalive is either false or true (default)
	 * Checks both "http.keepalive" and "http.keepAlive", the former first
	 */
	private static Boolean checkHttpKeepAliveSetting()
		{
		// http.keepalive decides whenever it is set, and http.keepAlive is read only when it is
		// unset. Both unset gives true. Boolean.valueOf is true only for a case-insensitive
		// "true", so "yes" gives false.
		final String java6httpkeepalive = System.getProperty("http.keepalive");
		final String java5httpkeepalive = System.getProperty("http.keepAlive");
		
		if (java6httpkeepalive == null)
			{
			return Boolean.valueOf(java5httpkeepalive == null ? "true" : java5httpkeepalive);
			}
		else
			{
			return Boolean.valueOf(java6httpkeepalive);
			}
		}
}
