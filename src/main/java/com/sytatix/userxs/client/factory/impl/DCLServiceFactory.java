/*
 * Implements the ServiceFactory contract without supplying any service. Each of the eight create
 * methods ignores its connection properties and throws UnsupportedOperationException with the same
 * message. A caller that picks this factory therefore gets an unchecked exception at its first
 * create call instead of a service or a null.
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

import java.util.Properties;

public class DCLServiceFactory implements ServiceFactory {

  /**
   * One shared message for every rejected call, so callers see the same text whichever service
   * they asked for.
   */
  private static final String UNSUPPORTED_OPERATION = "Unsupported Operation";

  /**
   * {@inheritDoc}
   */
  @Override
  public SessionService createSessionService(Properties connectionProperties) {
    // The exception is unchecked, so it passes through callers that declare no exceptions; nothing
    // is done with the given properties before it is thrown.
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DirectoryService createDirectoryService(Properties connectionProperties) {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public StaticAuthorizationService createStaticAuthorizationService(Properties connectionProperties) {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DynamicAuthorizationService createDynamicAuthorizationService(Properties connectionProperties) {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AuthorizationManagementService createAuthorizationManagementService(Properties connectionProperties) {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AuthenticationService createAuthenticationService(Properties connectionProperties) {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EntityService createEntityService(Properties connectionProperties) {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AuditService createAuditService(Properties connectionProperties) {
    // Like the other seven methods, this one never returns normally.
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION);
  }
}
