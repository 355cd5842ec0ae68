/*
 * A JBoss proxy interceptor that adds stored metadata to each call before passing it on. On each
 * invocation it looks up a map in the JBoss Registry and copies every entry into the invocation
 * payload as-is, then hands the call to the next interceptor. The static helpers bind, look up and
 * unbind those maps; registration keeps only keys that carry the metadata prefix. For the
 * interceptor to find the data, the key passed to registerMetaData has to equal the declaring
 * type's name string.
 */
package com.sytatix.userxs.common.interceptors.ejb;

import com.sytatix.userxs.common.LogBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.invocation.Invocation;
import org.jboss.invocation.PayloadKey;
import org.jboss.proxy.Interceptor;
import org.jboss.system.Registry;

public class EjbCustomMetadataInterceptor extends Interceptor implements Externalizable {

    private static final Log logger = LogFactory.getLog(EjbCustomMetadataInterceptor.class);

    public static final String UXERXS_EJB_METADATA_PROPERTIES_PRREFIX = "userxs.ejb.metadata";
    public static final String UXERXS_EJB_METADATA_ACCESS = UXERXS_EJB_METADATA_PROPERTIES_PRREFIX + ".access";

    public Object invoke(Invocation invocation) throws Throwable {

        // The lookup key is the fully qualified name of the type that declares the invoked method,
        // so every method of that type gets the same metadata.
        String customDataKey = invocation.getMethod().getDeclaringClass().getName();
        Map<?, ?> customData = (Map<?, ?>) Registry.lookup(customDataKey);
        if (customData != null) {
            for (Object key : customData.keySet()) {
                invocation.setValue(key, customData.get(key), PayloadKey.AS_IS);
            }
        } else {
            // A missing map only logs and does not stop the call; the invocation still proceeds
            // without extra payload.
            logger.info(LogBuilder.message("No meta data group was found for key " + customDataKey));
        }

        return getNext().invoke(invocation);
    }

    public static void registerMetaData(Object key, Map<?, ?> data) {

        // A null key or null map binds nothing and raises no error.
        if (key != null && data != null) {
            Map<?, ?> map = extractMetaData(data);
            Registry.bind(key, map);
        }
    }

    public static Object lookupMetaData(Object key) {

        return Registry.lookup(key);
    }

    public static Object unregisterMetaData(Object key) {

        return Registry.unbind(key);
    }

    /**
     * Extracts the custom metadata from a properties container
     * 
     * @param source
     *            The properties object to search withing
     * @return A new properties object with only the substracted properties
     *         keys
     */
    public static Map<?, ?> extractMetaData(Map<?, ?> source) {

        Map<Object, Object> map = new HashMap<Object, Object>();

        for (Object key : source.keySet()) {
            // Each key is cast to String, so a non-String key throws ClassCastException; a key
            // "userxs.ejb.metadata.access" is kept, while "other.key" is dropped.
            if (((String) key).startsWith(UXERXS_EJB_METADATA_PROPERTIES_PRREFIX)) {
                map.put(key, source.get(key));
            }
        }
        return map;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        super.readExternal(in);
    }
}
