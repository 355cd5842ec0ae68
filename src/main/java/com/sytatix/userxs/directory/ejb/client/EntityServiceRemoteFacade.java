package com.sytatix.userxs.directory.ejb.client;

import com.sytatix.userxs.common.interceptors.ejb.RemoteFacadeSupport;
import com.sytatix.userxs.directory.api.EntityService;

import java.util.Properties;

/**
 * Remote facade of the entity service: the client proxy of its EJB.
 */
public class EntityServiceRemoteFacade {

    /**
     * @param connectionProperties the JNDI environment of the server, with the EJB metadata
     * @throws IllegalStateException when the service cannot be looked up
     * @see RemoteFacadeSupport#lookup(Class, Properties)
     */
    public static EntityService getInstance(Properties connectionProperties) {
        return RemoteFacadeSupport.lookup(EntityService.class, connectionProperties);
    }
}
