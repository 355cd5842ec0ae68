/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.registry;

import electric.glue.context.ProxyContext;
import electric.http.OutboundHTTPRequest;
import electric.soap.ISOAPInterceptor;
import electric.soap.SOAPMessage;
import electric.soap.http.reference.SOAPToHTTP;
import electric.soap.references.ISOAPReference;
import electric.util.Context;
import electric.util.WrappedException;
import electric.util.XURL;
import electric.util.product.Product;
import electric.wsdl.WSDL;
import electric.xml.ParseException;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

/**
 * Binds to web services.
 */
public class Registry {

    /**
     * Fetches the WSDL, and returns a proxy of the interface that sends each call to the WSDL's
     * endpoint. A call's request body holds the method name, its parameter type names and the
     * arguments; the response body the return value, or the exception that the service threw,
     * which the proxy throws as itself. A transport failure is thrown as a WrappedException.
     *
     * @throws RegistryException when the WSDL cannot be fetched or read
     */
    public static Object bind(String wsdlUrl, Class type, Context context) throws RegistryException {
        Product.startup();
        final WSDL wsdl;
        try {
            wsdl = new WSDL(new OutboundHTTPRequest().get(wsdlUrl, context));
        } catch (IOException e) {
            throw new RegistryException("Could not fetch " + wsdlUrl, e);
        } catch (ParseException e) {
            throw new RegistryException("Could not read " + wsdlUrl, e);
        }
        final ISOAPReference reference = new SOAPToHTTP(new XURL(wsdl.getEndpoint()), wsdl, context);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new SOAPInvocationHandler(reference, context));
    }

    private static final class SOAPInvocationHandler implements InvocationHandler {

        private final ISOAPReference reference;
        private final Context context;

        SOAPInvocationHandler(ISOAPReference reference, Context context) {
            this.reference = reference;
            this.context = context;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Class<?>[] types = method.getParameterTypes();
            String[] typeNames = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                typeNames[i] = types[i].getName();
            }
            SOAPMessage request = new SOAPMessage(new Object[] { method.getName(), typeNames, args }, false);
            if (context instanceof ProxyContext) {
                for (ISOAPInterceptor interceptor : ((ProxyContext) context).getOutboundSoapRequestInterceptors()) {
                    interceptor.intercept(request, context);
                }
            }
            SOAPMessage response;
            try {
                response = reference.handle(request, new Context());
            } catch (RemoteException e) {
                throw new WrappedException(e);
            }
            if (response.isFault()) {
                throw (Throwable) response.getBody();
            }
            return response.getBody();
        }

        @Override
        public String toString() {
            return "SOAP proxy of " + reference;
        }
    }
}
