/*
 * Checks the credentials cache singleton, which remembers successful logons and failed ones under
 * three key shapes: an account with its credentials, an id type with a value and password, and an
 * id with a scope, credentials and client address that maps to a unique id. Successes are read
 * back with validateCredentials, and recorded failures make validateFailedCredentials throw.
 * Entries expire after the cache timeout, and null or empty credentials are refused on every add
 * path.
 */
package com.sytatix.userxs.client.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.security.api.PasswordCredentials;

import org.junit.After;
import org.junit.Test;

public class CredentialsCacheTest {

    /**
     * The cache is one shared instance, so restore puts its timeout back from the configuration
     * and empties it after each test.
     */
    private final CredentialsCache cache = CredentialsCache.getInstance();
    private final PasswordCredentials good = new PasswordCredentials("secret");
    private final PasswordCredentials bad = new PasswordCredentials("guess");

    @After
    public void restore() {
        // Undoes the zero timeout set by the expiry test.
        cache.setTimeout(AbstractCache.config.getCacheObjectTimeout());
        cache.clear();
    }

    @Test
    public void remembersSuccessesAndFailures() throws Exception {
        cache.addCredentials("jdoe", good);
        // A stored success validates only the same credentials; other credentials are simply not
        // found, giving false rather than an exception.
        assertTrue(cache.validateCredentials("jdoe", good));
        assertFalse(cache.validateCredentials("jdoe", bad));
        cache.addCredentials("email", "j@x", "secret");
        assertTrue(cache.validateCredentials("email", "j@x", "secret"));
        cache.addCredentials("j@x", "sc", good, "u-1", "10.0.0.1");
        // The same credentials from another client address give null, so the address is part of
        // the entry.
        assertEquals("u-1", cache.validateCredentials("j@x", "sc", good, "10.0.0.1"));
        assertNull(cache.validateCredentials("j@x", "sc", good, "10.0.0.2"));
        cache.addFailedCredentials("jdoe", bad);
        cache.addFailedCredentials("j@x", "sc", bad, "10.0.0.1");
        // Good credentials pass the failure check when only bad ones were recorded as failed.
        cache.validateFailedCredentials("jdoe", good);
        try {
            // The recorded failure makes the same bad credentials throw with the generic logon
            // message.
            cache.validateFailedCredentials("jdoe", bad);
            fail();
        } catch (AuthenticationException e) {
            assertEquals("Invalid username or password", e.getMessage());
        }
        try {
            cache.validateFailedCredentials("j@x", "sc", bad, "10.0.0.1");
            fail();
        } catch (AuthenticationException expected) {
        }
        // After clear, neither the success nor the failure is remembered, so good credentials miss
        // and bad ones no longer throw.
        cache.clear();
        assertFalse(cache.validateCredentials("jdoe", good));
        cache.validateFailedCredentials("jdoe", bad);
    }

    @Test
    public void entriesExpireAndNullCredentialsAreRefused() throws Exception {
        // A zero timeout makes an entry expire at once, so the lookup that follows misses.
        cache.setTimeout(0);
        cache.addCredentials("jdoe", good);
        assertFalse(cache.validateCredentials("jdoe", good));
        // Null or empty credentials make every add form throw IllegalArgumentException, for
        // successes and failures alike.
        for (Runnable add : new Runnable[] { () -> cache.addCredentials("jdoe", null),
            () -> cache.addCredentials("email", "j@x", ""), () -> cache.addFailedCredentials("email", "j@x", null) }) {
            try {
                add.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
