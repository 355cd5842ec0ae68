/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.soap.references;

import electric.soap.SOAPMessage;
import electric.util.Context;

import java.rmi.RemoteException;

/**
 * Carries a SOAP request to its endpoint and returns the response.
 */
public interface ISOAPReference {

    SOAPMessage handle(SOAPMessage message, Context context) throws RemoteException;
}
