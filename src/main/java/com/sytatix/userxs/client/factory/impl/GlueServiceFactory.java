/*
 * Obtains each of the eight service interfaces by passing that interface's Class object, together
 * with the caller's connection properties, to GlueSoapServiceFactory.getInstance. The class has no
 * state of its own, so every call simply forwards. How the properties are read, and whether an
 * instance is reused, is decided inside GlueSoapServiceFactory. All the service-specific work
 * therefore stays in that one generic entry point.
 */
package com.sytatix.userxs.client.factory.impl;

import com.sytatix.userxs.authorization.api.AuthorizationManagementService;
import com.sytatix.userxs.authorization.api.DynamicAuthorizationService;
import com.sytatix.userxs.authorization.api.StaticAuthorizationService;
import com.sytatix.userxs.client.factory.ServiceFactory;
import com.sytatix.userxs.directory.api.AuditService;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.api.EntityService;
import com.sytatix.userxs.security.api.AuthenticationService;
import com.sytatix.userxs.session.api.SessionService;
import com.sytatix.userxs.soap.glue.client.GlueSoapServiceFactory;

import java.util.Properties;

/**
 * Has no fields; the only behaviour is delegation to GlueSoapServiceFactory.
 */
public class GlueServiceFactory implements ServiceFactory {

  /**
   * {@inheritDoc}
   */
  @Override
  public SessionService createSessionService(Properties connectionProperties) {
    // The class token names the service interface GlueSoapServiceFactory should supply, and the
    // properties are passed on untouched.
    return GlueSoapServiceFactory.getInstance(SessionService.class, connectionProperties);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DirectoryService createDirectoryService(Properties connectionProperties) {
    return GlueSoapServiceFactory.getInstance(DirectoryService.class, connectionProperties);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public StaticAuthorizationService createStaticAuthorizationService(Properties connectionProperties) {
    return GlueSoapServiceFactory.getInstance(StaticAuthorizationService.class, connectionProperties);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public DynamicAuthorizationService createDynamicAuthorizationService(Properties connectionProperties) {
    return GlueSoapServiceFactory.getInstance(DynamicAuthorizationService.class, connectionProperties);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public AuthorizationManagementService createAuthorizationManagementService(Properties connectionProperties) {
    return GlueSoapServiceFactory.getInstance(AuthorizationManagementService.class, connectionProperties);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public AuthenticationService createAuthenticationService(Properties connectionProperties) {
    return GlueSoapServiceFactory.getInstance(AuthenticationService.class, connectionProperties);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EntityService createEntityService(Properties connectionProperties) {
    return GlueSoapServiceFactory.getInstance(EntityService.class, connectionProperties);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AuditService createAuditService(Properties connectionProperties) {
    // A service added to ServiceFactory needs a matching method here that passes its interface's
    // Class object in the same way.
    return GlueSoapServiceFactory.getInstance(AuditService.class, connectionProperties);
  }
}
