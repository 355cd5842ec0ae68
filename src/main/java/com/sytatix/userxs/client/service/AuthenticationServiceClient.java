/*
 * Wraps AuthenticationService as a singleton and puts CredentialsCache in front of each
 * authentication call. Each method first hands the inputs to the cache's failed-credentials check,
 * then looks for a cached success. On a miss it calls the service: a NamingSecurityException is
 * recorded as a failure and rethrown, and a successful result is added to the cache. A cache hit
 * returns without calling the service.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.client.cache.CredentialsCache;
import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.naming.NamingSecurityException;
import com.sytatix.userxs.security.api.AuthenticateCredentialsParameters;
import com.sytatix.userxs.security.api.AuthenticationService;
import com.sytatix.userxs.security.api.Credentials;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Client for the remote AuthenticationService.
 */
public class AuthenticationServiceClient extends UserXSServiceClient implements AuthenticationService {
    private static final Log logger = LogFactory.getLog(AuthenticationServiceClient.class);

    private static final AuthenticationServiceClient instance = new AuthenticationServiceClient();

	public static AuthenticationServiceClient getInstance() {
		return instance;
	}

    private AuthenticationServiceClient() {
	}

    @Override
    public String authenticateCredentials2(AuthenticateCredentialsParameters parameters) throws NamingSecurityException {
        final String methodName = "authenticateCredentials";

        // The return value is ignored, so this step can only affect the outcome by throwing.
        CredentialsCache.getInstance().validateFailedCredentials(parameters.getAccountId(), parameters.getSoftwareComponentId(), parameters.getCredentials(), parameters.getUserIp());

        String accountUniqueId = CredentialsCache.getInstance().validateCredentials(parameters.getAccountId(), parameters.getSoftwareComponentId(), parameters.getCredentials(), parameters.getUserIp());

        // Null means the cache holds no success for these four values.
        if (accountUniqueId == null) {
            if (logger.isInfoEnabled()) {
                logger.info(LogBuilder.methodName(methodName) + LogBuilder.userId(parameters.getAccountId()) + LogBuilder.softwareComponentId(parameters.getSoftwareComponentId()));
            }

            try {
                accountUniqueId = getAuthenticationService().authenticateCredentials2(parameters);
            } catch (NamingSecurityException e) {
                // The failure is recorded before rethrowing, so the next call with the same values
                // reaches validateFailedCredentials with this failure on record.
                CredentialsCache.getInstance().addFailedCredentials(parameters.getAccountId(), parameters.getSoftwareComponentId(), parameters.getCredentials(), parameters.getUserIp());
                throw e;
            }

            // Stores the returned id so a later validateCredentials call with the same values can
            // return it.
            CredentialsCache.getInstance().addCredentials(parameters.getAccountId(), parameters.getSoftwareComponentId(), parameters.getCredentials(), accountUniqueId, parameters.getUserIp());
        } else {
            if (logger.isDebugEnabled()) {
                // The account id is passed through gdprScramble before it reaches the log.
                logger.debug("authenticateCredentials from cache for '" + LogBuilder.gdprScramble(parameters.getAccountId()) + "' with SCI " + parameters.getSoftwareComponentId());
            }
        }
        return accountUniqueId;
    }

    /**
     * Authenticates the given principal name and the associated credentials
     * against the repository.
     *
     * @param principalName
     *            the principal to authenticate
     * @param credentials
     *            the credentials used for authentication
     * @throws NamingSecurityException
     *             if the principal could not be authenticated
     */
    @Override
    @Deprecated
    public void authenticateCredentials(String principalName, Credentials credentials) throws NamingSecurityException {
        // Uses the two-value cache methods, where the cache answers with a boolean and no unique
        // id is involved.
        final String methodName = "authenticateCredentials";

        CredentialsCache.getInstance().validateFailedCredentials(principalName, credentials);

        // false sends the call to the service; true ends the method without calling it.
        if (!CredentialsCache.getInstance().validateCredentials(principalName, credentials)) {
            if (logger.isInfoEnabled()) {
                logger.info(LogBuilder.methodName(methodName) + LogBuilder.message("authenticationService.authenticateCredentials '" + LogBuilder.gdprScramble(principalName) + "'"));
            }

            try {
                getAuthenticationService().authenticateCredentials(principalName, credentials);
            } catch (NamingSecurityException e) {
                // Recorded before rethrowing, as in the other overloads.
                CredentialsCache.getInstance().addFailedCredentials(principalName, credentials);
                throw e;
            }

            CredentialsCache.getInstance().addCredentials(principalName, credentials);
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("authenticateCredentials from cache for '" + LogBuilder.gdprScramble(principalName) + "'");
            }
        }
    }

    /**
     * Authenticates the given email address and the associated credentials
     * against the repository.
     *
     * @param contactEmail
     *            the email address to authenticate
     * @param credentials
     *            the credentials used for authentication
     * @param softwareComponentId
     *            the software component the user authenticates for
     * @return a String containing the unique id of the user
     * @throws NamingSecurityException
     *             if the user could not be authenticated
     */
    @Override
    @Deprecated
    public String authenticateCredentials(String contactEmail, Credentials credentials, String softwareComponentId) throws NamingSecurityException {
        final String methodName = "authenticateCredentials";

        // This overload has no user IP, so it passes an empty string where
        // authenticateCredentials2 passes one, in both lookups and both updates.
        CredentialsCache.getInstance().validateFailedCredentials(contactEmail, softwareComponentId, credentials, "");

        String accountUniqueId = CredentialsCache.getInstance().validateCredentials(contactEmail, softwareComponentId, credentials, "");
        if (accountUniqueId == null) {
            if (logger.isInfoEnabled()) {
                logger.info(LogBuilder.methodName(methodName) + LogBuilder.userEmail(contactEmail) + LogBuilder.softwareComponentId(softwareComponentId));
            }

            try {
                accountUniqueId = getAuthenticationService().authenticateCredentials(contactEmail, credentials, softwareComponentId);
            } catch (NamingSecurityException e) {
                // Failure is cached under the same four values used for the lookup, then rethrown
                // unchanged.
                CredentialsCache.getInstance().addFailedCredentials(contactEmail, softwareComponentId, credentials, "");
                throw e;
            }

            // The id from the service is cached only after the call returned without an exception.
            CredentialsCache.getInstance().addCredentials(contactEmail, softwareComponentId, credentials, accountUniqueId, "");
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("authenticateCredentials from cache for '" + LogBuilder.gdprScramble(contactEmail) + "' with SCI " + softwareComponentId);
            }
        }
        return accountUniqueId;
    }
}
