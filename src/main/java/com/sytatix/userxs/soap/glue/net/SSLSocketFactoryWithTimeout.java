package com.sytatix.userxs.soap.glue.net;

import electric.glue.IGLUELoggingConstants;
import electric.net.socket.ISocketFactory;
import electric.net.socket.SocketChannel;
import electric.net.socket.ssl.ISSLProvider;
import electric.net.socket.ssl.providers.installed.InstalledProvider;
import electric.util.Context;
import electric.util.array.ArrayUtil;
import electric.util.log.ILoggingConstants;
import electric.util.log.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * ISocketFactory whose client connects are bounded by a fraction of SocketChannel's default
 * timeout. The provider and both client-auth flags are static and shared by every instance; the
 * extra cipher suite lists belong to each instance.
 */
public class SSLSocketFactoryWithTimeout
   implements ISocketFactory, IGLUELoggingConstants
{
   /**
    * Whether server sockets should require client authentication.
    */
   private static boolean serverSocketNeedsClientAuth = false;

   /**
    * Whether client sockets should require client authentication.
    */
   private static boolean clientSocketNeedsClientAuth = false;

   /**
    * The provider that will produce SSLSocketFactories.
    */
   private static ISSLProvider sslProvider;

   /**
    * List of extra cipher suites that client sockets should support in
    * addition to the default suites.
    */
   private String[] clientCipherSuites = new String[ 0 ];

   /**
    * List of extra cipher suites that server sockets should support in
    * addition to the default suites.
    */
   private String[] serverCipherSuites = new String[ 0 ];

   /**
    * Connect timeout is the default timeout divided by this, e.g. 60000 ms / 5 = 12000 ms. A
    * default below 5 ms gives 0, which Socket.connect treats as no limit.
    */
   private static final int CONNECT_TIMEOUT_FRACTION = 5;
   
   static {
      try {
         // If this throws, sslProvider stays null and every create method fails with
         // NullPointerException until setSSLProvider supplies one.
         sslProvider = new InstalledProvider();
      }
      catch (Exception exception) {
         // if we can't get a socket factory then we won't be able to negotiate ssl
         // sockets.  log the event and let the user use the system without ssl.
         if (Log.isLogging( ILoggingConstants.STARTUP_EVENT )) {
            Log.log( ILoggingConstants.STARTUP_EVENT, "could not initialize SSLSocketFactory, ssl communication will not work.", exception );
         }
      }
   }

   /**
    * Sets the ISSLProvider that should be used to build SSLSocketFactories
    * for the ssl channel.
    */
   public static void setSSLProvider( ISSLProvider sslProvider ) {
      // Static: replaces the provider for all instances, and applies to every socket created
      // afterward.
      SSLSocketFactoryWithTimeout.sslProvider = sslProvider;
   }


    /**
     * Returns a connected secure socket ( SSLSocket ).
     *
     * @param socket the base transport socket created for connectivity with remote
     *               host.
     */
   public Socket createSocket( Socket socket, String host, int port, boolean autoClose, Context context )
     throws IOException
   {
      SSLSocketFactory sslSocketFactory = sslProvider.getSSLSocketFactory( context );

      // Layers SSL over the already connected transport socket; with autoClose true, closing the
      // SSL socket also closes the underlying one.
      SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket( socket, host, port, autoClose );
      sslSocket.setKeepAlive( true );
      // Suites and client mode must be set before the handshake below, which negotiates with
      // whatever is enabled at that moment.
      configureClientSocket( sslSocket );

      sslSocket.startHandshake();

      return sslSocket;
   }

    /**
     * Returns a secure client socket( SSLSocket ) connected to the remote host.
     */
    public Socket createSocket( InetAddress host, int port, Context context )
      throws IOException
    {
        SSLSocketFactory sslSocketFactory = sslProvider.getSSLSocketFactory( context );

        // Created unconnected so that connect can be given a timeout.
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket();
        sslSocket.setKeepAlive( true );
        int timeout = SocketChannel.getDefaultTimeout() / CONNECT_TIMEOUT_FRACTION;
       
        InetSocketAddress remoteAddress = ( host == null ? null : new InetSocketAddress(host, port) );
        sslSocket.connect( remoteAddress , timeout ); 
       
        // No explicit handshake here: it begins on the first read or write, so the settings
        // applied now still take effect.
        configureClientSocket( sslSocket );
        return sslSocket;
    }

    /**
     * Returns a secure client socket( SSLSocket ), bound to the local address
     * if one is given and connected to the remote host.
     */
   @Override
   public Socket createSocket( final InetAddress localHost,
                               final int localPort,
                               final InetAddress host,
                               final int port,
                               final Context context
   ) throws IOException {

      final SSLSocketFactory sslSocketFactory = sslProvider.getSSLSocketFactory( context );
      final SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket();

      try {
         sslSocket.setKeepAlive( true );
         int timeout = SocketChannel.getDefaultTimeout() / CONNECT_TIMEOUT_FRACTION;

         final InetSocketAddress remoteAddress = ( host == null ? null : new InetSocketAddress(host, port) );
         final InetSocketAddress localAddress = ( localHost == null ? null : new InetSocketAddress( localHost, localPort ));
         if (localAddress != null) {
            sslSocket.bind( localAddress );
         }
         // A socket bound locally with no remote host is returned unconnected. With neither address,
         // connect receives null and Socket.connect throws IllegalArgumentException.
         if (remoteAddress != null || localAddress == null) {
            sslSocket.connect( remoteAddress , timeout );
         }
      } catch (IOException exception) {
         try {
            sslSocket.close();
         } catch (IOException ignored) {
         }
         throw exception;
      }

      configureClientSocket( sslSocket );
      return sslSocket;
   }

    /**
     *
     * @param localHost the IP Address to bind to
     * @param localPort the port to bind to
     * @param host the remote host
     * @param port the remote port
     * @return a secure client socket( SSLSocket ).
     * @throws IOException if a secure socket cannot be given to the client.
     */
   public Socket createSocket( final InetAddress localHost,
                               final int localPort,
                               final InetAddress host,
                               final int port
   ) throws IOException {
      // Uses a new empty Context, so the provider gets no caller context.
      return this.createSocket( localHost, localPort, host, port, new Context() );
   }

    /**
    * @param port the port to create the socket on
    * @param backlog the number of connections to be backlogged
    * @param inetaddress the address to bind to
    * @throws IOException
    * @return a secure ServerSocket( SSLServerSocket )
    */
    public ServerSocket createServerSocket( int port, int backlog, InetAddress inetaddress )
      throws IOException
    {
        return createServerSocket( port, backlog, inetaddress, new Context() );
    }


    public ServerSocket createServerSocket( int port, int backlog, InetAddress inetaddress, Context context )
      throws IOException
    {
        SSLServerSocketFactory sslServerSocketFactory = sslProvider.getSSLServerSocketFactory( context );
      
        SSLServerSocket sslServerSocket;
        if ( inetaddress == null ) {
            sslServerSocket = (SSLServerSocket) sslServerSocketFactory.createServerSocket( port, backlog );
        } else {
            sslServerSocket = (SSLServerSocket) sslServerSocketFactory.createServerSocket( port, backlog, inetaddress );
        }
        
        // Only ever turns client auth on; this method never switches it off.
        if ( serverSocketNeedsClientAuth ) {
            sslServerSocket.setNeedClientAuth( true );
        }

        // The factory's default enabled suites are kept, and this instance's extra server suites
        // are appended.
        String[] cipherSuites = sslServerSocket.getEnabledCipherSuites();
        cipherSuites = (String[]) ArrayUtil.addElements( cipherSuites, serverCipherSuites );

        sslServerSocket.setEnabledCipherSuites( cipherSuites );

        return sslServerSocket;
    }


   /**
    * Returns "ssl"
    */
   public String getProtocol() {
      return "ssl";
   }

    /**
     * Sets the value of the <code>serverSocketNeedsClientAuth</code>
     * property.  If this property is <code>true</code> then all server
     * sockets created by the service will require client
     * authentication.  Otherwise, client authentication is not
     * required.
     *
     * @param needsClientAuth whether server sockets require client authentication
     */
    public void setServerSocketNeedsClientAuth(boolean needsClientAuth) {
        // Static field set through an instance method: the change applies to server sockets made
        // afterward by every instance.
        serverSocketNeedsClientAuth = needsClientAuth;
    }

    /**
     * Sets the value of the <code>clientSocketNeedsClientAuth</code>
     * property.  If this property is <code>true</code> then client
     * sockets created by this factory are switched out of client mode
     * and require client authentication.
     *
     * @param needsClientAuth whether client sockets require client authentication
     */
    public void setClientSocketNeedsClientAuth(boolean needsClientAuth) {
        // Static field: the change applies to client sockets made afterward by every instance.
        clientSocketNeedsClientAuth = needsClientAuth;
    }

    /**
     * Add an allowable cipher suite.
     */
    public void addClientCipherSuite( String cipherSuite )
    {
        clientCipherSuites = (String[]) ArrayUtil.addElement( clientCipherSuites, cipherSuite );
    }

    /**
     * Add an allowable cipher suite.
     */
    public void addServerCipherSuite( String cipherSuite )
    {
        serverCipherSuites = (String[]) ArrayUtil.addElement( serverCipherSuites, cipherSuite );
    }

    /**
     * Applies the client authentication setting and the extra client
     * cipher suites to the given socket.
     */
    private void configureClientSocket( SSLSocket sslSocket )
    {

        // Switching out of client mode makes this end act as the server side of the handshake, so
        // it must happen before any handshake starts.
        if ( clientSocketNeedsClientAuth )
        {
            sslSocket.setUseClientMode( false );
            sslSocket.setNeedClientAuth( true );
        }

        String[] cipherSuites = sslSocket.getEnabledCipherSuites();
        cipherSuites = (String[]) ArrayUtil.addElements( cipherSuites, clientCipherSuites );
        sslSocket.setEnabledCipherSuites( cipherSuites );
    }

}
