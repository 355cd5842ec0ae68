package com.sytatix.userxs.security.api;

import com.sytatix.userxs.common.api.naming.NamingSecurityException;

/**
 * This interface contains the methods to authenticate login credentials for the user.
 *
 *
 */
public interface AuthenticationService {
    /**
     * This is the method which will authenticate credentials for the user. The input paramater
     * holds the account id and the Credentials (user given password) and any additional information
     * applicable for this authentication service.
     *
     * @param acctIdCredentials
     * @return String accountTicket
     * @throws NamingSecurityException
     */
    public String authenticateCredentials2(final AuthenticateCredentialsParameters acctIdCredentials)
            throws NamingSecurityException;


    /**
     * This is the method which will authenticate credentials for the user.
     * This will verify the users identity and throw an exception if they
     * are not authorized.
     *
     * @param accountId The account ID of the user to authenticate.
     * @param credentials The users Credentials
     * @throws NamingSecurityException if the input is invalid or the credentials cannot be authenticated.
     */
    public void authenticateCredentials(final String accountId, final Credentials credentials)
        throws NamingSecurityException;

    /**
     * This is the method which will authenticate credentials for the user.
     * This will verify the users identity and throw an exception if they
     * are not authorized.
     * <p/>
     * This version of the method authenticates the user for a specific software component.
     *
     * @param accountId           The accountId to login as.
     * @param credentials         The user's login information
     * @param softwareComponentId The software component
     * @return Ticket The ticket to use for future requests from this user.
     * @throws NamingSecurityException if the input is invalid or the credentials cannot be authenticated.
     */
    public String authenticateCredentials(final String accountId, final Credentials credentials,
                                          final String softwareComponentId)
        throws NamingSecurityException;

}
