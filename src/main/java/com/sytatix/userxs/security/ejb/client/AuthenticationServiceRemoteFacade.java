package com.sytatix.userxs.security.ejb.client;

import com.sytatix.userxs.common.interceptors.ejb.RemoteFacadeSupport;
import com.sytatix.userxs.security.api.AuthenticationService;

import java.util.Properties;

/**
 * Remote facade of the authentication service: the client proxy of its EJB.
 */
public class AuthenticationServiceRemoteFacade {

    /**
     * @param connectionProperties the JNDI environment of the server, with the EJB metadata
     * @throws IllegalStateException when the service cannot be looked up
     * @see RemoteFacadeSupport#lookup(Class, Properties)
     */
    public static AuthenticationService getInstance(Properties connectionProperties) {
        return RemoteFacadeSupport.lookup(AuthenticationService.class, connectionProperties);
    }
}
