/*
 * Supplies the eight service interfaces through eight separate remote facade classes, one for each
 * interface, each reached through its static getInstance with the caller's connection properties.
 * The factory holds no state and does not inspect the properties itself. Lookups, connection
 * handling and any reuse of instances happen inside the facades. Unlike the Glue factory's single
 * generic entry point, each service here has its own facade class, so adding a service means
 * adding a method here that calls that service's facade.
 */
package com.sytatix.userxs.client.factory.impl;

import com.sytatix.userxs.authorization.api.AuthorizationManagementService;
import com.sytatix.userxs.authorization.api.DynamicAuthorizationService;
import com.sytatix.userxs.authorization.api.StaticAuthorizationService;
import com.sytatix.userxs.authorization.ejb.client.AuthorizationManagementServiceRemoteFacade;
import com.sytatix.userxs.authorization.ejb.client.DynamicAuthorizationServiceRemoteFacade;
import com.sytatix.userxs.authorization.ejb.client.StaticAuthorizationServiceRemoteFacade;
import com.sytatix.userxs.client.factory.ServiceFactory;
import com.sytatix.userxs.directory.api.AuditService;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.api.EntityService;
import com.sytatix.userxs.directory.ejb.client.AuditServiceRemoteFacade;
import com.sytatix.userxs.directory.ejb.client.DirectoryServiceRemoteFacade;
import com.sytatix.userxs.directory.ejb.client.EntityServiceRemoteFacade;
import com.sytatix.userxs.security.api.AuthenticationService;
import com.sytatix.userxs.security.ejb.client.AuthenticationServiceRemoteFacade;
import com.sytatix.userxs.session.api.SessionService;
import com.sytatix.userxs.session.ejb.client.SessionServiceRemoteFacade;

import java.util.Properties;

/**
 * Has no fields; every method forwards props unchanged to one facade.
 */
public class RMIServiceFactory  implements ServiceFactory {

  /**
   * {@inheritDoc}
   */
  @Override
  public SessionService createSessionService(Properties props) {
    // The facade receives the caller's props object as is, so any settings it reads come straight
    // from the caller.
    return SessionServiceRemoteFacade.getInstance(props);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DirectoryService createDirectoryService(Properties props) {
    return DirectoryServiceRemoteFacade.getInstance(props);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public StaticAuthorizationService createStaticAuthorizationService(Properties props) {
    return StaticAuthorizationServiceRemoteFacade.getInstance(props);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public DynamicAuthorizationService createDynamicAuthorizationService(Properties props) {
    return DynamicAuthorizationServiceRemoteFacade.getInstance(props);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public AuthorizationManagementService createAuthorizationManagementService(Properties props) {
    return AuthorizationManagementServiceRemoteFacade.getInstance(props);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public AuthenticationService createAuthenticationService(Properties props) {
    return AuthenticationServiceRemoteFacade.getInstance(props);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EntityService createEntityService(Properties props) {
    return EntityServiceRemoteFacade.getInstance(props);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AuditService createAuditService(Properties props) {
    // The facade's result is returned as is, with no null check or wrapping here.
    return AuditServiceRemoteFacade.getInstance(props);
  }

}
