package electric.net.socket;

import com.sytatix.util.InterruptibleOutputStream;
import com.sytatix.util.ThreadPools;

import electric.net.channel.IChannel;
import electric.net.channel.IChannelListener;
import electric.util.XURL;
import electric.util.io.MonitoringInputStream;
import electric.util.io.MonitoringOutputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 
 * Implementation of IChannel for Java sockets.
 *
 */

public class SocketChannel implements IChannel {
	private static final long THREAD_KEEPALIVE_TIME = 2;
	
	/**
	 * These defaults are read only when a channel is constructed, so setting them affects only
	 * channels created afterwards.
	 */
	private static int           defaultTimeout    = 0;
	private static int           defaultBufferSize = 8192;
	private static boolean       instrumentChannel = false;
	
	private final Socket socket;
	private final AtomicLong pooledCount = new AtomicLong();
	private final InterruptibleOutputStream.DestinationMonitor targetMonitor;
	
	private InputStream        input;
	private MonitoringInputStream monitorInput;
	private OutputStream       output;
	private MonitoringOutputStream monitorOutput;

	private XURL               localXURL;
	private XURL               remoteXURL;
	
	private boolean keepAlive = false;
	private boolean keptAlive = false;
	private int keepAliveTimeout;
	
	private int state;

	private IChannelListener shutdownListener;
	
	public SocketChannel( Socket socket, String protocol ) throws IOException {
		this(socket, protocol, null);
	}
	
	/**
	 * Constructs a channel from the given socket.  If instrumentChannel is enabled
	 * then the underlying input/output streams are instrumented with streams that 
	 * record the number of bytes read and written.
	 */
	public SocketChannel( Socket socket, String protocol, IChannelListener shutdownListener ) throws IOException {
		this.socket = socket;
		this.targetMonitor = new InterruptibleOutputStream.SocketDestinationMonitor( socket, socket.getRemoteSocketAddress() );
		this.shutdownListener = shutdownListener;
		
		InputStream inputStream;
		OutputStream outputStream;
		// The instrumentation flag is read only here. Changing it later does not affect existing
		// channels, and uninstrumented channels report -1 byte counts.
		if ( instrumentChannel ) {
			monitorInput = new MonitoringInputStream( socket.getInputStream() );
			monitorOutput = new MonitoringOutputStream( socket.getOutputStream() );
			inputStream = monitorInput;
			outputStream = monitorOutput;
		} else {
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
		}
		
		// Reads are buffered at the full default size, while the output stream below gets half of
		// it (8192 gives 4096). Both sizes are read once, here.
		this.input = new BufferedInputStream( inputStream, defaultBufferSize );
		
		// a default timeout of 0 falls back to 30 seconds for writes and reads
		final int timeout = ( getDefaultTimeout() == 0 ) ? 30000 : getDefaultTimeout();
		// The executor is looked up by name from a shared pool, so all socket channels share it.
		// Idle threads are kept for 2 seconds.
		ExecutorService executor = ThreadPools.getInstance().getExecutorService( "electric.net.socket", THREAD_KEEPALIVE_TIME, TimeUnit.SECONDS );
		this.output = new InterruptibleOutputStream( executor, outputStream, timeout, targetMonitor, defaultBufferSize / 2 );
	
		// Both addresses are recorded as textual IP addresses from the connected socket, not host
		// names.
		this.localXURL = asXURL( protocol, socket.getLocalAddress(), socket.getLocalPort() );
		this.remoteXURL = asXURL( protocol, socket.getInetAddress(), socket.getPort() );

		// SO_TIMEOUT gets the same value as the write timeout, so with the default of 0 reads also
		// time out after 30000 ms instead of blocking forever.
		setTimeout( timeout );
	}

	/**
	 * This count appears in toString and is safe to increment from several threads.
	 */
	public long incrementPooledCount() {
		return pooledCount.incrementAndGet();
	}
	
	public String toString() {
		return "SocketChannel( localXURL=" + localXURL + ", remoteXURL=" + remoteXURL + ", cnt=" + pooledCount.get() + " )";
	}
	
	/**
	 * Returns the underlying socket.
	 */
	public Socket getSocket() {
		return socket;
	}

	/**
	 * Sets the timeout associated with the underlying socket.
	 */
	public void setTimeout( int timeout ) throws IOException {
		socket.setSoTimeout( timeout );
	}
	
	/**
	 * Returns the timeout associated with the underlying socket.
	 */
	public int getTimeout() throws IOException {
		return socket.getSoTimeout();
	}
	
	/**
	 * Returns the input stream associated with this channel.
	 */
	public InputStream getInputStream() throws IOException {
		return input;
	}

	/**
	 * Returns the output stream associated with this channel.
	 */
	public OutputStream getOutputStream() throws IOException {
		return output;
	}

	/**
	 * Closes the channel.  The end point is reponsible for calling this
	 * method when it is done with it.
	 */
	public void close() throws IOException {
		// Cleared first so the channel never reports keep-alive once closing has begun.
		keepAlive = false;
		IOException exception = null;
		// The listener is notified before anything is closed. Any exception it throws is discarded
		// so the streams and socket are still closed.
		try {
			if ( shutdownListener != null ) {
				shutdownListener.channelShutdown( this );
			}
		} catch ( Exception e ) {
		}
		
		try {
			// Output is closed even if closing the input throws. The socket is closed in every
			// case.
			try {
				input.close();
			} finally {
				output.close();
			}
		} catch ( IOException iox ) {
			exception = iox;
		} finally {
			socket.close();
		}
		
		// A stream close failure is rethrown only after the socket has already been closed.
		if ( exception != null ) {
			throw exception;
		}
	}

	/**
	 * Returns an XURL representing the local address of the channel's socket.
	 */
	public XURL getLocalXURL() {
		return localXURL;
	}
	
	/**
	 * Returns an XURL representing the remote address of the channel's socket.
	 */
	public XURL getRemoteXURL() {
		return remoteXURL;
	}
	
	/**
	 * Returns the total number of bytes read by this channel.  The result will
	 * be -1 if instrumentation was not enabled via needInstrumentation() before
	 * the channel was created.
	 */
	public long getBytesRead() {
		return monitorInput == null ? -1 : monitorInput.getBytesRead();
	}
	
	/**
	 * Returns the total number of bytes written by this channel.  The result will
	 * be -1 if instrumentation was not enabled via needInstrumentation() before
	 * the channel was created.
	 */
	public long getBytesWritten() {
		return monitorOutput == null ? -1 : monitorOutput.getBytesWritten();
	}
	
	/**
	 * Sets whether the channel should be kept alive so that it can
	 * be used for multiple transactions.
	 */
	public void setKeepAlive( boolean keepAlive ) {
		this.keepAlive = keepAlive;
	}
	
	/**
	 * Returns whether the channel was set as keep Alive.
	 */
	public boolean getKeepAlive() {
		return keepAlive;
	}

	/**
	 * Sets whether the channel was kept alive so that it can
	 * be used for multiple transactions.
	 */
	public void setKeptAlive( boolean keptAlive ) {
		this.keptAlive = keptAlive;
	}
	
	/**
	 * Returns whether the channel was kept alive.
	 */
	public boolean getKeptAlive() {
		return keptAlive;
	}

	public int getKeepAliveTimeout() {
		return keepAliveTimeout;
	}

	public void setKeepAliveTimeout( int keepAliveTimeout ) {
		this.keepAliveTimeout = keepAliveTimeout;
	}

	/**
	 * Sets the default socket timeout for channels.
	 */
	public static void setDefaultTimeout( int defaultTimeout ) {
		SocketChannel.defaultTimeout = defaultTimeout;
	}

	/**
	 * Returns the default socket timeout for channels.
	 */
	public static int getDefaultTimeout() {
		return defaultTimeout;
	}

	/**
	 * Sets the default buffer size for channels.
	 */
	public static void setDefaultBufferSize( int defaultBufferSize ) {
		SocketChannel.defaultBufferSize = defaultBufferSize;
	}

	/**
	 * Returns the default buffer size for channels.
	 */
	public static int getDefaultBufferSize() {
		return defaultBufferSize;
	}
	
	private XURL asXURL( String protocol, InetAddress address, int port ) {
		return new XURL( protocol, address.getHostAddress(), port, null, null );
	}

	public int getState() {
		return state;
	}

	public void setState(int i) {
		state = i;
	}

	/**
	 * Sets wether SocketChannel should monitor the number of bytes
	 * read/written.
	 */
	public static void needInstrumentation( boolean need ) {
		instrumentChannel = need;
	}
}
