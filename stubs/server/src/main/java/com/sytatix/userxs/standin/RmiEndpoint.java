/* Stand-in for the JBoss EJB container and naming service (JNP) of the UserXS 2 server (the server is not rebuilt). */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.common.interceptors.ejb.EjbCustomMetadataInterceptor;
import com.sytatix.userxs.common.interceptors.ejb.RemoteFacadeSupport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.MarshalledObject;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.invocation.Invocation;
import org.jboss.invocation.InvocationContext;
import org.jboss.invocation.Invoker;
import org.jboss.invocation.InvokerInterceptor;
import org.jboss.invocation.MarshalledInvocation;
import org.jboss.invocation.jrmp.interfaces.JRMPInvokerProxy;
import org.jboss.proxy.ClientContainer;
import org.jboss.proxy.ClientMethodInterceptor;
import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;

/**
 * Runs a JNP naming server on 127.0.0.1 and binds, for each service registered, the client proxy
 * that the EJB container would bind under its remote facade's JNDI name: jbossall-client's
 * ClientContainer with the interceptors ClientMethodInterceptor, EjbCustomMetadataInterceptor and
 * InvokerInterceptor, over a JRMPInvokerProxy of an invoker exported on 127.0.0.1. The invoker
 * calls the service; an exception that the service throws reaches the caller as itself. Each call
 * is logged with the <code>userxs.ejb.metadata</code> entries it carried.
 */
public class RmiEndpoint {

    private static final Log logger = LogFactory.getLog(RmiEndpoint.class);

    private static final RMIServerSocketFactory LOCAL = port -> new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));

    private static volatile String lastCall;

    private final NamingBeanImpl naming = new NamingBeanImpl();
    private final Main server = new Main();
    private final Hashtable<String, String> environment = new Hashtable<String, String>();
    private final List<Invoker> invokers = new ArrayList<Invoker>();

    /**
     * @param port port of the naming service, 0 for a free port
     */
    public RmiEndpoint(int port) throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // The naming server's own context, as a JBoss server's jndi.properties gives it.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
        naming.start();
        server.setNamingInfo(naming);
        server.setPort(port);
        server.setBindAddress("127.0.0.1");
        server.setRmiPort(0);
        server.setRmiBindAddress("127.0.0.1");
        server.start();
        environment.put(Context.PROVIDER_URL, "jnp://127.0.0.1:" + getPort());
    }

    /**
     * Binds the client proxy of the service under {@link RemoteFacadeSupport#getJndiName(Class)}.
     */
    public <T> void register(Class<T> serviceInterface, T service) throws Exception {
        String jndiName = RemoteFacadeSupport.getJndiName(serviceInterface);
        Invoker invoker = new ServiceInvoker(serviceInterface, service);
        Invoker stub = (Invoker) UnicastRemoteObject.exportObject(invoker, 0, null, LOCAL);
        invokers.add(invoker);
        InvocationContext context = new InvocationContext();
        context.setObjectName(jndiName);
        context.setInvoker(new JRMPInvokerProxy(stub));
        context.setInvokerProxyBinding("stand-in-jrmp-invoker");
        ClientContainer container = new ClientContainer(context);
        container.setInterceptors(new ArrayList<Object>(Arrays.asList(new ClientMethodInterceptor(),
            new EjbCustomMetadataInterceptor(), new InvokerInterceptor())));
        Object proxy = Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] { serviceInterface }, container);
        InitialContext root = new InitialContext(environment);
        try {
            Context parent = root;
            String[] names = jndiName.split("/");
            for (int i = 0; i < names.length - 1; i++) {
                try {
                    parent = (Context) parent.lookup(names[i]);
                } catch (NameNotFoundException e) {
                    parent = parent.createSubcontext(names[i]);
                }
            }
            parent.rebind(names[names.length - 1], proxy);
        } finally {
            root.close();
        }
    }

    public int getPort() {
        return server.getPort();
    }

    public void stop() throws Exception {
        for (Invoker invoker : invokers) {
            UnicastRemoteObject.unexportObject(invoker, true);
        }
        server.stop();
        naming.stop();
    }

    /**
     * @return the last call served, as logged: "&lt;SimpleName&gt;.&lt;method&gt; metadata={...}"
     */
    public static String getLastCall() {
        return lastCall;
    }

    private static class ServiceInvoker implements Invoker {

        private final Class<?> type;
        private final Object service;
        private final Map<Long, Method> methods = new HashMap<Long, Method>();

        ServiceInvoker(Class<?> type, Object service) {
            this.type = type;
            this.service = service;
            for (Method method : type.getMethods()) {
                methods.put(MarshalledInvocation.calculateHash(method), method);
            }
        }

        public String getServerHostName() {
            return "127.0.0.1";
        }

        public Object invoke(Invocation invocation) throws Exception {
            MarshalledInvocation call = (MarshalledInvocation) invocation;
            call.setMethodMap(methods);
            Map<Object, Object> metaData = new TreeMap<Object, Object>();
            for (Object key : call.getAsIsPayload().keySet()) {
                if (String.valueOf(key).startsWith(EjbCustomMetadataInterceptor.UXERXS_EJB_METADATA_PROPERTIES_PRREFIX)) {
                    metaData.put(key, call.getValue(key));
                }
            }
            lastCall = type.getSimpleName() + "." + call.getMethod().getName() + " metadata=" + metaData;
            logger.info(lastCall);
            try {
                return new MarshalledObject<Object>(call.getMethod().invoke(service, call.getArguments()));
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
    }
}
