/*
 * Reads the optional soapHttp child of a configuration element and copies its values into static
 * settings for the process: invokeMaxRetry sets the SOAPToHTTP retry limit, and acceptEncoding
 * sets the value OutboundHTTPRequest sends as Accept-Encoding.
 */
package electric.glue.std.config;

import electric.http.OutboundHTTPRequest;
import electric.soap.http.reference.SOAPToHTTP;
import electric.util.product.IConfig;
import electric.xml.Element;

public class SOAPHTTPConfig implements IConfig, IConfigConstants
	{
		/////////////////////////////////////////////////////////////////////////
		//  IConfig Implementation
		/////////////////////////////////////////////////////////////////////////

	/**
	 * Config GLUE based on parms from specified configuration file
	 */
	public void config( Element config )
		{
		Element soapHttp = config.getElement("soapHttp");
		// Without a soapHttp element, both settings keep their current values.
		if (soapHttp==null)
			{
			return;
			}

		if ( soapHttp.hasElement("invokeMaxRetry"))
			{
			SOAPToHTTP.setMaxRetries( soapHttp.getInt("invokeMaxRetry") );
			}

		if ( soapHttp.hasElement("acceptEncoding"))
			{
			OutboundHTTPRequest.setAcceptEncoding( soapHttp.getString("acceptEncoding") );
			}
		}
	}
