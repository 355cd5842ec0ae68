package com.sytatix.userxs.session.ejb.client;

import com.sytatix.userxs.common.interceptors.ejb.RemoteFacadeSupport;
import com.sytatix.userxs.session.api.SessionService;

import java.util.Properties;

/**
 * Remote facade of the session service: the client proxy of its EJB.
 */
public class SessionServiceRemoteFacade {

    /**
     * @param connectionProperties the JNDI environment of the server, with the EJB metadata
     * @throws IllegalStateException when the service cannot be looked up
     * @see RemoteFacadeSupport#lookup(Class, Properties)
     */
    public static SessionService getInstance(Properties connectionProperties) {
        return RemoteFacadeSupport.lookup(SessionService.class, connectionProperties);
    }
}
