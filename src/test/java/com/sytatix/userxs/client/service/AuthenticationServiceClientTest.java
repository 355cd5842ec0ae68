package com.sytatix.userxs.client.service;

import static com.sytatix.userxs.client.service.StandIn.*;
import static org.junit.Assert.*;

import com.sytatix.userxs.client.cache.CredentialsCache;
import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.security.api.AuthenticateCredentialsParameters;
import com.sytatix.userxs.security.api.PasswordCredentials;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

@SuppressWarnings("deprecation")
public class AuthenticationServiceClientTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private final AuthenticationServiceClient authentication = AuthenticationServiceClient.getInstance();

    /**
     * One logon through a given entry point, returning the unique id it yields or null.
     */
    private interface Logon {
        String as(String password) throws Exception;
    }

    @Before
    public void clearCache() {
        CredentialsCache.getInstance().clear();
    }

    /**
     * Changes the password on the server between two logons with the same password, so that the
     * second gives the first one's outcome only when it does not reach the server.
     */
    private void assertOutcomesAreCached(String account, String expected, Logon logon) throws Exception {
        String password = store().getPassword(account);
        assertEquals(expected, logon.as(password));
        // From here the server rejects the old password, so only the cache can make the next logon
        // pass.
        store().setPassword(account, "Other-1");
        assertEquals(expected, logon.as(password));
        assertThrows(AuthenticationException.class, () -> logon.as("Wrong-1"));
        // The server would now accept Wrong-1, so the throw that follows can only come from the
        // cached failure.
        store().setPassword(account, "Wrong-1");
        assertThrows(AuthenticationException.class, () -> logon.as("Wrong-1"));
    }

    private static AuthenticateCredentialsParameters parameters(String account, PasswordCredentials credentials) {
        // All fields but the account and credentials are fixed, so repeated calls carry the same
        // values.
        return new AuthenticateCredentialsParameters(account, credentials, "tests", false, null, null, "10.0.0.1");
    }

    @Test
    public void authenticateCredentials2CachesSuccessesAndFailures() throws Exception {
        assertOutcomesAreCached(JDOE, store().get(JDOE).getUniqueId(),
            password -> authentication.authenticateCredentials2(parameters(JDOE, new PasswordCredentials(password))));
        // Null credentials are refused with an IllegalArgumentException naming failed credentials.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> authentication.authenticateCredentials2(parameters(JDOE, null)));
        assertEquals("failed credentials must not be null", e.getMessage());
    }

    @Test
    public void authenticateCredentialsOfAPrincipalCachesSuccessesAndFailures() throws Exception {
        // This form returns nothing, so the logon yields null.
        assertOutcomesAreCached(ASMITH, null, password -> {
            authentication.authenticateCredentials(ASMITH, new PasswordCredentials(password));
            return null;
        });
    }

    @Test
    public void authenticateCredentialsOfAnEmailCachesSuccessesAndFailures() throws Exception {
        assertOutcomesAreCached(PMARTIN, store().get(PMARTIN).getUniqueId(),
            password -> authentication.authenticateCredentials("pmartin@other.example.com", new PasswordCredentials(password), "tests"));
    }
}
