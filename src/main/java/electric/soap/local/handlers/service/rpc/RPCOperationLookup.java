/*
 * Works out which SOAP operation of a service an incoming RPC-style message calls. getOperation
 * takes the call element (the message root when envelope omission is on, otherwise a root-marked
 * or first body child) and rejects messages whose encoding style disagrees with the service's
 * configured use. It then narrows the WSDL operations with that element's name by async flag and
 * argument count, and finally by Java classes derived from each argument's declared type or
 * referenced element. The WSDL operations and namespaces are loaded once by getOperations and
 * cached in fields, and getOperation calls it before any type lookup that reads namespaces.
 */
package electric.soap.local.handlers.service.rpc;

import electric.glue.IGLUEContextConstants;
import electric.glue.IGLUELoggingConstants;
import electric.service.IService;
import electric.soap.ISOAPConstants;
import electric.soap.SOAPException;
import electric.soap.SOAPMessage;
import electric.soap.local.handlers.service.IOperationLookup;
import electric.soap.wsdl.SOAPBinding;
import electric.soap.wsdl.SOAPOperation;
import electric.soap.wsdl.SOAPPort;
import electric.util.log.ILoggingConstants;
import electric.util.log.Log;
import electric.util.mime.MIMEData;
import electric.util.reflect.IOperation;
import electric.util.reflect.OperationLookup;
import electric.wsdl.Operations;
import electric.wsdl.Service;
import electric.wsdl.WSDL;
import electric.xml.Element;
import electric.xml.Elements;
import electric.xml.io.Namespaces;
import electric.xml.io.Type;
import electric.xml.io.schema.ISchemaConstants;
import electric.xml.io.schema.SchemaProperties;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;

public final class RPCOperationLookup implements IOperationLookup, IGLUELoggingConstants, ISOAPConstants, ISchemaConstants, IGLUEContextConstants
{
  private IService service;
  /**
   * Null until the first getOperations call fills it.
   */
  private Operations operations;
  /**
   * Set together with operations, so it is usable only after getOperations has run.
   */
  private Namespaces namespaces;
  
  public RPCOperationLookup( IService service )
  {
    this.service = service;
  }
  
  public SOAPOperation getOperation( SOAPMessage message )
    throws NoSuchMethodException, RemoteException, IOException, SOAPException
  {
    Element body = null;
    if ( message.getOptimizations().getEnvelopeOmission() )
      body = message.getRoot();
    else
      body = getUnoptimizedBody( message );

    checkEncoding( message, body );
    
    boolean async = false;

    // Only the presence of an async header in the TME namespace counts; its content is not read.
    if ( message.getHeaderElement(SchemaProperties.getTmeNamespace(), "async") != null )
      async = true;

    String operationName = body.getName();
    
    int numArgs = body.getElements().size();

    IOperation[] operations = getOperations().getOperations( operationName );
    if( operations.length == 0 )
      throw new NoSuchMethodException( "could not find operation corresponding to "+operationName+". Log MAPPING events to check that client-side map files are being read." );

    // A lone operation with this name is returned without checking argument count or types.
    if( operations.length == 1 )
      return (SOAPOperation) operations[0];
      
    //-- check number of args
    operations = OperationLookup.getOperationsWithMoreArguments( operations, numArgs, async );
    if( operations.length == 1 )
      return (SOAPOperation) operations[0];

    //-- check arguments
    Elements children = body.getElements();

    // Slots are filled in body-child order, so argClasses[p] lines up with the p-th argument
    // element.
    Class[] argClasses = new Class[children.size()];
    try
    {
      for( int p=0; p<numArgs; p++ )
      {
        Element param = children.next();

        //-- pick the encoding namespace for the message's soap version
        String encodingNamespace = null;

        String soap_version = message.getSoapVersion();
        if (soap_version != null && soap_version.equals("http://www.w3.org/2003/05/soap-envelope"))
          encodingNamespace = "http://www.w3.org/2003/05/soap-encoding";
        else
          encodingNamespace = "http://schemas.xmlsoap.org/soap/encoding/";

        // An encoding arrayType takes precedence over a schema-instance type attribute.
        String argType = getInstanceType( param , encodingNamespace );
        if ( argType != null )
        {
          Type type = namespaces.getTypeWithQName( param, argType );
          // A type name that resolves to no schema type is recorded as Void.class.
          argClasses[p] = type != null ? type.getJavaClass() : Void.class;
        } else
        {
          String href = param.getAttribute( "href" );
          // An href naming a message attachment makes the argument a MIMEData.
          if ( href != null && message.hasAttachment( href ))
          {
            argClasses[p] = MIMEData.class;
          } else
          {
            // Drops the first character of the href, so "#id1" becomes "id1" for the lookup by id
            // in the SOAP body.
            String paramId = href == null ? null : href.substring( 1 );
            Element paramElement = null;
            if ( paramId != null )
            {
              Element soapbody = message.getBody();
              paramElement = soapbody.getElementWithId( paramId );
            }

            if ( paramElement != null )
            {
              argType = getInstanceType( paramElement , encodingNamespace );
              Type type = namespaces.getTypeWithQName( paramElement, argType );
              argClasses[p] = type != null ? type.getJavaClass() : Void.class;
            } else
            {
              // Neither a declared type nor a resolvable reference leaves the argument class as
              // Void.class.
              argClasses[p] = Void.class;
            }
          }
        }
      }
    } catch ( IOException time )
    {
      if( Log.isLogging( ILoggingConstants.EXCEPTION_EVENT ) )
        Log.log( ILoggingConstants.EXCEPTION_EVENT, time );
      
      // Only the exception's text is carried into the UnmarshalException, after logging it when
      // exception events are on.
      throw new UnmarshalException( time.toString() );
    }

    // Passing async selects the overload that compares in-argument classes, trying exact matches
    // before loose ones.
    return (SOAPOperation) OperationLookup.getOperation( operations, operationName, argClasses, async );
  }
  
  /**
   * Returns the encoding arrayType if present, else the type attribute in the namespace formed as
   * namespaces.getVersion() plus "-instance", else null.
   */
  private String getInstanceType( Element child, String encodingNamespace )
  {
    String type = child.getAttributeValue( encodingNamespace, "arrayType" );
    if ( type == null )
      type = child.getAttributeValue( namespaces.getVersion()+"-instance", "type" );
    
    return type;
  }
  
  /**
   * The service's style property (or the binding default) implies encoded for rpc and literal
   * otherwise, and a use property overrides that. The message's encoding style falls back to the
   * body's encodingStyle attribute, then to "". For example, style "document" with no use property
   * gives literal, so any non-empty encoding style throws. Conversely, an encoded endpoint throws
   * when no encoding style is given at all.
   */
  private void checkEncoding( SOAPMessage message, Element body )
    throws SOAPException
  {
    String encodingStyle = message.getEncodingStyle();
    
    String style = (String) service.getContext().getProperty( "style" );
    if ( style == null )
      style = SOAPBinding.getDefaultStyle();
    
    String use = style.equalsIgnoreCase( "rpc" ) ? "encoded" : "literal";
    use = (String) service.getContext().getProperty( "use", use );
    
    if ( encodingStyle == null )
      encodingStyle = body.getAttributeValue( message.getEnvelopeNamespace(), "encodingStyle" );
    
    if ( encodingStyle == null )
      encodingStyle = "";        
    
    if ( use.equals( "literal" ) && !encodingStyle.equals( "" ) )
      throw new SOAPException( "this is an rpc literal endpoint" );
    
    if ( use.equals( "encoded" ) && encodingStyle.equals( "" ) )
      throw new SOAPException( "this is a soap-encoded endpoint" );
  }
  
  /**
   * Synchronized so concurrent first calls load the cache once; only the first service in the WSDL
   * is used.
   */
  private synchronized Operations getOperations()
  {
    if ( operations != null )
      return operations;
      
    WSDL wsdl = service.getWSDL();
    Service wsdlService = (Service) wsdl.getServices().nextElement();
    operations = wsdlService.getOperations( SOAPPort.class );
    namespaces = wsdl.getNamespaces();
    
    return operations;
  }
  
  /**
   * A child whose root attribute trims to "1" is returned at once. Otherwise the first child with
   * no root attribute is used, and children whose root has any other value are never picked. For
   * example, children A(root="0"), B(no root), C(root="1") yield C, while A(root="0"), B(no root)
   * yield B.
   */
  private Element getUnoptimizedBody( SOAPMessage message )
    throws SOAPException
  {
    Element body = message.getBody();
        
    Element firstElement = null;
    Elements elements = body.getElements();
    while ( elements.hasMoreElements() )
    {
      Element child = elements.next();

      String encodingNamespace = null;

      String soap_version = message.getSoapVersion();
      if (soap_version != null && soap_version.equals("http://www.w3.org/2003/05/soap-envelope"))
        encodingNamespace = "http://www.w3.org/2003/05/soap-encoding";
      else
        encodingNamespace = "http://schemas.xmlsoap.org/soap/encoding/";
        
      String root = child.getAttributeValue( encodingNamespace, "root" );
      if ( root == null )
      {
        if ( firstElement == null )
          firstElement = child;
      } else
      {
        if ( root.trim().equals( "1" ) )
          return child;
      }
    }
    
    if ( firstElement != null )
      return firstElement;
    else
      throw new SOAPException( "there was no root on the body" );
  }
}
