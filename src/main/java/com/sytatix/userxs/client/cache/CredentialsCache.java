/*
 * Keeps a process-wide, time-limited memory of credentials that recently passed or recently
 * failed, so a repeated login can be answered without a full check. Four maps hold the data:
 * accepted credentials keyed by account name or a field name/value pair, accepted credentials with
 * an account unique id keyed by email or field pair plus software component id and client IP, and
 * two matching maps of rejected credentials. Callers add an entry once an outcome is known, then
 * later call the matching validate method with the same key parts. A hit on a failed entry throws
 * AuthenticationException, and a hit on a good entry returns true or the unique id.
 */
package com.sytatix.userxs.client.cache;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.security.api.Credentials;
import com.sytatix.userxs.security.api.PasswordCredentials;
import com.sytatix.util.StringUtils;
import com.sytatix.util.TimedCacheValue;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CredentialsCache extends AbstractCache {

    private static final Log logger = LogFactory.getLog(CredentialsCache.class);

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed cache.
     */
    private static volatile CredentialsCache theInstance;
    private static final Lock lock = new ReentrantLock();

    private Map<String, TimedCacheValue<Credentials>> plainCredentialsMap;
    private Map<String, TimedCacheValue<CredentialsWithUniqueId>> credentialsWithUniqueIdMap;

    private static final int FAILED_PASSWORD_CACHE_TIMEOUT = 60 * 1000;
    private Map<String, TimedCacheValue<Credentials>> failedPlainCredentialsMap;
    private Map<String, TimedCacheValue<Credentials>> failedCredentialsForEmailWithSCIMap;

    private static final String INVALID_USERNAME_OR_PASSWORD = "Invalid username or password";

    public static CredentialsCache getInstance() {
        final String methodName = "getInstance";

        // The unlocked check avoids taking the lock on every call. The second check under the lock
        // stops two threads that both saw null from each building an instance.
        if (theInstance == null) {
            lock.lock();
            try {
                if (theInstance == null) {
                    logger.info(LogBuilder.methodName(methodName) + LogBuilder.message("Constructing credentialsCache"));
                    theInstance = new CredentialsCache();
                }
            } finally {
                lock.unlock();
            }
        }
        return theInstance;
    }

    private CredentialsCache() {
        // The base class receives the configured object timeout, and each map is built through
        // constructCacheMap before any add or validate call can reach it.
        super(config.getCacheObjectTimeout());
        plainCredentialsMap = constructCacheMap(config.getCacheMaxCount(), plainCredentialsMap);
        credentialsWithUniqueIdMap = constructCacheMap(config.getCacheMaxCount(), credentialsWithUniqueIdMap);
        failedPlainCredentialsMap = constructCacheMap(FAILED_PASSWORD_CACHE_TIMEOUT, failedPlainCredentialsMap);
        failedCredentialsForEmailWithSCIMap = constructCacheMap(FAILED_PASSWORD_CACHE_TIMEOUT, failedCredentialsForEmailWithSCIMap);
    }

    @Override
    public void clear() {
        plainCredentialsMap.clear();
        credentialsWithUniqueIdMap.clear();
        failedPlainCredentialsMap.clear();
        failedCredentialsForEmailWithSCIMap.clear();
    }

    public void addCredentials(final String accountName, final Credentials credentials) {
        if (credentials == null) {
            logger.error(LogBuilder.message("null credentials were supplied") + LogBuilder.userAccountName(accountName));
            throw new IllegalArgumentException("credentials must not be null");
        }
        putTimedCacheValue(plainCredentialsMap, accountName, credentials, false);
    }

    public void addCredentials(final String fieldName, final String fieldValue, final String password) {
        Credentials credentials = createCredentialsFromPassword(password);
        if (credentials == null) {
            logger.error(LogBuilder.message("null credentials were supplied for fieldName=" + fieldName + " and fieldValue=" + fieldValue));
            throw new IllegalArgumentException("credentials must not be null");
        }
        // The key joins both parts with a pipe, so fieldName "email" and fieldValue "a@b" give
        // "email|a@b". These keys share plainCredentialsMap with plain account-name keys.
        putTimedCacheValue(plainCredentialsMap, combineIntoOneString(fieldName, fieldValue), credentials, false);
    }

    public boolean validateCredentials(final String accountName, final Credentials credentials) {
        Credentials cachedCredentials = getCacheValue(plainCredentialsMap, accountName);
        // A miss and an expired entry both return false, the same as a mismatch, so the caller
        // cannot tell them apart and must fall back to a full check.
        if (cachedCredentials != null) {
            return cachedCredentials.equals(credentials);
        }
        return false;
    }

    public boolean validateCredentials(final String fieldName, final String fieldValue, final String password) {
        Credentials cachedCredentials = getCacheValue(plainCredentialsMap, combineIntoOneString(fieldName, fieldValue));
        // A null or empty password yields null credentials, and by the equals contract a cached
        // entry never equals null, so such a password never validates.
        Credentials credentials = createCredentialsFromPassword(password);
        if (cachedCredentials != null) {
            return cachedCredentials.equals(credentials);
        }
        return false;
    }

    public void addFailedCredentials(final String accountName, final Credentials failedCredentials) {
        if (failedCredentials == null) {
            logger.error(LogBuilder.message("null failed credentials were supplied") + LogBuilder.userAccountName(accountName));
            throw new IllegalArgumentException("failed credentials must not be null");
        }
        putTimedCacheValue(failedPlainCredentialsMap, accountName, failedCredentials, false);
    }

    public void addFailedCredentials(final String fieldName, final String fieldValue, final String failedPassword) {
        Credentials failedCredentials = createCredentialsFromPassword(failedPassword);
        if (failedCredentials == null) {
            logger.error(LogBuilder.message("null failedCredentials were supplied for fieldName="
                    + fieldName + " and fieldValue=" + fieldValue));
            throw new IllegalArgumentException("failed credentials must not be null");
        }
        putTimedCacheValue(failedPlainCredentialsMap, combineIntoOneString(fieldName, fieldValue), failedCredentials, false);
    }

    /**
     * Returns normally on a miss or on different credentials, so a new password still gets a real
     * check. It throws only when the exact failed credentials are retried within the cache
     * lifetime.
     */
    public void validateFailedCredentials(final String accountName, final Credentials failedCredentials) throws AuthenticationException {
        Credentials failedCachedCredentials = getCacheValue(failedPlainCredentialsMap, accountName);
        if (failedCachedCredentials != null && failedCachedCredentials.equals(failedCredentials)) {
            throw new AuthenticationException(INVALID_USERNAME_OR_PASSWORD);
        }
    }

    public void validateFailedCredentialsUsingFieldNameAndValue(String fieldName, String fieldValue, String failedPassword) throws AuthenticationException {
        // A null or empty password gives null, and the stored failed credentials were never null
        // because addFailedCredentials rejects them, so the equals check is false and nothing is
        // thrown.
        Credentials failedCredentials = createCredentialsFromPassword(failedPassword);
        Credentials failedCachedCredentials = getCacheValue(failedPlainCredentialsMap, combineIntoOneString(fieldName, fieldValue));
        if (failedCachedCredentials != null && failedCachedCredentials.equals(failedCredentials)) {
            throw new AuthenticationException(INVALID_USERNAME_OR_PASSWORD);
        }
    }

    /**
     * Pairs credentials with the account's unique id so that a cache hit can return the id
     * directly.
     */
    private static class CredentialsWithUniqueId {
        private final Credentials credentials;
        private final String accountUniqueId;

        private CredentialsWithUniqueId(final Credentials credentials, final String accountUniqueId) {
            this.credentials = credentials;
            this.accountUniqueId = accountUniqueId;
        }
    }

    private String makeKey(final String contactEmail, final String softwareComponentId, final String ipAddress) {
        return contactEmail + "\n" + softwareComponentId + "\n" + ipAddress;
    }

    public void addCredentials(final String contactEmail, final String softwareComponentId, final Credentials credentials, final String accountUniqueId, final String userIp) {
        if (credentials == null) {
            logger.error(LogBuilder.message("null credentials were supplied ") + LogBuilder.userEmail(contactEmail));
            throw new IllegalArgumentException("credentials must not be null");
        }
        String key = makeKey(contactEmail, softwareComponentId, userIp);
        CredentialsWithUniqueId cacheValue = new CredentialsWithUniqueId(credentials, accountUniqueId);
        putTimedCacheValue(credentialsWithUniqueIdMap, key, cacheValue, false);
    }

    /**
     * receive an account unique id
     *
     * @return if no match then NULL
     */
    public String validateCredentials(final String contactEmail, final String softwareComponentId, final Credentials credentials, final String userIp) {
        String key = makeKey(contactEmail, softwareComponentId, userIp);
        CredentialsWithUniqueId cacheValue = getCacheValue(credentialsWithUniqueIdMap, key);
        // The inner null check guards the stored credentials field separately from a missing cache
        // entry.
        if (cacheValue != null && cacheValue.credentials != null && cacheValue.credentials.equals(credentials)) {
            return cacheValue.accountUniqueId;
        }
        return null;
    }

    /**
     * receive an account unique id
     *
     * @return if no match then NULL
     */
    public String validateCredentials(final String fieldName, final String fieldValue, final String password, final String softwareComponentId, final String userIp) {
        Credentials credentials = createCredentialsFromPassword(password);
        String key = makeKey(combineIntoOneString(fieldName, fieldValue), softwareComponentId, userIp);
        CredentialsWithUniqueId cacheValue = getCacheValue(credentialsWithUniqueIdMap, key);
        if (cacheValue != null && cacheValue.credentials != null && cacheValue.credentials.equals(credentials)) {
            return cacheValue.accountUniqueId;
        }
        return null;
    }

    public void addFailedCredentials(final String contactEmail, final String softwareComponentId, final Credentials failedCredentials, final String userIp) {
        if (failedCredentials == null) {
            logger.error(LogBuilder.message("null failedCredentials were supplied ") + LogBuilder.userEmail(contactEmail));
            throw new IllegalArgumentException("failed credentials must not be null");
        }
        String key = makeKey(contactEmail, softwareComponentId, userIp);
        putTimedCacheValue(failedCredentialsForEmailWithSCIMap, key, failedCredentials, false);
    }

    /**
     * check if cached credentials are the same and throw exception if they are
     */
    public void validateFailedCredentials(final String contactEmail, final String softwareComponentId, final Credentials failedCredentials, final String userIp) throws AuthenticationException {
        // Uses the same key layout as addFailedCredentials, so a check only matches an entry added
        // with the same email, component id and IP.
        String key = makeKey(contactEmail, softwareComponentId, userIp);
        Credentials failedCachedCredentials = getCacheValue(failedCredentialsForEmailWithSCIMap, key);
        if (failedCachedCredentials != null && failedCachedCredentials.equals(failedCredentials)) {
            throw new AuthenticationException(INVALID_USERNAME_OR_PASSWORD);
        }
    }

    /**
     * Returns null rather than throwing. The add methods turn that null into
     * IllegalArgumentException, and the validate methods treat it as a miss.
     */
    protected Credentials createCredentialsFromPassword(String password) {
        if (StringUtils.isEmpty(password)) {
            return null;
        }
        return new PasswordCredentials(password);
    }

    protected String combineIntoOneString(final String fieldName, final String fieldValue) {
        StringBuilder sb = new StringBuilder();
        String del = "|";
        sb.append(fieldName).append(del).append(fieldValue);
        return sb.toString();
    }

}
