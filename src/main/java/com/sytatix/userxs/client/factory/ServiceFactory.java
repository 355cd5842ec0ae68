package com.sytatix.userxs.client.factory;

import com.sytatix.userxs.authorization.api.AuthorizationManagementService;
import com.sytatix.userxs.authorization.api.DynamicAuthorizationService;
import com.sytatix.userxs.authorization.api.StaticAuthorizationService;
import com.sytatix.userxs.directory.api.AuditService;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.api.EntityService;
import com.sytatix.userxs.security.api.AuthenticationService;
import com.sytatix.userxs.session.api.SessionService;

import java.util.Properties;

/**
 * Used by client to create service instances.
 */
public interface ServiceFactory {

  /**
   * session service factory.
   * @return session service instance based on the connection properties - session management service.
   */
  SessionService createSessionService(Properties connectionProperties);

  /**
   * directory service factory.
   * @return directory service instance based on the connection
   * properties - directory service.
   */
  DirectoryService createDirectoryService(Properties connectionProperties);

  /**
   * static service factory.
   * @return static authorization service instance based on the connection
   * properties - static authorization service.
   */
  StaticAuthorizationService createStaticAuthorizationService(Properties connectionProperties);

  /**
   * dynamic service factory.
   * @return dynamic authorization service instance based on the connection
   * properties - dynamic authorization service.
   */
  DynamicAuthorizationService createDynamicAuthorizationService(Properties connectionProperties);

  /**
   * auth management service factory.
   * @return authorization management service instance based on the connection
   * properties - auth management service.
   */
  AuthorizationManagementService createAuthorizationManagementService(Properties connectionProperties);

  /**
   * authentication service factory.
   * @return authentication service instance based on the connection
   * properties - authentication service.
   */
  AuthenticationService createAuthenticationService(Properties connectionProperties);

  /**
   * entity service factory.
   * @return entity service instance based on the connection
   * properties - entity service.
   */
  EntityService createEntityService(Properties connectionProperties);

  /**
   * audit service factory.
   * @return audit service instance based on the connection
   * properties - audit service.
   */
  AuditService createAuditService(Properties connectionProperties);
}
