package electric.soap.http.reference;

import electric.glue.IGLUEContextConstants;
import electric.glue.IGLUELoggingConstants;
import electric.glue.context.ProxyContext;
import electric.glue.context.ThreadContext;
import electric.http.HTTPMessage;
import electric.http.InboundHTTPResponse;
import electric.http.OutboundHTTPRequest;
import electric.soap.ISOAPConstants;
import electric.soap.SOAPMessage;
import electric.soap.SOAPOptimizations;
import electric.soap.references.ISOAPReference;
import electric.util.Context;
import electric.util.XURL;
import electric.util.dime.IDIMEConstants;
import electric.util.encoding.StringEncodings;
import electric.util.http.HTTPUtil;
import electric.util.http.IHTTPConstants;
import electric.wsdl.WSDL;
import electric.xml.ParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * An instance of ISOAPReference responsible for transmitting SOAP over HTTP.
 *
 */
public final class SOAPToHTTP implements ISOAPReference, IHTTPConstants, IGLUELoggingConstants, ISOAPConstants, IDIMEConstants, IGLUEContextConstants {
	/**
	 * This is shared by all instances and read per call when the HTTP message is built. Despite
	 * the setter's name, it is the total number of attempts, not extra retries.
	 */
	private static int MAX_TRIES = 2;

	final Log userxsLogger = LogFactory.getLog( SOAPToHTTP.class );
	
	private XURL endpoint;
	private WSDL wsdl;

	/**
	 * context containing proxy information
	 */
	private Context proxyContext;

	/**
	 * Constructs a new instance of this object that connects to a particular
	 * endpoint.
	 */
	public SOAPToHTTP( XURL endpoint ) {
		this.endpoint = endpoint;
		proxyContext = new ProxyContext();
	}

	/**
	 * Constructs a new instance of this object that connects to a particular
	 * endpoint using the specified WSDL and proxy context.
	 */
	public SOAPToHTTP( XURL endpoint, WSDL wsdl, Context context ) {
		this.endpoint = endpoint;
		this.wsdl = wsdl;
		this.proxyContext = context;
	}

	/**
	 * @return a string describing this object.
	 */
	public String toString() {
		return "SOAPToHTTP( " + endpoint + " )";
	}
	
	/**
	 * Sets the number of times an attempt should be made to send the HTTP message.
	 */
	public static void setMaxRetries( int tries ) {
		MAX_TRIES = tries;
	}

	/**
	 * Returns the number of times an attempt should be made to send the HTTP message.
	 */
	public static int getMaxRetries() {
		return MAX_TRIES;
	}

	/**
	 * @return WSDL associated with this SOAP request.
	 */
	public WSDL getWSDL() {
		return wsdl;
	}

	/**
	 * Returns the XURL that points to the service endpoint.
	 */
	public XURL getEndpoint() {
		return endpoint;
	}
	
	/**
	 * Only terminal conduits currently supported.
	 */
	public ISOAPReference next() {
		return null;
	}

	/**
	 * @param ref reference to next object in chain; ignored.
	 */
	public void setNext( ISOAPReference ref ) {}
	
	public SOAPMessage handle( SOAPMessage soap, Context context ) throws RemoteException, SecurityException {
		// The catch order matters. Security and remote exceptions pass through unchanged before
		// the generic handler. Connection failures become their java.rmi counterparts, which carry
		// only the endpoint URL. No route to host is reported as an unknown host.
		try {
			return invoke( soap, context );
		} catch ( SecurityException exception ) {
			 throw exception;
		} catch ( RemoteException exception ) {
			 throw exception;
		} catch ( ConnectException exception ) {
			throw new java.rmi.ConnectException( "url = " + endpoint.toString() );
		} catch ( UnknownHostException exception ) {
			 throw new java.rmi.UnknownHostException( "url = " + endpoint.toString() );
		} catch ( NoRouteToHostException exception ) {
			throw new java.rmi.UnknownHostException( "url = " + endpoint.toString() );
		} catch ( Exception thrown ) {
			if ( electric.util.log.Log.isLogging( "EXCEPTION" ) )
				electric.util.log.Log.log( "EXCEPTION", thrown );
			RemoteException exception = new RemoteException( thrown.toString() );
			// The original exception is kept as the detail so callers can reach the cause.
			exception.detail = thrown;
			throw exception;
		}
	}

	/**
	 * Sends the specified SOAP message and returns a SOAP response.
	 * @throws SecurityException when the invocation fails due to
	 *         security credentials.
	 */
	public SOAPMessage invoke( SOAPMessage soap, Context context ) throws IOException, ParseException, SecurityException {		
		// Removing the attachments from the thread context means each pending attachment is sent
		// with this call only, not with later calls on the same thread.
		Enumeration attachments = ThreadContext.removeProperties( "unreferencedAttachments" );
		boolean keepAlive = HTTPUtil.isKeepAlive( proxyContext );
		OutboundHTTPRequest request = new OutboundHTTPRequest();
		request.setPostHeaders( soap, endpoint, keepAlive );
		
		// The request is placed in the context before it is populated and sent, so it is visible
		// there even if sending fails.
		context.setProperty( "httpRequest", request );
		populateRequest( soap, request, attachments );
		HTTPMessage httpMsg = new HTTPMessage( request, endpoint, MAX_TRIES, proxyContext );
		InboundHTTPResponse response = httpMsg.send();
		
		try {
			context.setProperty( "httpResponse", response );
			
			if ( electric.util.log.Log.isLogging( HTTP_EVENT ) ) {
				electric.util.log.Log.log( HTTP_EVENT, "Inbound response (" + response.getContentLength() + " bytes) from " + response.getHost() + '\n' + response );
			}
			
			String contentType = response.getContentType();
			// A non-OK status whose content type starts with text/xml is still parsed as SOAP. A
			// 500 with "text/xml; charset=utf-8" reaches readResponse, but a 500 with "text/html"
			// throws with the body as the message.
			if ( !response.isOK() && ( contentType == null || !contentType.toLowerCase().startsWith( "text/xml" ) ) ) {
				throw new RemoteException( "HTTP error response: " + StringEncodings.fromProtocolEncoding( response.getBytes() ) );
			}
	
			SOAPMessage soapResponse = readResponse( response, contentType );
			soapResponse.setContext( context );
			
			// Byte counts are stored in the context only when a response is parsed successfully.
			long written = httpMsg.getBytesWritten();
			long read = httpMsg.getBytesRead();
			context.setProperty( "bytesWritten", written );
			context.setProperty( "bytesRead", read );
			
			return soapResponse;
			
		} catch ( IOException iox ) {
			userxsLogger.warn( "SOAP request failed, target = " + endpoint, iox );
			throw iox;
		} finally {
			response.close();
		}
	}
	
	/**
	 * Populates the request with the SOAP message.
	 */
	private void populateRequest( SOAPMessage soap, OutboundHTTPRequest request, Enumeration attachments ) throws IOException {
		if ( soap.hasAttachments() || attachments.hasMoreElements() ) {

			if ( attachments.hasMoreElements() ) {
				// Unreferenced attachments force DIME unless the thread names another style. Only
				// an absent setting or the exact lowercase "dime" forces it. Any other value keeps
				// the message's own style.
				String forcedAttachmentStyle = ThreadContext.getStringProperty( "forceAttachmentStyle" );
				if ( forcedAttachmentStyle == null || "dime".equals( forcedAttachmentStyle ) ) {
					soap.setAttachmentStyle( "dime" );
				}
			}
			
			if ( "dime".equalsIgnoreCase( soap.getAttachmentStyle() ) ) {
				ClientDIME.populateRequest( soap, request, wsdl, attachments );
			} else {
				// Every style other than "dime", in any case, is packaged as MIME.
				ClientMIME.populateRequest( soap, request, wsdl, attachments );
			}
		} else {
			// no attachments, so no MIME or DIME packaging
			ClientNoAttachments.populateRequest( soap, request, wsdl, null );
		}
	}

	/**
	 * Read a SOAP response message and return it.
	 */
	private SOAPMessage readResponse( InboundHTTPResponse response, String contentType ) throws IOException, ParseException {
		String header = response.getHeader( "GLUEOptimized" );
		SOAPOptimizations optimizations = SOAPOptimizations.getSOAPOptimizations( header );
		// The reply format is chosen from the response content type, not from how the request was
		// packaged. MIME is checked before DIME.
		if ( HTTPUtil.isMIMEMultipart( contentType ) ) {
			return ClientMIME.readResponse( response, optimizations, proxyContext, wsdl );
		} else if ( HTTPUtil.isDIMEMultipart( contentType ) ) {
			return ClientDIME.readResponse( response, optimizations, proxyContext, wsdl );
		} else {
			return ClientNoAttachments.readResponse( response, optimizations, wsdl );
		}
	}
}
