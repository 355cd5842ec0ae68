/*
 * Tests EjbCustomMetadataInterceptor: extractMetaData keeps the "userxs.ejb.metadata." entries of
 * a Properties object, and invoke attaches, as the as-is payload, the metadata registered for the
 * invoked method's declaring interface, or an empty map when none is registered.
 */
package com.sytatix.userxs.common.interceptors.ejb;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.jboss.invocation.Invocation;
import org.jboss.proxy.Interceptor;
import org.junit.Test;

public class EjbCustomMetadataInterceptorTest {

    @Test
    public void extractMetaDataKeepsOnlyThePrefixedEntries() {
        Properties properties = new Properties();
        properties.setProperty("userxs.ejb.metadata.access", "x");
        // An unrelated key, which must be dropped.
        properties.setProperty("java.naming.provider.url", "jnp://localhost:1099");
        assertEquals("{userxs.ejb.metadata.access=x}", EjbCustomMetadataInterceptor.extractMetaData(properties).toString());
    }

    @Test
    public void copiesTheGroupOfTheInvokedInterfaceAsIsAndGoesOnWithoutOne() throws Throwable {
        EjbCustomMetadataInterceptor interceptor = new EjbCustomMetadataInterceptor();
        // The next interceptor echoes the as-is payload, so the test sees what invoke attached.
        interceptor.setNext(new Interceptor() {
            public Object invoke(Invocation invocation) {
                return invocation.getAsIsPayload();
            }
        });
        Invocation invocation = new Invocation();
        // Runnable.run is declared by Runnable, so Runnable's class name is the lookup key.
        invocation.setMethod(Runnable.class.getMethod("run"));
        // With nothing registered, invoke still goes on and attaches an empty map.
        assertEquals("{}", interceptor.invoke(invocation).toString());
        Properties properties = new Properties();
        properties.setProperty("userxs.ejb.metadata.access", "x");
        // The registry is static and shared, so the finally block unregisters it to keep other
        // tests unaffected.
        EjbCustomMetadataInterceptor.registerMetaData(Runnable.class.getName(), properties);
        try {
            assertEquals("{userxs.ejb.metadata.access=x}", interceptor.invoke(invocation).toString());
        } finally {
            EjbCustomMetadataInterceptor.unregisterMetaData(Runnable.class.getName());
        }
    }
}
