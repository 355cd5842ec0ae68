package com.sytatix.userxs.common.interceptors.ejb;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Looks up the client proxies of the services' remote EJBs, for their remote facades.
 */
public final class RemoteFacadeSupport {

    private RemoteFacadeSupport() {
    }

    /**
     * @return the JNDI name of a service's remote EJB: "userxs2/&lt;SimpleName&gt;/remote"
     */
    public static String getJndiName(Class<?> service) {
        return "userxs2/" + service.getSimpleName() + "/remote";
    }

    /**
     * Looks the service up with the connection properties (the JNDI environment), and registers
     * their <code>userxs.ejb.metadata</code> entries with {@link EjbCustomMetadataInterceptor}
     * under the name of each interface that declares methods of the service.
     *
     * @throws IllegalStateException when the lookup fails
     */
    public static <T> T lookup(Class<T> service, Properties connectionProperties) {
        String jndiName = getJndiName(service);
        try {
            InitialContext context = new InitialContext(connectionProperties);
            try {
                T proxy = service.cast(context.lookup(jndiName));
                for (Class<?> declaring : getDeclaringInterfaces(service)) {
                    EjbCustomMetadataInterceptor.registerMetaData(declaring.getName(), connectionProperties);
                }
                return proxy;
            } finally {
                context.close();
            }
        } catch (NamingException e) {
            throw new IllegalStateException("Could not look up " + jndiName + " at "
                + connectionProperties.getProperty(Context.PROVIDER_URL), e);
        }
    }

    private static List<Class<?>> getDeclaringInterfaces(Class<?> type) {
        List<Class<?>> declaring = new ArrayList<Class<?>>();
        if (type.getDeclaredMethods().length > 0) {
            declaring.add(type);
        }
        for (Class<?> parent : type.getInterfaces()) {
            declaring.addAll(getDeclaringInterfaces(parent));
        }
        return declaring;
    }
}
