/*
 * Builds and writes one outgoing HTTP request. Callers set the method, URI, query, version and
 * MIME headers on the object; writeHeader then writes the request line and headers onto the
 * channel's output stream, and writeSource streams the body after them. send wraps the request in
 * an HTTPMessage, which delivers it to a host and returns the InboundHTTPResponse. get and
 * setPostHeaders fill in the usual GET or POST headers first. The static acceptEncoding is shared
 * by every instance and, when non-null, becomes an Accept-Encoding header.
 */
package electric.http;

import electric.glue.IGLUELoggingConstants;
import electric.http.cookies.ClientCookie;
import electric.net.channel.IChannel;
import electric.soap.SOAPMessage;
import electric.util.Context;
import electric.util.XURL;
import electric.util.encoding.StringEncodings;
import electric.util.http.HTTPUtil;
import electric.util.http.IHTTPConstants;
import electric.util.io.ISource;
import electric.util.log.Log;
import electric.util.mime.MIMEHeaders;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class models a single HTTP request.
 */
public final class OutboundHTTPRequest implements IHTTPConstants, IGLUELoggingConstants
{
	/**
	 * Static, so one value applies to every request in the process; while it is null, no
	 * Accept-Encoding header is added.
	 */
	private static String	acceptEncoding = null; // This is set from the soapHttp configuration
	
	private IChannel	channel;
	private String		version = "HTTP/1.1";
	private String		method;
	private String		uri;
	private String		query;
	private ISource	source;
	/**
	 * Lets flushHeader write the request line and headers at most once; setFlushedHeader can clear
	 * it or mark the header as already written.
	 */
	private boolean		flushedHeader;
	private MIMEHeaders	headers = new MIMEHeaders();

	/**
	 * An instance getter that returns the shared static value.
	 */
	public String getAcceptEncoding() {
		return acceptEncoding;
	}

	public static void setAcceptEncoding(String acceptEncoding) {
		OutboundHTTPRequest.acceptEncoding = acceptEncoding;
	}
	
	public OutboundHTTPRequest()
	{
	}

	public OutboundHTTPRequest( IChannel channel )
	{
		this.channel = channel;
	}

	public String toString()
	{
		StringBuffer	buffer = new StringBuffer();
		buffer.append( method ).append( ' ' ).append( uri );
		if ( query != null )
			buffer.append( '?' ).append( query );
		buffer.append( ' ' ).append( version ).append( '\n' );
		buffer.append( headers.toString() );

		return buffer.toString();
	}

	public IChannel getChannel()
	{
		return channel;
	}

	public void setChannel( IChannel channel )
	{
		this.channel = channel;
	}

	// basic request properties

	public void setVersion( String version )
	{
		this.version = version;
	}

	public String getVersion()
	{
		return version;
	}

	public String getMethod()
	{
		return method;
	}

	public void setMethod( String method )
	{
		this.method = method;
	}

	public String getRequestURI()
	{
		return uri;
	}

	public void setRequestURI( String uri )
	{
		this.uri = uri;
	}

	public String getQueryString()
	{
		return query;
	}

	public void setQueryString( String query )
	{
		this.query = query;
	}

	/**
	 * Returns true when the Connection header and the HTTP version allow keep-alive
	 */
	public boolean isKeepAlive()
	{
		return HTTPUtil.isKeepAlive( headers.getHeader( "Connection" ), getVersion() );
	}

	// outbound headers

	public void writeHeader() throws IOException
	{
		// The channel must be set before this call, because the no-argument constructor leaves it
		// null. For example, method GET, uri "/svc", query "a=1" and version HTTP/1.1 write "GET
		// /svc?a=1 HTTP/1.1" and EOL. The headers follow, then a second EOL that ends the header
		// block. A null uri writes SLASH in its place.
		OutputStream	out = channel.getOutputStream();
		out.write( StringEncodings.toProtocolEncoding( method ) );
		out.write( ' ' );			// seperator
		if ( uri != null )
		{
			out.write( StringEncodings.toProtocolEncoding( uri ) );
		}
		else
		{
			out.write( SLASH );		// uri
		}
		if ( query != null )
		{
			out.write( '?' );			// query char
			out.write( StringEncodings.toProtocolEncoding( query ) );			// query string
		}
		out.write( ' ' );				// seperator
		out.write( StringEncodings.toProtocolEncoding( version ) );		// HTTP version
		out.write( EOL );			// EOL

		// write headers
		headers.writeHeaders( out );

		// write EOL
		out.write( EOL );
	}

	public void flushHeader() throws IOException
	{
		// After the first call, later calls such as those made through flush write nothing.
		if ( !flushedHeader )
		{
			writeHeader();
			flushedHeader = true;
		}
	}

	public void setFlushedHeader( boolean flush )
	{
		flushedHeader = flush;
	}

	public MIMEHeaders getHeaders()
	{
		return headers;
	}

	public void setHeader( String header, String value )
	{
		headers.setHeader( header, value );
	}

	public void addHeader( String header, String value )
	{
		headers.addHeader( header, value );
	}

	// outbound content properties

	public void setContentLength( int length )
	{
		headers.setContentLength( length );
	}

	public void setContentType( String contentType )
	{
		headers.setContentType( contentType );
	}

	public void addCookie( ClientCookie cookie )
	{
		// A version 0 cookie becomes a plain name=value Cookie header; cookies of any other
		// version are routed to addCookie1.
		if ( cookie.getVersion() == 0 )
			addCookie0( cookie );
		else
			addCookie1( cookie );
	}

	void addCookie0( ClientCookie cookie )
	{
		// Each cookie adds its own Cookie header instead of being joined into one.
		headers.addHeader( "Cookie", cookie.getName() + "=" + cookie.getValue() );
	}

	void addCookie1( ClientCookie cookie )
	{
		//Todo add version 1 support
	}

	public void setSource( ISource source )
	{
		this.source = source;
		// The source must be non-null, since its length is read here to set Content-Length.
		setContentLength( source.getLength() );
	}

	/**
	 * Returns the content-source previously set using setSource(ISource)
	 */
	public ISource getSource()
	{
		return source;
	}

	public void writeSource() throws IOException
	{
		// With no source, nothing is written and the request has an empty body.
		if ( source != null )
			source.write( channel.getOutputStream() );
	}

	public boolean canResendSource()
	{
		// A request without a body can always be resent; otherwise the source decides.
		return( source == null || source.canResend() );
	}

	public void flush() throws IOException
	{
		// The header is written before the stream is flushed, so a flush also sends a complete
		// request head when no body follows.
		flushHeader();
		channel.getOutputStream().flush();
	}

	public InboundHTTPResponse send( XURL host, int timeout, Context c ) throws IOException, SecurityException
	{
		HTTPMessage		message = new HTTPMessage( this, host, timeout, c );
		return message.send();
	}

	// -------------------------------------------------------------------------
	public void setPostHeaders( SOAPMessage message, XURL location, boolean keepAlive )
	{
		setMethod( "POST" );
		setPath( location );
		setVersion( "HTTP/1.1" );
		// The value chosen here is what isKeepAlive later checks, together with the version.
		setHeader( "Connection", keepAlive? "Keep-Alive" : "Close" );

		if ( null != acceptEncoding ) {
			setHeader( "Accept-Encoding", acceptEncoding );	
		}

		// Only one of the two headers is set: a GLUEOptimized header carrying the optimization
		// description, or a User-Agent header.
		if ( message.getOptimizations().hasOptimizations() )
			setHeader("GLUEOptimized",message.getOptimizations().getDescription());
		else
			setHeader( "User-Agent", SERVER_TYPE );

		// The message's own MIME headers are added after the standard headers.
		if (message.getMIMEHeaders()!=null)
			getHeaders().addHeaders( message.getMIMEHeaders() );
	}

	public byte[] get( String href, Context c ) throws IOException, SecurityException
	{
		XURL		url = new XURL( href );

		// setup request
		setMethod( "GET" );
		setVersion( "HTTP/1.1" );
		setHeader( "User-Agent", SERVER_TYPE );
		// Unlike setPostHeaders, which gets keepAlive from its caller, this method takes it from
		// the context.
		boolean	keepAlive = HTTPUtil.isKeepAlive(c);
		String	connection = keepAlive? "Keep-Alive" : "Close";
		setHeader( "Connection", connection );
		if ( null != acceptEncoding ) {
			setHeader( "Accept-Encoding", acceptEncoding );	
		}
		setPath( url );

		// send the request
		InboundHTTPResponse	response = send( url, 2, c );
		// The finally block closes the response on every path, including the exception for a
		// non-200 status, so the message's channel is released.
		try
		{
			// access response status
			int	status = response.getStatus();

			// logging
			if ( Log.isLogging( HTTP_EVENT ) )
				Log.log( HTTP_EVENT, "inbound response (" + status + ") from " + response.getHost() + '\n' + response );

			// handle HTTP error appropriately
			if ( status != 200 )
				throw new HttpGetException( "could not load:" + href, status, response.getMessage(), response, 128 );

			// get response bytes
			return response.getBytes();
		}
		finally
		{
			response.close();
		}
	}

	public void setPath( XURL url )
	{
		// The port is always included; for example, host "h" and port 8080 give "h:8080".
		setHeader( "Host", url.getHost() + ":" + url.getPort() );
		setRequestURI( url.getFile() );
	}

}
