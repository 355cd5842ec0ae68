package com.sytatix.userxs.authorization.ejb.client;

import com.sytatix.userxs.common.interceptors.ejb.RemoteFacadeSupport;
import com.sytatix.userxs.authorization.api.AuthorizationManagementService;

import java.util.Properties;

/**
 * Remote facade of the authorization management service: the client proxy of its EJB.
 */
public class AuthorizationManagementServiceRemoteFacade {

    /**
     * @param connectionProperties the JNDI environment of the server, with the EJB metadata
     * @throws IllegalStateException when the service cannot be looked up
     * @see RemoteFacadeSupport#lookup(Class, Properties)
     */
    public static AuthorizationManagementService getInstance(Properties connectionProperties) {
        return RemoteFacadeSupport.lookup(AuthorizationManagementService.class, connectionProperties);
    }
}
