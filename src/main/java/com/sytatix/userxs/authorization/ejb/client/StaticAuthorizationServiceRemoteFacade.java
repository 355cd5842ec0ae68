package com.sytatix.userxs.authorization.ejb.client;

import com.sytatix.userxs.common.interceptors.ejb.RemoteFacadeSupport;
import com.sytatix.userxs.authorization.api.StaticAuthorizationService;

import java.util.Properties;

/**
 * Remote facade of the static authorization service: the client proxy of its EJB.
 */
public class StaticAuthorizationServiceRemoteFacade {

    /**
     * @param connectionProperties the JNDI environment of the server, with the EJB metadata
     * @throws IllegalStateException when the service cannot be looked up
     * @see RemoteFacadeSupport#lookup(Class, Properties)
     */
    public static StaticAuthorizationService getInstance(Properties connectionProperties) {
        return RemoteFacadeSupport.lookup(StaticAuthorizationService.class, connectionProperties);
    }
}
