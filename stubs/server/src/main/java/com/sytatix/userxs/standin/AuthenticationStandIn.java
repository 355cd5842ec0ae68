/* Stand-in for the UserXS 2 server's authentication service (the server is not rebuilt). */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.common.api.naming.AccountLockedOutException;
import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.common.api.naming.NamingSecurityException;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.security.api.AuthenticateCredentialsParameters;
import com.sytatix.userxs.security.api.AuthenticationService;
import com.sytatix.userxs.security.api.Credentials;

/**
 * Checks credentials against the accounts' passwords; an account is named by its name, e-mail or
 * unique id.
 */
public class AuthenticationStandIn implements AuthenticationService {

    private final Store store;

    public AuthenticationStandIn(Store store) {
        this.store = store;
    }

    /**
     * @return the account's unique id
     * @throws AuthenticationException for an unknown account or wrong credentials,
     *             AccountLockedOutException for a locked-out account
     */
    public String authenticateCredentials2(AuthenticateCredentialsParameters parameters) throws NamingSecurityException {
        return authenticateCredentials(parameters.getAccountId(), parameters.getCredentials(), parameters.getSoftwareComponentId());
    }

    public void authenticateCredentials(String accountId, Credentials credentials) throws NamingSecurityException {
        authenticateCredentials(accountId, credentials, null);
    }

    public String authenticateCredentials(String accountId, Credentials credentials, String softwareComponentId) throws NamingSecurityException {
        Account account = accountId == null ? null : store.findAccount(accountId);
        if (account == null || !store.checkCredentials(account.getName(), credentials)) {
            throw new AuthenticationException("Invalid username or password");
        }
        if (account.getLockedOutUntilTime() > System.currentTimeMillis()) {
            throw new AccountLockedOutException("Account is locked out");
        }
        return account.getUniqueId();
    }
}
