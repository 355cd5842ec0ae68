/*
 * Wraps a DirectoryService and one AccountTicket to carry out recurring directory tasks: creating
 * contexts and entities only when absent, writing back modified entities, cascading a delete by
 * stripping references to the removed entity, linking accounts with licenses, and finding entities
 * that reference a name, directly or transitively. Every directory call made by the instance
 * methods passes the stored ticket, so replacing it through the setter changes the identity used
 * by later calls. Both reference searches run through doReferenceSearch, with an EntityRetriever
 * adapter choosing whether references or full entities come back. unbindCascaded builds on
 * deleteOrphanedReferences and writes all changes in one rebindAll call, while the static
 * gdprScramble overloads format arrays for logging.
 */
package com.sytatix.userxs.util;

import com.sytatix.userxs.authorization.api.AuthorizationManagementService;
import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.naming.NameAlreadyBoundException;
import com.sytatix.userxs.common.api.naming.NameNotFoundException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.DirectoryNaming;
import com.sytatix.userxs.directory.api.DirectoryReferences;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.api.LinkedAbstractAccount;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.ConcurrentLicense;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryContext;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.License;
import com.sytatix.userxs.directory.objects.interfaces.NamedLicense;
import com.sytatix.userxs.directory.objects.interfaces.NullEntity;
import com.sytatix.userxs.directory.objects.value.DirectoryContextVO;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.directory.objects.value.NullEntityVO;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectoryUtil {

	private static final Log logger = LogFactory.getLog(DirectoryUtil.class);

	/**
	 * Target of every lookup, bind, rebind and search issued by the instance methods.
	 */
	private DirectoryService directoryService;
	/**
	 * Passed with every directory and authorization call, and can be replaced between calls
	 * through setAccountTicket.
	 */
	private AccountTicket accountTicket;
	
	public DirectoryUtil(DirectoryService directoryService, AccountTicket accountTicket) {
	    this.directoryService = directoryService;
	    this.accountTicket = accountTicket;
	}
	
    public AccountTicket getAccountTicket() {
        return accountTicket;
    }

    public void setAccountTicket(AccountTicket accountTicket) {
        this.accountTicket = accountTicket;
    }
	
	/**
	 * Renders the referenced names as a bracketed, comma-separated list, each passed through
	 * LogBuilder.gdprScramble; a null element hands a null name to that call, and a null array
	 * yields null rather than a string.
	 */
	public static String gdprScramble(DirectoryEntityReference[] entityRefs) {
		String result;
		if (entityRefs == null) {
			result = null;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append('[');
			for (DirectoryEntityReference entityRef : entityRefs) {
				String name = entityRef == null ? null : entityRef.getName();
				String scrambled = LogBuilder.gdprScramble(name);
				sb.append(scrambled).append(',');
			}
			// For two items the builder holds "[s1,s2," and the cut leaves "[s1,s2"; for an empty
			// array only "[" is present, nothing is cut and the result is "[]".
			int length = sb.length();
			if (length > 1) {
				sb.setLength(length - 1);
			}
			sb.append(']');
			result = sb.toString();
		}
		return result;
	}

	public static String gdprScramble(DirectoryEntity[] entities) {
		String result;
		if (entities == null) {
			result = null;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append('[');
			for (DirectoryEntity entity : entities) {
				// Unlike the reference overload, a null entity skips the scrambler, and
				// StringBuilder.append writes the text null for it.
				String scrambled = entity == null ? null : LogBuilder.gdprScramble(entity.getName());
				sb.append(scrambled).append(',');
			}
			int length = sb.length();
			if (length > 1) {
				sb.setLength(length - 1);
			}
			sb.append(']');
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Same format as the other overloads, applied to plain identifiers; null elements go to the
	 * scrambler as they are.
	 */
	public static String gdprScramble(String[] ids) {
		String result;
		if (ids == null) {
			result = null;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append('[');
			for (String id : ids) {
				sb.append(LogBuilder.gdprScramble(id)).append(',');
			}
			int length = sb.length();
			if (length > 1) {
				sb.setLength(length - 1);
			}
			sb.append(']');
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Creates the context that would contain entityName, and with recursive also all of its
	 * ancestors.
	 */
	public void createParentContextIfNotExists(String entityName, boolean recursive) throws NamingException {
		String contextName = null;
		try {
			// A name that DirectoryNaming cannot split is treated as a programming error, not
			// reported to the caller as a NamingException.
			contextName = DirectoryNaming.getParentName(entityName);
		} catch (NamingException e) {
			// this should never happen
			throw new AssertionFailedException("Expected name to be valid: could not construct parent name", e);
		}
		createContextIfNotExists(contextName, recursive);
	}

	/**
	 * With recursive set, ancestors are created before the context itself, so binds run from the
	 * top of the tree down; the mutual recursion with createParentContextIfNotExists ends only
	 * when a parent name of "" comes back, since an empty name is never bound.
	 */
	public void createContextIfNotExists(String contextName, boolean recursive) throws NamingException {

		if (!"".equals(contextName)) {
			if (recursive) {
				createParentContextIfNotExists(contextName, recursive);
			}
			createContextIfNotExists(contextName);
		}
	}

	/**
	 * Returns true when the context was bound and false when the name was already taken; any other
	 * failure, including a NameNotFoundException for a missing parent, is rethrown as a plain
	 * NamingException that carries the original only in its message text.
	 */
	private boolean createContextIfNotExists(String contextName) throws NamingException {
		try {
			DirectoryContext context = new DirectoryContextVO();
			context.setName(contextName);
			directoryService.bind(accountTicket, context);
			return true;
		} catch (NameAlreadyBoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Context '" + contextName + "' not created: already exists");
			}
			return false;
		} catch (Exception e) {
			throw new NamingException("Could not create context '" + contextName + "': " + e);
		}
	}

	/**
	 * Null or empty input makes no directory call; otherwise all entities are written in a single
	 * rebindAll.
	 */
	public void rebindModifiedEntities(Collection<DirectoryEntity> modifiedEntities) throws NamingException, SessionException {

		if (modifiedEntities != null && modifiedEntities.size() > 0) {
			DirectoryEntity[] entities = modifiedEntities.toArray(new DirectoryEntity[modifiedEntities.size()]);
			directoryService.rebindAll(accountTicket, entities);
		}
	}

	/**
	 * Deletes entityName by rebinding: each entity that directly references it has those
	 * references removed, and the entity itself is overwritten with a NullEntity of the same name,
	 * all in one rebindAll call.
	 */
	public void unbindCascaded(String entityName, Class<? extends DirectoryEntity> entityClass) throws NamingException, SessionException {

		// Depth 1, searched recursively from context "", with no previously modified instances and
		// no ignored context.
		Map<String, DirectoryEntity> affectedEntities = deleteOrphanedReferences(entityName, entityClass, new HashMap<String, DirectoryEntity>(256), null, null);
		
		NullEntity nullEntity = new NullEntityVO();
		nullEntity.setName(entityName);
		// Added after the referencing entities, so if the entity referenced itself, its stripped
		// copy is replaced by the NullEntity under the same key.
		affectedEntities.put(entityName, nullEntity);

		DirectoryEntity[] entities = affectedEntities.values().toArray(new DirectoryEntity[affectedEntities.size()]);
		directoryService.rebindAll(accountTicket, entities);

	}

	/**
	 * Returns true when the entity was bound and false when its name already exists.
	 */
	public boolean createEntityIfNotExists(DirectoryEntity entity, boolean createParentContexts) throws NamingException {

		try {
			try {
				directoryService.bind(accountTicket, entity);
			} catch (NameNotFoundException e) {
				if (!createParentContexts) {
					// This exception is not a NameAlreadyBoundException, so the outer catch wraps
					// it in a new NamingException.
					throw e;
				}
				createParentContextIfNotExists(entity.getName(), true);
				directoryService.bind(accountTicket, entity);
			}
			return true;
		} catch (NameAlreadyBoundException e) {
			if (logger.isInfoEnabled()) {
				logger.info(LogBuilder.entityName(entity.getName()) + LogBuilder.message("Entity '" + entity.getName() + "' not created: already exists"));
			}
			return false;
		} catch (Exception e) {
			// Any other failure, including a second NameNotFoundException on the retry, ends up
			// here with the original only in the message text.
			throw new NamingException("Could not create entity '" + entity.getName() + "': " + e);
		}
	}

	/**
	 * Links account and license in both directions in memory only and returns the entities that
	 * actually changed, empty when both links already existed; the caller must persist them, for
	 * example through rebindModifiedEntities.
	 */
	public Collection<DirectoryEntity> acceptLicense(AbstractAccount account, License license) {

		Collection<DirectoryEntity> modifiedEntities = new ArrayList<DirectoryEntity>();

		// add reference from account to license entity
		DirectoryEntityReference[] acceptedLicenses = account.getAcceptedLicenses();
		if (acceptedLicenses == null) {
			acceptedLicenses = new DirectoryEntityReference[0];
		}
		DirectoryEntityReference[] licenses = DirectoryReferences.addReferenceToArray(acceptedLicenses, new DirectoryEntityReferenceVO(license));
		// A longer array signals that the reference was new; for an account that already lists
		// this license the lengths match and the account is left out of the result.
		if (licenses.length > acceptedLicenses.length) {
			account.setAcceptedLicenses(licenses);
			modifiedEntities.add(account);
		}

		// add reference from license to account entity
		if (license instanceof ConcurrentLicense) {
			ConcurrentLicense concLicense = (ConcurrentLicense) license;
			DirectoryEntityReference[] licenseHolders = concLicense.getHolders();
			if (licenseHolders == null) {
				licenseHolders = new DirectoryEntityReference[0];
			}
			DirectoryEntityReference[] holders = DirectoryReferences.addReferenceToArray(licenseHolders, new DirectoryEntityReferenceVO(account));
			if (holders.length > licenseHolders.length) {
				concLicense.setHolders(holders);
				modifiedEntities.add(license);
			}
		} else {
			NamedLicense namedLicense = (NamedLicense) license;
			DirectoryEntityReference licenseHolder = namedLicense.getHolder();
			DirectoryEntityReference newLicenseHolder = new DirectoryEntityReferenceVO(account);
			// A named license has a single holder, so a different existing holder is replaced, not
			// kept alongside.
			if (licenseHolder == null || !licenseHolder.equals(newLicenseHolder)) {
				namedLicense.setHolder(newLicenseHolder);
				modifiedEntities.add(license);
			}
		}

		return modifiedEntities;
	}

	/**
	 * Lookup an Account.
	 * 
	 * @throws NamingException
	 *             if the account given by <code>accountName</code> could not be looked up.
	 */
	public Account locateAccount(String accountName) throws NamingException {

		try {
			// lookup user account
			return (Account) (directoryService.lookup(accountTicket, new DirectoryEntityReferenceVO(accountName, Account.class.getName())));
		} catch (Exception e) {
			// Every failure, including a result that fails the Account cast, is reported as a
			// NamingException with the cause only in its message.
			throw new NamingException("Could not locate account '" + accountName + "': " + e);
		}
	}

	/**
	 * Returns null when the class cannot be loaded; a loaded class that is not a DirectoryEntity
	 * makes asSubclass throw ClassCastException instead.
	 */
	private Class<? extends DirectoryEntity> getClassForName(String entityClassName) {
		try {
			return Class.forName(entityClassName).asSubclass(DirectoryEntity.class);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Lists references to the entities that reference <code>entityName</code>.
	 * 
	 * @param entityName
	 *            Named entity for which to find references.
	 * @param entityClassName
	 *            The class name of the entity.
	 * @param ignoreContextName
	 *            Context name to ignore in the search.
	 * @throws NamingException
	 *             if some kind of (documented or undocumented) exception occurred on communication with the directory service.
	 * @throws SessionException
	 *             if some kind of (documented or undocumented) exception occurred on communication with the directory service.
	 */
	@Deprecated
	public DirectoryEntityReference[] listReferencingEntities(String entityName, String entityClassName, String contextName, boolean recursive, String ignoreContextName, int depth) throws NamingException, SessionException {
		// An unknown class name passes a null class on to the search.
		return listReferencingEntities(entityName, getClassForName(entityClassName), contextName, recursive, ignoreContextName, depth);
	}
	
	/**
     * Lists references to the entities that reference <code>entityName</code>.
     * 
     * @param entityName
     *            Named entity for which to find references.
     * @param entityClass
     *            The class of the entity.
     * @param ignoreContextName
     *            Context name to ignore in the search.
     * @throws NamingException
     *             if some kind of (documented or undocumented) exception occurred on communication with the directory service.
     * @throws SessionException
     *             if some kind of (documented or undocumented) exception occurred on communication with the directory service.
     */
	public DirectoryEntityReference[] listReferencingEntities(String entityName, Class<? extends DirectoryEntity> entityClass, String contextName, boolean recursive, String ignoreContextName, int depth) throws NamingException, SessionException {
        // Lists references rather than full entities; a fresh set per call means cycle tracking
        // covers one top-level search only.
        return doReferenceSearch(entityName, entityClass, contextName, recursive, ignoreContextName, depth, new HashSet<String>(), new EntityRetriever<DirectoryEntityReference>() {

            @Override
            public String getName(DirectoryEntityReference entity) {
                return entity == null ? null : entity.getName();
            }

            @Override
            public Class<? extends DirectoryEntity> getEntityClass(DirectoryEntityReference entity) {
                // A missing or unloadable class name yields null as the class for the nested
                // search of that reference.
                if (entity == null || entity.getClassName() == null) {
                    return null;
                }
                try {
                    return Class.forName(entity.getClassName()).asSubclass(DirectoryEntity.class);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }

            @Override
            public Class<DirectoryEntityReference> getEntityClass() {
                return DirectoryEntityReference.class;
            }

            @Override
            public <T extends DirectoryEntity> DirectoryEntityReference[] search(AccountTicket accountTicket, String contextName, Query<T> query, boolean recursive) throws NamingException, SessionException {
                return DirectoryUtil.this.directoryService.listSearchDirectory(accountTicket, contextName, query, recursive);
            }
            
        });
	}

	@Deprecated
	public DirectoryEntity[] findReferencingEntities(String entityName, String entityClassName, String contextName, boolean recursive, String ignoreContextName, int depth) throws NamingException, SessionException {
		return findReferencingEntities(entityName, getClassForName(entityClassName), contextName, recursive, ignoreContextName, depth);
	}
	
	/**
     * Finds the entities that reference <code>entityName</code>.
     * 
     * @param entityName
     *            Named entity for which to find references.
     * @param entityClass
     *            The class of the entity.
     * @param ignoreContextName
     *            Context name to ignore in the search.
     * @throws NamingException
     *             if some kind of (documented or undocumented) exception occurred on communication with the directory service.
     * @throws SessionException
     *             if some kind of (documented or undocumented) exception occurred on communication with the directory service.
     */

	public DirectoryEntity[] findReferencingEntities(String entityName, Class<? extends DirectoryEntity> entityClass, String contextName, boolean recursive, String ignoreContextName, int depth) throws NamingException, SessionException {
        // Same search as listReferencingEntities, but returns full entity objects obtained through
        // searchDirectory.
        return doReferenceSearch(entityName, entityClass, contextName, recursive, ignoreContextName, depth, new HashSet<String>(), new EntityRetriever<DirectoryEntity>() {

            @Override
            public String getName(DirectoryEntity entity) {
                return entity == null ? null : entity.getName();
            }

            @Override
            public Class<? extends DirectoryEntity> getEntityClass(DirectoryEntity entity) {
                // The runtime implementation class of the found entity is used for its nested
                // search.
                return entity == null ? null : entity.getClass();
            }

            @Override
            public Class<DirectoryEntity> getEntityClass() {
                return DirectoryEntity.class;
            }

            @Override
            public <T extends DirectoryEntity> T[] search(AccountTicket accountTicket, String contextName, Query<T> query, boolean recursive) throws NamingException, SessionException {
                // Unchecked cast of the returned array to the query's element type.
                return (T[]) DirectoryUtil.this.directoryService.searchDirectory(accountTicket, contextName, query, recursive);
            }
            
        });
	}
	
	/**
	 * Abstracts over the type of entities being returned ({@link DirectoryEntityReference} or {@link DirectoryEntity}).
	 * 
	 * @param <E>
	 *            Either {@link DirectoryEntityReference} or {@link DirectoryEntity}.
	 */

	private interface EntityRetriever<E> {

	    <T extends DirectoryEntity> E[] search(AccountTicket accountTicket, String contextName, Query<T> query, boolean recursive) throws NamingException, SessionException;
		/**
		 * Key for merging results and for the set of handled names; entries with equal names
		 * replace each other.
		 */
		String getName(E entity);
		Class<? extends DirectoryEntity> getEntityClass(E entity);
		/**
		 * Element type used when the merged results of a deeper search are copied into a new
		 * array.
		 */
		Class<E> getEntityClass();

	}

	/**
	 * Implements the search for referencing entities.
	 * 
	 * @param <E>
	 *            Either {@link DirectoryEntityReference} or {@link DirectoryEntity}.
	 * @param retriever
	 *            Abstracts over the type of entities being returned.
	 */

	private <E> E[] doReferenceSearch(
	        String entityName, Class<? extends DirectoryEntity> entityClass,
			String contextName, boolean recursive, String ignoreContextName, int depth,
			Set<String> handledReferences,
			EntityRetriever<E> retriever
	) throws NamingException, SessionException {
		
        // The query is built from the name, class and ignored context; contextName and recursive
        // only scope where the search runs.
        Query<DirectoryEntity> query = DirectoryQueries.getReferencingEntitiesQuery(entityName, entityClass, ignoreContextName);
        E[] found = retriever.search(accountTicket, contextName, query, recursive);
        // Marking before recursing stops cycles: if X is referenced by A and A by X, the nested
        // search for A finds X already handled and does not search it again.
        handledReferences.add(entityName);
        // Depth 0 means unlimited, depth n above 1 searches n-1 further levels, and 1 or any
        // negative value returns the direct hits as found. Example: with depth 2, X referenced by
        // A and B, and A referenced by C, the result holds A, B and C, and C is not searched
        // further.
        if ((depth > 1) || (depth == 0)) {
            Map<String, E> result = new HashMap<String, E>(128);
            for (int i = 0; i < found.length; i++) {
                E reference = found[i];
                String name = retriever.getName(reference);
                // Keyed by name, so an entity reached along several paths appears once.
                result.put(name, reference);
                if (!handledReferences.contains(name)) {
                    E[] nested = doReferenceSearch(name, retriever.getEntityClass(reference), contextName, recursive, ignoreContextName, (depth == 0 ? 0 : depth - 1), handledReferences, retriever);
                    for (int j = 0; j < nested.length; j++) {
                        result.put(retriever.getName(nested[j]), nested[j]);
                    }
                }
            }
            // The HashMap does not keep the order of the direct search.
            found = CollectionUtil.convertToArray(result.values(), retriever.getEntityClass(), false);
        }
        return found;
	}

	/**
	 * Removes all references to entityName from the entities that reference it directly, records
	 * each changed entity in affectedEntityMap under its name and returns that same map; nothing
	 * is written to the directory here. affectedEntityMap must not be null, while
	 * alreadyModifiedEntitiesMap may be.
	 */
	public Map<String, DirectoryEntity> deleteOrphanedReferences(String entityName, Class<? extends DirectoryEntity> entityClass, Map<String, DirectoryEntity> affectedEntityMap, Map<String, DirectoryEntity> alreadyModifiedEntitiesMap, String ignoreContextName) throws NamingException, SessionException {
		
        DirectoryEntity[] entities = findReferencingEntities(entityName, entityClass, "", true, ignoreContextName, 1);
		int entitiesLength = entities.length;

		if (logger.isDebugEnabled()) {
			logger.debug("Found total of " + entitiesLength + " entities that need to be updated because they contain orphaned references");
		}

		// remove all references to the entity
		for (int i = 0; i < entitiesLength; i++) {

			DirectoryEntity entity = null;
			
			// first, see if we already have an instance of this entity in our cache (preferable over having a duplicate object instance)
			if (alreadyModifiedEntitiesMap != null) {
				// Reusing that instance keeps edits the caller has already made to it; the copy
				// returned by the search would not carry them.
				entity = alreadyModifiedEntitiesMap.get(entities[i].getName());
			}
			
			// use instance from return of entities array if not
			if (entity == null) {
				entity = entities[i];
			}

			DirectoryReferences.removeReferencesFromEntity(entity, entityName, true);

			// A later entity with the same name replaces an earlier entry, including one the
			// caller put in beforehand.
			affectedEntityMap.put(entity.getName(), entity);
		}

		return affectedEntityMap;
	}

	/**
	 * Null or empty account or group names give false without any call; otherwise the group's
	 * members are fetched through authorizationManagementService and their account names are
	 * compared exactly, case included.
	 */
	public boolean isMemberOfGroup(String accountName, String groupName, AuthorizationManagementService authorizationManagementService) throws NamingException, SessionException {
		if (accountName == null || accountName.equals("")) {
			return false;
		}

		if (groupName != null && !groupName.equals("")) {			
			LinkedAbstractAccount[] linkedAbstractAccount = authorizationManagementService.getAccountGroupMembers(accountTicket, groupName, null, true, false);
			
			for (int i = 0; i < linkedAbstractAccount.length; i++) {
				LinkedAbstractAccount abstractAccount = linkedAbstractAccount[i];
				if (abstractAccount.getAccount().getName().equals(accountName)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

}
