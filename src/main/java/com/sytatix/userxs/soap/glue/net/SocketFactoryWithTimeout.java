/*
 * Creates plain TCP sockets and server sockets for GLUE. Client sockets bypass any proxy, and
 * connecting is limited to a fifth of SocketChannel's default timeout. Each connecting variant
 * builds an unconnected socket, binds it if a local address is given, then connects with that
 * timeout. Server sockets come from the platform's default ServerSocketFactory.
 */
package com.sytatix.userxs.soap.glue.net;

import electric.net.socket.ISocketFactory;
import electric.net.socket.SocketChannel;
import electric.util.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;

public class SocketFactoryWithTimeout implements ISocketFactory{

   private final ServerSocketFactory serverSocketFactory = ServerSocketFactory.getDefault();
   /**
    * Divisor for the connect timeout, using integer division: a default of 60000 ms gives 12000
    * ms, while a default below 5 gives 0, which Socket.connect treats as no limit.
    */
   private static final int CONNECT_TIMEOUT_FRACTION = 5;

   @Override
   public Socket createSocket( Socket socket, String host, int port, boolean autoClose, Context context ) throws IOException {
      return null;
   }

   @Override
   public Socket createSocket( InetAddress host, int port, Context context ) throws IOException {
      // NO_PROXY forces a direct connection even when system SOCKS proxy settings exist.
      final Socket socket = new Socket( Proxy.NO_PROXY );
      final int timeout =  SocketChannel.getDefaultTimeout() / CONNECT_TIMEOUT_FRACTION;
      // A null host leaves the address null, and Socket.connect rejects a null endpoint with
      // IllegalArgumentException.
      final InetSocketAddress remoteAddress = ( host == null ? null : new InetSocketAddress( host, port ) );
      socket.connect( remoteAddress, timeout );
      return socket;
   }

   @Override
   public Socket createSocket( final InetAddress localHost,
                               final int localPort,
                               final InetAddress host,
                               final int port,
                               final Context context
   ) throws IOException {
      final Socket socket = new Socket( Proxy.NO_PROXY );
      int timeout = SocketChannel.getDefaultTimeout() / CONNECT_TIMEOUT_FRACTION;
      final InetSocketAddress remoteAddress = ( host == null ? null : new InetSocketAddress(host, port) );
      final InetSocketAddress localAddress = ( localHost == null ? null : new InetSocketAddress( localHost, localPort ));
      if (localAddress != null) {
         try {
            socket.bind( localAddress );
         } catch (IOException e) {
            // Closes the socket before rethrowing so a failed bind does not leave it open.
            socket.close();
            throw e;
         }
      }
      // Connects when a remote address is given or when neither address is, so a local-only call
      // returns a bound but unconnected socket.
      if (remoteAddress != null || localAddress == null) {
         socket.connect( remoteAddress , timeout );
      }
      return socket;
   }

   @Override
   public ServerSocket createServerSocket( final int port,
                                           final int backlog,
                                           final InetAddress inetAddress,
                                           final Context context
   ) throws IOException {
      // Without an address the server socket listens on all local interfaces.
      if (inetAddress != null) {
         return serverSocketFactory.createServerSocket( port, backlog, inetAddress );
      }
      return serverSocketFactory.createServerSocket( port, backlog );
   }

   @Override
   public String getProtocol() {
      return "tcp";
   }
}
