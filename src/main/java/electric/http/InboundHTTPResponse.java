package electric.http;

import electric.glue.IGLUELoggingConstants;
import electric.http.cookies.ClientCookie;
import electric.http.cookies.ClientCookies;
import electric.net.channel.IChannel;
import electric.net.socket.SocketChannel;
import electric.util.XURL;
import electric.util.array.ArrayUtil;
import electric.util.encoding.StringEncodings;
import electric.util.http.HTTPUtil;
import electric.util.http.IHTTPConstants;
import electric.util.io.ChunkedInputStream;
import electric.util.io.Streams;
import electric.util.mime.MIMEHeaders;
import electric.util.string.Tokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.InflaterInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads an HTTP response's status line and headers from a channel. It then exposes the body with
 * chunking and content encoding already removed.
 */
public final class InboundHTTPResponse implements IHTTPConstants, IGLUELoggingConstants
{
	private static final String	TIMEOUT_KEY = "timeout=";
	private static final Log log = LogFactory.getLog(InboundHTTPResponse.class);
	// state
	private IChannel channel;
	private String version;
	private int status;
	private String message;
	private HTTPMessage httpMessage;

	// headers
	private MIMEHeaders headers = new MIMEHeaders();

	/**
	 * Something to help us read the incoming response headers
	 */
	public InboundHTTPResponse(OutboundHTTPRequest request)
	{
		// Built this way, httpMessage stays null, so getHost throws NullPointerException and close
		// releases nothing.
		channel = request.getChannel();
	}

	/**
	 * Creates a response bound to the channel of the given message
	 */
	public InboundHTTPResponse(HTTPMessage httpMessage)
	{
		this.httpMessage = httpMessage;
		this.channel = httpMessage.getChannel();
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(version).append(' ').append(status).append(' ');
		buffer.append(message).append('\n').append(headers.toString());

		return buffer.toString();
	}

	/**
	 * Override this method in order to change the GZIP implementation.
	 */
	public InputStream createGZIPInputStream(InputStream in) throws IOException {
		return new UserXsGZIPInputStream(in);
	}

	// basic properties

	public String getVersion()
	{
		return version;
	}

	public int getStatus()
	{
		return status;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isOK() {
		return status == 200;		
	}

	public XURL getHost()
	{
		return httpMessage.getHost();
	}

	// inbound headers

	/**
	 * We read the headers from the incoming stream
	 */
	public void readHeaders() throws IOException
	{
		InputStream in = channel.getInputStream();

		// read start line
		// @NOTE: THERE SHOULD ONLY BE * spaces seperating the tokens, but we tolerate any interpretation
		String	line = Streams.readLine( in, StringEncodings.getProtocolEncoding() );
		if ( line == null )
			throw new IOException( "input stream broken" );

		// parse start line (trim off trailing '\r')
		line = line.trim();
		Tokenizer	tokens = new Tokenizer( line );
		String		payload = tokens.nextToken();
		// version is assigned before the null test, so a start line with no tokens leaves it null
		// when the exception is thrown.
		if ( ( version = payload ) == null )
		{
			String	message = "Unexpected header on " + channel + ": " + line;
			log.warn( message );
			throw new IOException( message );
		}

		payload = tokens.nextToken();
		if ( payload == null )
		{
			String	message = "Unexpected header on " + channel + ": " + line;
			log.warn( message );
			throw new IOException( message );
		}

		// A non-numeric status token throws NumberFormatException rather than IOException.
		status = Integer.parseInt( payload );
		tokens.skipWhitespace();
		message = tokens.getRemainder();

		// read MIME headers
		headers.readHeaders( in );

		// on "100 Continue" response, read one more time
		if ( status == 100 )
		{
			// The headers of the 100 response are dropped and a whole new start line and header
			// block are read. Version, status and message then describe the final response. Each
			// further 100 recurses once more.
			clearHeaders();
			readHeaders();
		}

		if (this.channel instanceof SocketChannel)
			{
			// check for keep alive timeout
			String keepalive = getHeader( "Keep-Alive" );
			if ( keepalive != null )
				{
				if ( log.isDebugEnabled() )
					log.debug( "Keep-Alive header: " + keepalive );

				// read keep alive connection timeout
				int pos = keepalive.indexOf( TIMEOUT_KEY );
				if ( pos >= 0 )
					{
					// Example: "timeout=15, max=100" gives pos 0, offset 8 and pos2 10, so
					// timeoutStr is "15". Without a comma the rest of the header is taken.
					// "timeout= 5" fails to parse, is logged, and leaves the channel timeout
					// unchanged.
					int offset = pos + TIMEOUT_KEY.length();

					int pos2 = keepalive.indexOf( ',', offset );

					String timeoutStr = keepalive.substring( offset, pos2 > 0 ? pos2 : keepalive.length() );

					// "timeout=," yields an empty string and is skipped without a warning.
					if ( timeoutStr.length() > 0 )
						{
						try
							{
							int timeout = Integer.parseInt( timeoutStr );
							((SocketChannel)this.channel).setKeepAliveTimeout( timeout );
						
							if ( log.isDebugEnabled() )
								log.debug( "Keep-Alive timeout " + timeout );
							}
						catch ( NumberFormatException nfe )
							{
							log.warn( "Failed to read timeout from Keep-Alive header \"" + keepalive + "\": " + nfe.getMessage() );
							}
						}
					}
				}
			}
	}

	public void clearHeaders()
	{
		headers.clearHeaders();
	}

	public String getHeader( String header )
	{
		return headers.getHeader( header );
	}

	public Enumeration getHeaders( String header )
	{
		return headers.getHeaders( header );
	}

	public int getIntHeader( String header )
	{
		return headers.getIntHeader( header );
	}

	public boolean containsHeader( String header )
	{
		return headers.containsHeader( header );
	}

	public Enumeration getHeaderNames()
	{
		return headers.getHeaderNames();
	}

	// inbound content properties

	/**
	 * Returns the content-length of this message.
	 * <b>NOTE: We do not return a content length if content-encoding is specified</b>
	 */
	public int getContentLength()
	{
		// With a Content-Encoding header the length would count encoded bytes rather than the
		// decoded stream from getInputStream, so -1 is returned instead.
		return headers.containsHeader( "Content-Encoding" )? -1 : headers.getContentLength();
	}

	public String getContentType()
	{
		return headers.getContentType();
	}

	/**
	 * Returns true when the Connection header and the HTTP version allow keep-alive
	 */
	public boolean isKeepAlive()
	{
		return HTTPUtil.isKeepAlive( getHeader( "Connection" ), getVersion() );
	}

	public ClientCookie[] getCookies( String domain )
	{
		try
		{
			// Returns null when there is no Set-Cookie header. A Set-Cookie header that fails to
			// parse is skipped, and the cookies from the other headers are kept.
			if ( !containsHeader( "Set-Cookie" ) )
				return null;

			ClientCookie[]	cookies = new ClientCookie[ 0 ];

			Enumeration	e = getHeaders( "Set-Cookie" );
			while ( e.hasMoreElements() )
			{
				String			cookie = (String)e.nextElement();
				try
				{
					ClientCookie[]	c = ClientCookies.parseSetCookies0( cookie, domain );
					cookies = (ClientCookie[])ArrayUtil.addElements( cookies, c );
				}
				catch ( Exception skip )
				{
					log.warn( "Ignoring unparsable Set-Cookie header: " + skip.getMessage() );
				}
			}

			return cookies;
		}
		catch ( Exception ignore )
		{
			// do nothing
		}

		return null;
	}

	/**
	 * Return an InputStream over the content of this response.
	 */
	public InputStream getInputStream() throws IOException
	{
		String contentEncoding = getHeader( "Content-Encoding" );
		InputStream	in = channel.getInputStream();

		final String transferEncodingHeader = getHeader( "Transfer-Encoding" );
		// Chunking is removed before content decoding, since the encoded body is what was chunked.
		// Transfer-Encoding is matched by a case-insensitive prefix. Content-Encoding must be
		// exactly "gzip" or "deflate", otherwise an IOException is thrown.
		if ( ( null != transferEncodingHeader ) && ( transferEncodingHeader.toLowerCase().startsWith( "chunked" ) ) )
			{
			in = new ChunkedInputStream( in );
			}

		if ( contentEncoding != null )
			in = getContentEncodingInputStream( contentEncoding, in );

		return in;
	}

	public InputStream getContentEncodingInputStream( String contentEncoding, InputStream in ) throws IOException {
		if ("gzip".equals( contentEncoding ) )
			in = createGZIPInputStream( in ); // individual content encoding input streams for better extensibility 
		else if ("deflate".equals( contentEncoding ) )
			in = new InflaterInputStream( in );
		else
			throw new IOException( "Unsupported content encoding \"" + contentEncoding + "\"" );			
		return in;
	}

	/**
	 * Releases the channel of the underlying message, if any.
	 */
	public void close() throws IOException
	{
		// Only a response built from an HTTPMessage has a channel to release here.
		if ( httpMessage != null )
			httpMessage.releaseChannel();
	}

	/**
	 * Returns the current response content as a byte[] array.
	 */
	public byte[] getBytes() throws IOException
	{
		InputStream in = getInputStream();

		// This is -1 whenever Content-Encoding is present.
		int size = getContentLength();

		// read content
		return Streams.readFully( in, size, HTTP_EVENT );
	}
}
