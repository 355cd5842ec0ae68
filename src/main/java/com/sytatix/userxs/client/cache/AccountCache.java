/*
 * Keeps, per account name, a group of maps holding directory lookups: entities by name, id-to-name
 * translations, namespace listings, listings of bindings, licensed and offered content and
 * software component sets, valid rules and licenses, and property rule sets, each value wrapped in
 * a TimedCacheValue. A static registry maps account names to their AccountCache, getCache creates
 * an entry on first use, and the static FromAllCaches methods apply one removal to every
 * registered cache. Entity lookups and removals first translate a unique id or contact email to an
 * entity name through entityIds, which addEntity fills as entities are stored. Removing an
 * account, rule, license or authorizable entity set drops every cached content set, software
 * component set, valid rule and valid license, and a recursive removal also drops each entry named
 * under the removed context.
 */
package com.sytatix.userxs.client.cache;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.DirectoryNaming;
import com.sytatix.userxs.directory.api.LinkedDirectoryEntity;
import com.sytatix.userxs.directory.api.LinkedLicense;
import com.sytatix.userxs.directory.api.LinkedRule;
import com.sytatix.userxs.directory.api.PropertyRuleSet;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.AuthorizableEntitySet;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryContext;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.License;
import com.sytatix.userxs.directory.objects.interfaces.Rule;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.util.StringUtils;
import com.sytatix.util.TimedCacheValue;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used to store data obtained by a user of an
 * account.  For each account there is a separate instance of this
 * class.
 */
public class AccountCache extends AbstractCache {
    private static final Log logger = LogFactory.getLog(AccountCache.class);

    /**
     * Registry of per-account caches keyed by account name; getCache locks this map while it
     * checks for and inserts an entry, and the FromAllCaches methods lock it while iterating.
     */
    private static Map<String, AccountCache> caches;

    /**
     * Cached entities keyed by entity name, the same key that getEntity and removeEntity reach
     * after translating ids through entityIds.
     */
    private Map<String, TimedCacheValue<DirectoryEntity>> entities;
    /**
     * Translation table keyed by getEntityIdKey, that is "sourceId#targetIdType", whose value is
     * the target id, here the entity name for TYPE_NAME lookups.
     */
    private Map<String,TimedCacheValue<String>> entityIds;
    /**
     * Listings and listings of bindings are keyed by the name of the listed context, which is why
     * removeParentListings drops the parent's entry when a child changes.
     */
    private Map<String, TimedCacheValue<DirectoryEntityReference[]>> listings;
    private Map<String, TimedCacheValue<DirectoryEntity[]>> listingsOfBindings;
    /**
     * Owner of this cache, or null for the unregistered cache that getCache hands out when no
     * account name is given.
     */
    private final String accountName;
    /**
     * These four maps are keyed by the account name passed to their add and get methods, which
     * need not equal this cache's own accountName.
     */
    private Map<String, TimedCacheValue<ContentSet>> contentSets;
    private Map<String, TimedCacheValue<SoftwareComponentSet>> softwareComponentSets;
    private Map<String, TimedCacheValue<ContentSet>> offeredContentSets;
    private Map<String, TimedCacheValue<SoftwareComponentSet>> offeredSoftwareComponentSets;
    private Map<String, TimedCacheValue<LinkedRule[]>> validRules;
    private Map<String, TimedCacheValue<LinkedLicense[]>> validLicenses;
    /**
     * Keyed by account, definition name and allowMultiple together, so the same definition can be
     * cached once with and once without multiple values.
     */
    private Map<PropertyRuleSetKey, TimedCacheValue<PropertyRuleSet[]>> propertyRuleSets;

    static {
        initialize();
    }

    /**
     * Builds the static registry from the configured maximum cache count; the static block runs it
     * when the class loads, and the current map is handed to constructCacheMap on each call.
     */
    public static void initialize() {
        caches = constructCacheMap(config.getCacheMaxCount(), caches);
    }

    /**
     * Creates a new <code>AccountCache</code> for the given account, sizing
     * its maps from the cache configuration.
     */
    public AccountCache(String accountName) {
        super(config.getCacheObjectTimeout());
        this.accountName = accountName;

        entities = constructCacheMap(config.getCacheMaxObjectSize(), entities);
        // Twice the object size because addToEntityIds can store up to two mappings for each
        // entity, one for its unique id and one for an account's contact email.
        entityIds= constructCacheMap(config.getCacheMaxObjectSize() * 2, entityIds);
        listings = constructCacheMap(config.getCacheMaxObjectSize(), listings);
        listingsOfBindings = constructCacheMap(config.getCacheMaxObjectSize(), listingsOfBindings);

        contentSets = constructCacheMap(config.getCacheMaxObjectSize(), contentSets);
        softwareComponentSets = constructCacheMap(config.getCacheMaxObjectSize(), softwareComponentSets);
        offeredContentSets = constructCacheMap(config.getCacheMaxObjectSize(), offeredContentSets);
        offeredSoftwareComponentSets = constructCacheMap(config.getCacheMaxObjectSize(), offeredSoftwareComponentSets);

        validRules = constructCacheMap(config.getCacheMaxObjectSize(), validRules);
        validLicenses = constructCacheMap(config.getCacheMaxObjectSize(), validLicenses);
        propertyRuleSets = constructCacheMap(config.getCacheMaxObjectSize(), propertyRuleSets);
    }

    /**
     * Clears the cache of the ticket's owner after the ticket has been validated; with remove set
     * the cache is also taken out of the registry, so the next getCache for that account builds a
     * fresh one.
     */
    public static void clear(AccountTicket ticket, boolean remove) throws InvalidTicketException {
        checkTicketValidity(ticket);
        String accountName = ticket.getOwnerName();

        if(logger.isDebugEnabled()) {
            logger.debug(LogBuilder.message("Clearing account cache for account")
                + LogBuilder.userAccountName(accountName));
        }

        AccountCache cache;
        if(remove) {
            cache = caches.remove(accountName);
        } else {
            cache = caches.get(accountName);
        }

        // An account that never had a cache leaves nothing to clear, and the debug line then logs
        // null.
        if(cache != null) cache.clear();
        if(logger.isDebugEnabled()) logger.debug("Account cache cleared: " + cache);
    }

    /**
     * Empties all eleven per-account maps and sets the inherited cleared flag; the cache stays
     * registered unless the static clear removed it.
     */
    @Override
    public void clear() {
        entities.clear();
        entityIds.clear();
        listings.clear();
        listingsOfBindings.clear();

        contentSets.clear();
        offeredContentSets.clear();
        softwareComponentSets.clear();
        offeredSoftwareComponentSets.clear();

        validRules.clear();
        validLicenses.clear();
        propertyRuleSets.clear();

        cleared = true;
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * Validates the ticket before using its owner name as the registry key.
     */
    public static AccountCache getCache(AccountTicket ticket) throws InvalidTicketException {
        checkTicketValidity(ticket);

        String accountName = ticket.getOwnerName();
        return getCache(accountName);
    }

    /**
     * Returns the shared cache for the account, creating and registering it the first time it is
     * asked for.
     */
    public static AccountCache getCache(String accountName) {
        if(accountName == null) {
            // A null name gets a new cache that is never put in the registry, so nothing stored in
            // it is seen by later calls.
            return new AccountCache(null);
        }

        AccountCache cache;
        // Holding the registry lock across get and put keeps two threads from each creating a
        // cache for the same account and one overwriting the other.
        synchronized (caches) {
            cache = caches.get(accountName);
            if(cache == null) {
                if(logger.isDebugEnabled()) logger.debug("Cache did not exist: creating new AccountCache");
                cache = new AccountCache(accountName);
                caches.put(accountName, cache);
            }
        }

        return cache;
    }

    /**
     * The name may be a unique id or contact email; getEntityName maps it to the entity name
     * before the lookup, and an untranslated value is used as is.
     */
    public DirectoryEntity getEntity(String name) {
        name = getEntityName(name);

        return getCacheValue(entities, name);
    }

    public DirectoryEntity getEntity(DirectoryEntityReference reference) {
        return getEntity(reference.getName(), reference.getClassName());
    }

    /**
     * Returns null when the cached entity is not an instance of the named class or the class
     * cannot be loaded, so a caller sees a type mismatch as a cache miss; a null class name skips
     * the check.
     */
    public DirectoryEntity getEntity(String name, String expectedClassName) {
        DirectoryEntity entity = getEntity(name);

        if(entity == null || expectedClassName == null) return entity;

        Class<?> theClass = null;
        try {
            theClass = Class.forName(expectedClassName);
            if(!theClass.isInstance(entity)) entity = null;
        } catch(ClassNotFoundException e) {
            if(logger.isDebugEnabled()) logger.debug("Caught exception, returning null: " + e);
            entity = null;
        }

        return entity;
    }

    /**
     * Stores the entity under its name and then records its id translations; a null entity or null
     * name throws CachingException and stores nothing.
     */
    public void addEntity(DirectoryEntity entity) {
        if (entity == null || entity.getName() == null)
            throw new CachingException("Entity to add to cache should not be null and its name should not be null also");
        putTimedCacheValue(entities, entity.getName(), entity, true);

        addToEntityIds(entity);
    }

    /**
     * Null array, null elements and elements without an entity are skipped rather than raising
     * CachingException.
     */
    public void addLinkedEntities(LinkedDirectoryEntity[] linkedEntities) {
        if (linkedEntities == null) return;

        for (int i = 0; i < linkedEntities.length; i++) {
            LinkedDirectoryEntity linkedEntity = linkedEntities[i];

            DirectoryEntity entity = linkedEntity == null ? null : linkedEntity.getEntity();
            if (entity != null) {
                addEntity(entity);
            }
        }
    }

    /**
     * Each element goes through addEntity, so a null element throws CachingException after the
     * earlier elements have been stored.
     */
    public void addEntities(DirectoryEntity[] entities) {
        for (int i = 0; i < entities.length; i++) {
            DirectoryEntity entity = entities[i];

            addEntity(entity);
        }
    }

    /**
     * Drops one entity, its id translations and, when removeListings is set, the cached listings
     * of its parent; recursive also drops everything below it when the entity is a context or was
     * not cached.
     */
    public void removeEntity(String name, boolean recursive, boolean removeListings) {
        // Translating first lets callers pass a unique id or contact email; the translation must
        // happen before removeFromEntityIds deletes the mapping.
        name = getEntityName(name);

        TimedCacheValue<DirectoryEntity> cachedEntity = entities.remove(name);

        if(removeListings) {
            removeParentListings(name);
        }

        DirectoryEntity entity = cachedEntity == null? null: cachedEntity.getValue();
        removeFromEntityIds(entity);
        // The returned flag records whether derived content has already been dropped, so the loop
        // below need not clear it again.
        boolean licensedContentRemoved = removeLicensedContent(entity);

        if(recursive) {
            // An entity that is not cached may still have cached children, so a missing entity is
            // treated like a context.
            if (entity == null || entity instanceof DirectoryContext) {
                String recursiveName = getRecursiveName(name);
                // An empty name yields an empty prefix, so every entity falls under it; the maps
                // are cleared wholesale instead of being scanned.
                if ("".equals(recursiveName)) {
                    entities.clear();
                    entityIds.clear();

                    validRules.clear();
                    validLicenses.clear();

                    contentSets.clear();
                    softwareComponentSets.clear();
                    offeredSoftwareComponentSets.clear();
                    offeredContentSets.clear();

                    if (removeListings) {
                        listings.clear();
                        listingsOfBindings.clear();
                    }
                } else {
                    //We need a lock to make sure that nobody 'sneaks in' new entries when
                    //we do the change..
                    synchronized (entities) {
                        Collection<String> referencingEntitiesToRemove = new HashSet<String>();

                        //First we dump any entities which are 'under' the entity to be deleted
                        Iterator<Map.Entry<String, TimedCacheValue<DirectoryEntity>>> iterator = entities.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, TimedCacheValue<DirectoryEntity>> entry = iterator.next();

                            // Entries with a null key or null wrapper are discarded during the
                            // scan as well.
                            if (entry == null) {
                                iterator.remove();
                                continue;
                            }

                            String entityName = entry.getKey();
                            cachedEntity = entry.getValue();

                            if (entityName == null || cachedEntity == null) {
                                iterator.remove();
                                continue;
                            }

                            DirectoryEntity e = cachedEntity.getValue();

                            // The prefix ends with a slash: removing "a/b" scans for "a/b/", which
                            // matches "a/b/c" but not the sibling "a/bc".
                            if (entityName.startsWith(recursiveName)) {
                                iterator.remove();

                                if (removeListings) {
                                    removeParentListings(entityName);
                                }

                                // Clearing derived content once is enough because every further
                                // call would clear the same maps.
                                if (!licensedContentRemoved) {
                                    licensedContentRemoved = removeLicensedContent(e);
                                }
                            }
                        }

                        for (String entityName : referencingEntitiesToRemove) {
                            cachedEntity = entities.remove(entityName);

                            if (!licensedContentRemoved) {
                                licensedContentRemoved = removeLicensedContent(cachedEntity == null ? null : cachedEntity.getValue());
                            }
                            if (removeListings) {
                                removeParentListings(entityName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true, after clearing all content sets, software component sets, valid rules and
     * valid licenses, when the entity is one of the four types they are computed from; null or any
     * other type returns false and clears nothing.
     */
    private boolean removeLicensedContent(DirectoryEntity modifiedEntity) {
        if ((modifiedEntity instanceof AbstractAccount)
                || (modifiedEntity instanceof Rule)
                || (modifiedEntity instanceof License)
                || (modifiedEntity instanceof AuthorizableEntitySet)) {
            //If an Account, Rule, License or entity set changes, the ContentSets need to be recalculated
            contentSets.clear();
            softwareComponentSets.clear();
            offeredContentSets.clear();
            offeredSoftwareComponentSets.clear();

            validRules.clear();
            validLicenses.clear();
            return true;
        }
        return false;
    }

    /**
     * Drops the parent context's namespace listing and listing of bindings so they are rebuilt
     * with the change; a name whose parent cannot be resolved is logged at info level and
     * otherwise ignored.
     */
    private void removeParentListings(String entityName)
    {
        String methodName = "removeParentListings";
        try {
            String parentName = DirectoryNaming.getParentName(entityName);

            //Remove from namespace listing cache
            removeListing(parentName, false);

            //Remove from knowledge listing cache
            removeListingOfBindings(parentName, false);
        }
        catch(NamingException e) {
            if(logger.isInfoEnabled()) {
                logger.info(LogBuilder.methodName(methodName) +
                LogBuilder.entityName(entityName) +
                LogBuilder.message("Could not clear listing of parent context from cache") +
                LogBuilder.exceptionMessage(e));
            }
        }
    }

    /**
     * Applies removeEntity to every registered cache while holding the registry lock, so no cache
     * is added during the pass.
     */
    public static void removeEntityFromAllCaches(String name, boolean recursive, boolean removeListings) {
        Collection<AccountCache> allCaches = caches.values();
        //We need a lock to ensure that we iterate over the correct entities.
        synchronized (caches) {
            for (AccountCache cache : allCaches) {
                cache.removeEntity(name, recursive, removeListings);
            }
        }
    }

    /**
     * Returns the cached child references of the named context, or the cache's miss result.
     */
    public DirectoryEntityReference[] getListing(String name) {
        return getCacheValue(listings, name);
    }

    public DirectoryEntity[] getListingOfBindings(String name) {
        return getCacheValue(listingsOfBindings, name);
    }

    public void addListing(String name, DirectoryEntityReference[] listing) {
        if (name == null)
            throw new CachingException("Name for listing to add to cache should not be null");
        putTimedCacheValue(listings, name, listing, true);
    }

    /**
     * Stores the listing and also caches every bound entity, so later getEntity calls hit without
     * a separate lookup; each element must be non-null with a name, or addEntity throws after the
     * listing is stored.
     */
    public void addListingOfBindings(String name, DirectoryEntity[] listing) {
        if (name == null)
            throw new CachingException("Name for listing of bindings to add to cache should not be null");

        putTimedCacheValue(listingsOfBindings, name, listing, true);

        if (listing != null) {
            for (int i = 0; i < listing.length; i++) {
                addEntity(listing[i]);
            }
        }
    }

    /**
     * Non-recursive removal drops only the exact name; recursive also drops every listing under
     * name plus a slash, and all listings when name is empty.
     */
    public void removeListing(String name, boolean recursive) {
        listings.remove(name);

        if(recursive) {
            String recursiveName = getRecursiveName(name);
            if("".equals(recursiveName)) {
                listings.clear();
            } else {
                //We need a lock to make sure that nobody 'sneaks in' new entries when
                //we do the change..
                synchronized(listings) {
                    //But we remove all entries that start with recursiveName
                    Iterator<String> iterator = listings.keySet().iterator();
                    while(iterator.hasNext()) {
                        String entityName = iterator.next();

                        // Null keys are removed too, since startsWith cannot be called on them.
                        if(entityName == null || entityName.startsWith(recursiveName)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same removal rules as removeListing, applied to the listings of bindings.
     */
    public void removeListingOfBindings(String name, boolean recursive) {
        listingsOfBindings.remove(name);

        if(recursive) {
            String recursiveName = getRecursiveName(name);
            if("".equals(recursiveName)) {
                listingsOfBindings.clear();
            } else {
                //We need a lock to make sure that nobody 'sneaks in' new entries when
                //we do the change..
                synchronized(listingsOfBindings) {
                    //But we remove all entries that start with recursiveName
                    Iterator<String> iterator = listingsOfBindings.keySet().iterator();
                    while(iterator.hasNext()) {
                        String entityName = iterator.next();

                        if(entityName == null || entityName.startsWith(recursiveName)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * These getters and removers take the account whose content is wanted as the key, independent
     * of the account owning this cache.
     */
    public ContentSet getLicensedContentSet(String accountName) {
        return getCacheValue(contentSets, accountName);
    }

    public ContentSet getOfferedContentSet(String accountName) {
        return getCacheValue(offeredContentSets, accountName);
    }

    public void removeLicensedContentSet(String accountName) {
        contentSets.remove(accountName);
    }

    public void removeOfferedContentSet(String accountName) {
        offeredContentSets.remove(accountName);
    }

    public SoftwareComponentSet getLicensedSoftwareComponentSet(String accountName) {
        return getCacheValue(softwareComponentSets, accountName);
    }

    public SoftwareComponentSet getOfferedSoftwareComponentSet(String accountName) {
        return getCacheValue(offeredSoftwareComponentSets, accountName);
    }

    public void removeLicensedSoftwareComponentSet(String accountName) {
        softwareComponentSets.remove(accountName);
    }

    public void removeOfferedSoftwareComponentSet(String accountName) {
        offeredSoftwareComponentSets.remove(accountName);
    }

    /**
     * Each of these four adders rejects a null account key with CachingException before storing.
     */
    public void addLicensedContentSet(String accountName, ContentSet contentSet) {
        if (accountName == null)
            throw new CachingException("Account name for content set to add to cache should not be null");
        putTimedCacheValue(contentSets, accountName, contentSet, true);
    }

    public void addOfferedContentSet(String accountName, ContentSet contentSet) {
        if (accountName == null)
            throw new CachingException("Account name for content set to add to cache should not be null");
        putTimedCacheValue(offeredContentSets, accountName, contentSet, true);
    }

    public void addLicensedSoftwareComponentSet(String accountName, SoftwareComponentSet softwareComponentSet) {
        if (accountName == null)
            throw new CachingException("Account name for content set to add to cache should not be null");
        putTimedCacheValue(softwareComponentSets, accountName, softwareComponentSet, true);
    }

    public void addOfferedSoftwareComponentSet(String accountName, SoftwareComponentSet softwareComponentSet) {
        if (accountName == null)
            throw new CachingException("Account name for content set to add to cache should not be null");
        putTimedCacheValue(offeredSoftwareComponentSets, accountName, softwareComponentSet, true);
    }

    /**
     * Adds the separator so a prefix match only hits descendants; an empty name stays empty and so
     * matches every key.
     */
    private String getRecursiveName(String name) {
        if(name.length() == 0) return name;
        return name + "/";
    }

    /**
     * Locks the registry while removing the listing from each cache, as removeEntityFromAllCaches
     * does.
     */
    public static void removeListingFromAllCaches(String name, boolean recursive) {
        Collection<AccountCache> allCaches = caches.values();
        //We need a lock to ensure that we iterate over the correct entities.
        synchronized (caches) {
            for (AccountCache cache : allCaches) {
                cache.removeListing(name, recursive);
            }
        }
    }

    public static void removeListingOfBindingsFromAllCaches(String name, boolean recursive) {
        Collection<AccountCache> allCaches = caches.values();
        //We need a lock to ensure that we iterate over the correct entities.
        synchronized (caches) {
            for (AccountCache cache : allCaches) {
                cache.removeListingOfBindings(name, recursive);
            }
        }
    }

    /**
     * Valid licenses and valid rules are keyed by account name and are also cleared whenever
     * removeLicensedContent sees a relevant entity change.
     */
    public LinkedLicense[] getValidLicenses(String accountName) {
        return getCacheValue(validLicenses, accountName);
    }

    public void removeValidLicenses(String accountName) {
        validLicenses.remove(accountName);
    }

    public void addValidLicenses(String accountName, LinkedLicense[] validLicenses) {
        if (accountName == null) throw new CachingException("Account name for valid licenses to add to cache should not be null");

        putTimedCacheValue(this.validLicenses, accountName, validLicenses, true);
    }

    public LinkedRule[] getValidRules(String accountName) {
        return getCacheValue(validRules, accountName);
    }

    public void removeValidRules(String accountName) {
        validRules.remove(accountName);
    }

    public void addValidRules(String accountName, LinkedRule[] validRules) {
        if (accountName == null) throw new CachingException("Account name for valid rules to add to cache should not be null");

        putTimedCacheValue(this.validRules, accountName, validRules, true);
    }

    /**
     * Stores the rule sets under their composite key and also caches each set's rule as an entity;
     * null sets and sets without a rule are skipped.
     */
    public void addPropertyRuleSets(String accountName, String definitionName, boolean allowMultiple, PropertyRuleSet[] prs) {
        PropertyRuleSetKey psKey = new PropertyRuleSetKey(accountName, definitionName, allowMultiple);

        putTimedCacheValue(propertyRuleSets, psKey, prs, true);

        if (prs != null) {
            for (int i = 0; i < prs.length; i++) {
                PropertyRuleSet propertyRuleSet = prs[i];

                if (propertyRuleSet != null && propertyRuleSet.getRule() != null) {
                    addEntity(propertyRuleSet.getRule());
                }
            }
        }
    }

    /**
     * A new key object is built per call; lookups work because PropertyRuleSetKey compares by
     * value.
     */
    public PropertyRuleSet[] getPropertyRuleSets(String accountName, String definitionName, boolean allowMultiple) {
        PropertyRuleSetKey psKey = new PropertyRuleSetKey(accountName, definitionName, allowMultiple);

        return getCacheValue(propertyRuleSets, psKey);
    }

    public void removePropertyRuleSets(String accountName, String definitionName, boolean allowMultiple) {
        PropertyRuleSetKey psKey = new PropertyRuleSetKey(accountName, definitionName, allowMultiple);

        propertyRuleSets.remove(psKey);
    }

    /**
     * Value key for propertyRuleSets; equals and hashCode both use all three fields and accept
     * null names, so equal keys land in the same bucket.
     */
    private static class PropertyRuleSetKey {
        private final String accountName;
        private final String definitionName;

        private final boolean allowMultiple;

        private PropertyRuleSetKey(String accountName, String definitionName, boolean allowMultiple) {
            this.accountName = accountName;
            this.definitionName = definitionName;
            this.allowMultiple = allowMultiple;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PropertyRuleSetKey)) return false;

            PropertyRuleSetKey that = (PropertyRuleSetKey)o;

            return equalsMaybeNull(this.accountName, that.accountName)
                    && equalsMaybeNull(this.definitionName, that.definitionName)
                    && this.allowMultiple == that.allowMultiple;
        }

        /**
         * Null-safe comparison: two nulls are equal, a null and a non-null are not.
         */
        private boolean equalsMaybeNull(Object o1, Object o2) {
            if (o1 == null) {
                return o2 == null;
            }
            else {
                return o1.equals(o2);
            }
        }

        @Override
        public int hashCode() {
            // Combines the three fields with multiplier 37; for null names, allowMultiple false
            // gives 37*(37*0+0)+1 = 1 and true gives 0.
            int result = accountName != null? accountName.hashCode(): 0;
            result = 37*result + (definitionName != null? definitionName.hashCode() : 0);
            result = 37 * result + (allowMultiple ? 0 : 1);
            return result;
        }
    }


    /**
     * Looks up "id#TYPE_NAME" and falls back to the id itself, so a plain entity name passes
     * through unchanged when no mapping exists.
     */
    public String getEntityName(String id) {
        String result = getEntityId(id, "TYPE_NAME");
        if(result == null) return id;
        if(logger.isDebugEnabled()) logger.debug("Translated id '" + LogBuilder.gdprScramble(id) +
                "' to '" + LogBuilder.gdprScramble(result) + "'");
        return result;
    }

    /**
     * Returns the cached target id for the source id and type, or null when none is cached.
     */
    public String getEntityId(String sourceId, String targetIdType) {
        String entityIdKey = getEntityIdKey(sourceId, targetIdType);
        String targetId =  getCacheValue(entityIds,  entityIdKey);

        if(targetId != null) {
            if(logger.isDebugEnabled()) logger.debug("Translating id '" + LogBuilder.gdprScramble(sourceId) +
                    "' to '" + LogBuilder.gdprScramble(targetId) + "'");
            return targetId;
        }
        return null;
    }

    /**
     * Maps the unique id and, for accounts, the contact email to the entity name; empty or null
     * values are not mapped.
     */
    private void addToEntityIds(DirectoryEntity entity)
    {
        if (entity == null) return;
        if (!StringUtils.isEmpty(entity.getUniqueId())) {
            addEntityId(entity.getUniqueId(), "TYPE_NAME", entity.getName());
        }

        //For accounts, we also map the contact email to the entity name in entityIds
        if (entity instanceof AbstractAccount) {
            String contactEmail = ((AbstractAccount) entity).getContactEmail();

            if (!StringUtils.isEmpty(contactEmail)) {
                addEntityId(contactEmail, "TYPE_NAME", entity.getName());
            }
        }
    }

    /**
     * Deletes every key this entity may have produced, built from its unique id, its contact email
     * for accounts, and its name; keys absent from the map are simply not found.
     */
    private void removeFromEntityIds(DirectoryEntity entity) {
        if (entity == null) return;

        if (!StringUtils.isEmpty(entity.getUniqueId())) {
            removeFromEntityIds(entity.getUniqueId(), "TYPE_EMAIL");
            removeFromEntityIds(entity.getUniqueId(), "TYPE_NAME");
        }

        //For accounts, we also remove the contact email mappings from entityIds
        if (entity instanceof AbstractAccount) {
            String contactEmail = ((AbstractAccount) entity).getContactEmail();

            if (!StringUtils.isEmpty(contactEmail)) {
                removeFromEntityIds(contactEmail, "TYPE_NAME");
                removeFromEntityIds(contactEmail, "TYPE_UNIQUEID");
            }
        }

        removeFromEntityIds(entity.getName(), "TYPE_EMAIL");
        removeFromEntityIds(entity.getName(), "TYPE_UNIQUEID");
    }

    /**
     * Stores a single translation; a later call with the same source id and type replaces the
     * earlier target.
     */
    public void addEntityId(String sourceId, String targetIdType, String targetId) {
        String entityIdKey = getEntityIdKey(sourceId, targetIdType);
        if(logger.isDebugEnabled()) logger.debug("Caching mapping <" + entityIdKey +
                "> and <" + targetId + ">");

        putTimedCacheValue(entityIds, entityIdKey, targetId, false);
    }
  
    private void removeFromEntityIds(String sourceId, String targetIdType) {
        String entityIdKey = getEntityIdKey(sourceId, targetIdType);

        if(logger.isDebugEnabled()) logger.debug("Removing '" + entityIdKey + "' from entityIds mappings");

        entityIds.remove(entityIdKey);
    }

    /**
     * For example, source id "u1" and type TYPE_NAME give the key "u1#TYPE_NAME"; a null source id
     * becomes "null#TYPE_NAME".
     */
    private String getEntityIdKey(String sourceId, String targetIdType) {
        return sourceId + '#' + targetIdType;
    }
}
