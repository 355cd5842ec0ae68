/*
 * Client-side DirectoryService that forwards each call to the service from getDirectoryService()
 * and keeps per-ticket AccountCache contents consistent with it. Reads such as lookup, lookupById,
 * list and listBindings first ask the caller's ticket cache and go to the server only on a miss,
 * storing what comes back. The bulk lookups send the misses in chunks sized by the configuration.
 * Writes and access changes call the server first and then evict the affected names from every
 * ticket's cache through AccountCache's static methods. Many calls wrap this in a loop that hands
 * a SessionException to recoverFromException and repeats the call.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.client.cache.AccountCache;
import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.IncompatibleObjectVersionException;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlState;
import com.sytatix.userxs.directory.api.DirectoryNaming;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.naming.interfaces.ContextNames;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.NullEntity;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.security.api.AddSSHKeyParameters;
import com.sytatix.userxs.security.api.Credentials;
import com.sytatix.userxs.security.api.GetAnsweredSecurityQuestionsParameters;
import com.sytatix.userxs.security.api.GetSecurityQuestionsFromCatalogParameters;
import com.sytatix.userxs.security.api.ListSSHKeysParameters;
import com.sytatix.userxs.security.api.LockoutAccountParameters;
import com.sytatix.userxs.security.api.RemoveSSHKeysParameters;
import com.sytatix.userxs.security.api.RequestPasswordResetParameters;
import com.sytatix.userxs.security.api.ResetSecurityQuestionsParameters;
import com.sytatix.userxs.security.api.SecurityQuestions;
import com.sytatix.userxs.security.api.StoreSecurityAnswersParameters;
import com.sytatix.userxs.security.api.ValidateSecurityAnswersParameters;
import com.sytatix.userxs.security.interfaces.SSHKey;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.util.DirectoryUtil;
import com.sytatix.util.CollectionUtil;
import com.sytatix.util.StringUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton: the constructor is private and the only instance is created when the class loads, so
 * every caller of getInstance shares one client object.
 */
public class DirectoryServiceClient extends UserXSServiceClient implements DirectoryService {
	/**
	 * Log calls below sit inside isDebugEnabled/isInfoEnabled checks, so the string building and
	 * gdprScramble work runs only when that level is on.
	 */
	private final static Log	   logger	 = LogFactory.getLog(DirectoryServiceClient.class);		
	/**
	 * Created eagerly in the static initializer, so getInstance needs no locking and always
	 * returns the same object.
	 */
	private static final DirectoryServiceClient instance = new DirectoryServiceClient();
	
	/**
	 * Private, so getInstance is the only way to obtain a client.
	 */
	private DirectoryServiceClient(){
		
	}	

	/**
	 * Returns the shared instance; it is never null because it is built during class
	 * initialization.
	 */
	public static DirectoryServiceClient getInstance(){
		return instance;
	}
	
	/**
	 * Cache-first lookup by name. The ticket's AccountCache is asked for an entity with this name
	 * and expected class. Only on a miss is the service called; its result is added to the cache
	 * and updateValidTicket runs. A cache hit makes no server call and does not refresh the
	 * ticket.
	 */
	@Override
	public DirectoryEntity lookup(AccountTicket ticket, String name, String expectedClassName) throws NamingException, SessionException {
		String methodName="lookup";
		// The loop ends only by return or by an exception. A SessionException goes to
		// recoverFromException, and if that returns normally the whole body runs again, getCache
		// included. A NamingException leaves the loop at once.
		do{
			try {
				if(logger.isDebugEnabled()){
					logger.debug(LogBuilder.message("Looking up object with expected class '"+expectedClassName+"'")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name));
				}
				
				// Each ticket has its own cache, so an entity cached under one ticket is not
				// returned for another.
				AccountCache cache = AccountCache.getCache(ticket);
				DirectoryEntity ret = cache.getEntity(name,expectedClassName);
						
				//If no objet was found in the cache, a new request is made to the service
				if (ret == null){
					if(logger.isInfoEnabled()){
						logger.info(LogBuilder.methodName("lookup")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.buildLog("class", expectedClassName));
					}
					// If this throws a NamingException, nothing is added to the cache and the
					// ticket is not refreshed.
					ret = getDirectoryService().lookup(ticket, name, expectedClassName);
					//Add it to the cache
					cache.addEntity(ret);
					//Update valid ticket
					updateValidTicket(ticket);
				}
				else{
					if(logger.isDebugEnabled()){
						logger.debug("Cache was valid: object returned from cache");
					}
				}
				if(logger.isDebugEnabled()){
					logger.debug("Object found: "+ret);
				}
				return ret;				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		

	}
	
	/**
	 * Cache lookup by id takes two steps. The id is first turned into an entity name through the
	 * cache's "TYPE_NAME" id table, and that name is then looked up with the expected class as in
	 * lookup by name. A miss at either step, including an id whose name is known but whose entity
	 * is no longer cached, goes to the server.
	 */
	@Override
	public DirectoryEntity lookupById(AccountTicket ticket, String id, String expectedClassName) throws NamingException, SessionException {
		String methodName="lookupById";
		do{
			try {
				if(logger.isDebugEnabled()){
					logger.debug(LogBuilder.message("Looking up object with expected class '"+expectedClassName+"'")+LogBuilder.ticketId(ticket)+LogBuilder.userId(id));
				}
				
				AccountCache cache = AccountCache.getCache(ticket);
				// The id table maps a requested id to the entity name under the "TYPE_NAME" key;
				// null means this id has not been resolved through this cache yet.
				String entityName = cache.getEntityId(id, "TYPE_NAME");
				DirectoryEntity ret = null;
				if (entityName!=null) {
					ret = cache.getEntity(entityName,expectedClassName);
				}
						
				//If no objet was found in the cache, a new request is made to the service
				if (ret == null){
					if(logger.isInfoEnabled()){
						logger.info(LogBuilder.methodName("lookupById")+LogBuilder.ticketId(ticket)+LogBuilder.userId(id)+LogBuilder.buildLog("class", expectedClassName));
					}
					ret = getDirectoryService().lookupById(ticket, id, expectedClassName);
					//Add it to the cache
					cache.addEntity(ret);					
					// Entities are cached by name, so the entity alone would not be found by id
					// next time. This entry records id → name so the next lookupById with the same
					// id can hit both steps.
					cache.addEntityId(id, "TYPE_NAME", ret.getName());
					//Update valid ticket
					updateValidTicket(ticket);
				}
				else{
					if(logger.isDebugEnabled()){
						logger.debug("Cache was valid: object returned from cache");
					}
				}
				if(logger.isDebugEnabled()){
					logger.debug("Object found: "+ret);
				}
				return ret;				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		
	}
	
	/**
	 * Same cache-first flow as lookup by name, but the cache is queried with the reference object
	 * itself. Only the reference name, scrambled by gdprScramble, reaches the info log.
	 */
	@Override
	public DirectoryEntity lookup(AccountTicket ticket, DirectoryEntityReference reference) throws NamingException, SessionException {
		String methodName="lookup";
		do{
			try {
				if(logger.isDebugEnabled()){
					logger.debug("Looking up object by reference: "+reference);
				}
				
				AccountCache cache = AccountCache.getCache(ticket);
				DirectoryEntity ret = cache.getEntity(reference);
						
				//If no objet was found in the cache, a new request is made to the service
				if (ret == null){
					if(logger.isInfoEnabled()){
						logger.info(LogBuilder.methodName("lookup")+LogBuilder.ticketId(ticket)+LogBuilder.buildLog("referenceName",LogBuilder.gdprScramble(reference.getName())));
					}
					ret = getDirectoryService().lookup(ticket, reference);
					//Add it to the cache
					cache.addEntity(ret);
					//Update valid ticket
					updateValidTicket(ticket);
				}
				else{
					if(logger.isDebugEnabled()){
						logger.debug("Cache was valid: object returned from cache");
					}
				}
				if(logger.isDebugEnabled()){
					logger.debug("Object found: "+ret);
				}
				return ret;				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		
	}
	
	/**
	 * Splits the work between cache and server. The references are copied into a mutable list;
	 * cache hits are collected and removed from that list, and only the remainder is fetched in
	 * chunks. The result lists cache hits first and then server results in chunk order, so it need
	 * not follow the order of the references argument.
	 */
	@Override
	public DirectoryEntity[] lookupAll(AccountTicket ticket, DirectoryEntityReference[]references, String commonClassName,boolean ignoreNonExistentEntities) throws NamingException, SessionException {
		do{
			try {
				if(logger.isDebugEnabled()){
					logger.debug("LookupAll objects by references: "+DirectoryUtil.gdprScramble(references));
				}
				AccountCache cache = AccountCache.getCache(ticket);
				
				// A LinkedList copy is used because lookupAllFromCache removes entries through an
				// iterator; the caller's array is never changed.
				List<DirectoryEntityReference>referencesToFind = new LinkedList<DirectoryEntityReference>();
				CollectionUtil.addToCollection(referencesToFind, references, false, null, true);
				// After this call referencesToFind holds only the cache misses, which is exactly
				// what lookupAllChunked sends to the server.
				List<DirectoryEntity>entitiesFound= lookupAllFromCache(cache, referencesToFind, commonClassName);
				lookupAllChunked(ticket, referencesToFind, commonClassName,ignoreNonExistentEntities, cache, entitiesFound);
				
				// The array's component type is chosen from commonClassName, so callers can cast
				// the result to that interface's array type.
				return convertEntitiesToArray(entitiesFound, commonClassName);
				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		
	}

	/**
	 * Besides returning the hits, this removes every reference it finds from referencesToFind, and
	 * the chunked fetch relies on that. Matching uses the reference name and commonClassName. For
	 * references [A, B, C] with only B cached, it returns [B] and leaves the list as [A, C].
	 */
	private List<DirectoryEntity>lookupAllFromCache(AccountCache cache, List<DirectoryEntityReference>referencesToFind, String commonClassName){
		List<DirectoryEntity>entitiesFound= new LinkedList<DirectoryEntity>();
		Iterator<DirectoryEntityReference> iterator = referencesToFind.iterator();
		while (iterator.hasNext()) {

			DirectoryEntityReference reference = iterator.next();
			DirectoryEntity entity = cache.getEntity(reference.getName(), commonClassName);
			if (entity != null) {
				if(logger.isDebugEnabled()){
					logger.debug(LogBuilder.message("Found entity in cache")+LogBuilder.entityName(entity.getName()));					
				}
				entitiesFound.add(entity);
				// Removing through the iterator keeps the traversal valid. Calling
				// referencesToFind.remove inside this loop would make the next iterator.next()
				// throw ConcurrentModificationException.
				iterator.remove();				
			}
		}
		return entitiesFound;
	}
	
	/**
	 * Fetches the remaining references from the server, one call per chunk, and appends each
	 * chunk's entities to entitiesFound while caching them. It expects a positive chunk size,
	 * because both the chunk count and the loop step use it.
	 */
	private void lookupAllChunked(AccountTicket ticket, List<DirectoryEntityReference>referencesToFind, String commonClassName,boolean ignoreNonExistentEntities, AccountCache cache, List<DirectoryEntity> entitiesFound) throws NamingException, SessionException{
		String methodName = "lookupAll";
		// An empty list means every reference was served from the cache, so no server call and no
		// ticket refresh take place.
		if (referencesToFind.size() > 0) {
			/* Send remaining entities to server breaking the entities
			 * into smaller arrays
			 */
			int chunkSize = getConfiguration().getChunkSize();
			int chunkIndex = 0;
			// Ceiling division, used only for the "chunk(i/n)" log label. For example, 25
			// references with a chunk size of 10 give (25 + 9) / 10 = 3 chunks.
			int numberOfChunks = (referencesToFind.size() + chunkSize - 1) / chunkSize;
			// With 25 references and a chunk size of 10, fromIndex takes 0, 10 and 20, and
			// Math.min clamps the last toIndex to 25, so the final chunk holds 5 references.
			for (int fromIndex = 0; fromIndex < referencesToFind.size(); fromIndex += chunkSize) {
				chunkIndex++;
				int toIndex = Math.min(fromIndex + chunkSize, 
						referencesToFind.size());
				// subList is a view backed by referencesToFind; the list is not modified inside
				// this loop, so the view stays valid.
				List<DirectoryEntityReference> chunkList = referencesToFind
						.subList(fromIndex, toIndex);
				// The target array is typed DirectoryEntityReferenceVO[], so each reference must
				// be a DirectoryEntityReferenceVO at runtime; any other implementation makes
				// toArray throw ArrayStoreException.
				DirectoryEntityReference[] chunkArray =(DirectoryEntityReference[])chunkList.toArray(new DirectoryEntityReferenceVO[chunkList.size()]);
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName(methodName)+LogBuilder.ticketId(ticket)+LogBuilder.buildLog("chunk("+chunkIndex+"/"+numberOfChunks+")", DirectoryUtil.gdprScramble(chunkArray)));
				}
				
				// A NamingException from a later chunk ends the whole lookupAll, yet entities from
				// earlier chunks stay cached. If a SessionException restarts lookupAll, those
				// entities now come from the cache and only the rest is sent again.
				DirectoryEntity[] serverEntities = getDirectoryService().lookupAll(ticket, chunkArray, commonClassName,ignoreNonExistentEntities);
				
				if(logger.isDebugEnabled()){
					logger.debug("Retrieved a chunk of " + serverEntities.length + " "
							+ commonClassName + "s");
				}
				//Push the new entities to the final entities array
				entitiesFound.addAll(Arrays.asList(serverEntities));
				//Cache the entities obtained from the server
				cache.addEntities(serverEntities);
			}
			// The ticket is refreshed once after all chunks, not once per server call.
			updateValidTicket(ticket);			
		}else{
			if(logger.isDebugEnabled()){
				logger.debug("Cache was valid: all objects returned from cache");
			}
		}
	}
	
	/**
	 * Builds the typed result array. A null commonClassName gives a DirectoryEntity[]. Otherwise
	 * the interface name that ObjectClasses maps from commonClassName is checked against
	 * DirectoryEntity and used as the component type. The method declares InvalidClassException
	 * for this check.
	 */
	private DirectoryEntity[] convertEntitiesToArray(List<DirectoryEntity>entitiesFound, String commonClassName) throws InvalidClassException {
		
		Class<?>interfaceClass;
		if(commonClassName==null){
			interfaceClass=DirectoryEntity.class;
		}else{
			interfaceClass=ObjectClasses.checkValidClass(ObjectClasses.getImplementedInterfaceName(commonClassName), DirectoryEntity.class);
		}
		DirectoryEntity[] result = (DirectoryEntity[])CollectionUtil.convertToArray(entitiesFound,interfaceClass,false);
				
		if(logger.isDebugEnabled()){
			logger.debug("Object(s) found: "+DirectoryUtil.gdprScramble(result));
		}
		return result;
		
	}
	
	
	/**
	 * Same structure as lookupAll, with ids in place of references. Cache hits come first in the
	 * result, then server results in chunk order, and the ids array itself is not modified.
	 */
	@Override
	public DirectoryEntity[] lookupAllById(AccountTicket ticket, String[] ids, String commonClassName,boolean ignoreNonExistentEntities) throws NamingException, SessionException {		
		do{
			try {
				if(logger.isDebugEnabled()){
					logger.debug("LookupAllById objects by references: "+DirectoryUtil.gdprScramble(ids));
				}
				
				AccountCache cache = AccountCache.getCache(ticket);
				
				List<String>idsToFind = new LinkedList<String>();
				CollectionUtil.addToCollection(idsToFind, ids, false, null, true);
				List<DirectoryEntity>entitiesFound= lookupAllByIdFromCache(cache, idsToFind, commonClassName);
				lookupAllByIdChunked(ticket, idsToFind, commonClassName,ignoreNonExistentEntities, cache, entitiesFound);
				
				return convertEntitiesToArray(entitiesFound, commonClassName);
				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		
	}

	/**
	 * An id counts as a hit only if both the id table resolves it to a name and the entity is
	 * still cached under that name with commonClassName. Otherwise it stays in idsToFind and is
	 * sent to the server.
	 */
	private List<DirectoryEntity>lookupAllByIdFromCache(AccountCache cache, List<String>idsToFind, String commonClassName) {
		
		List<DirectoryEntity>entitiesFound = new LinkedList<DirectoryEntity>();
		Iterator<String> iterator = idsToFind.iterator();
		while (iterator.hasNext()) {

			String id = iterator.next();
			String entityName = cache.getEntityId(id, "TYPE_NAME");
			if (entityName != null) {
				DirectoryEntity entity = cache.getEntity(entityName, commonClassName);
				if (entity != null) {
					if(logger.isDebugEnabled()){
						logger.debug(LogBuilder.message("Found entity in cache")+LogBuilder.entityName(entity.getName()));
					}
					entitiesFound.add(entity);
					iterator.remove();
				}
			}
		}
		return entitiesFound;
	}
		
	/**
	 * Chunked server fetch for the ids still in idsToFind. It uses the same ceiling-division and
	 * sub-list scheme as lookupAllChunked. It also fills the id table so that later lookups by
	 * these ids can be answered from the cache.
	 */
	private void lookupAllByIdChunked(AccountTicket ticket, List<String>idsToFind, String commonClassName, boolean ignoreNonExistentEntities, AccountCache cache, List<DirectoryEntity> entitiesFound) throws NamingException, SessionException{
		String methodName = "lookupAllById";
		if (idsToFind.size() > 0) {
			/* Send remaining entities to server breaking entities
			 * into smaller arrays
			 */
			int chunkSize = getConfiguration().getChunkSize();
			int chunkIndex = 0;
			// Label only. For example, 7 ids with a chunk size of 3 give (7 + 2) / 3 = 3 chunks,
			// sized 3, 3 and 1.
			int numberOfChunks = (idsToFind.size() + chunkSize - 1) / chunkSize;
			for (int fromIndex = 0; fromIndex < idsToFind.size(); fromIndex += chunkSize) {
				chunkIndex++;
				int toIndex = Math.min(fromIndex + chunkSize, 
						idsToFind.size());
				List<String> chunkList = idsToFind
						.subList(fromIndex, toIndex);
				// Unlike the reference variant, a plain String[] is used here, so any id value
				// fits the array.
				String[] chunkArray =chunkList.toArray(new String[chunkList.size()]);
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("lookupAllById")+LogBuilder.ticketId(ticket)+LogBuilder.buildLog("chunk("+chunkIndex+"/"+numberOfChunks+")", DirectoryUtil.gdprScramble(chunkArray)));
				}
				// A SessionException here propagates to lookupAllById's loop. Entities from chunks
				// already done are cached by then, so a retry resolves them locally.
				DirectoryEntity[] serverEntities = getDirectoryService().lookupAllById(ticket, chunkArray,commonClassName,ignoreNonExistentEntities);
				if(logger.isDebugEnabled()){
					logger.debug("Retrieved a chunk of " + serverEntities.length + " "
							+ commonClassName + "s");
				}
				/* Push the new entities to the final entities array
				 */
				entitiesFound.addAll(Arrays.asList(serverEntities));
				//Cache the entities obtained from the server
				cache.addEntities(serverEntities);
				/* Iterate through all entities returned and cache them by name
				 * using search terms and whole entity ids
				 */
				for (DirectoryEntity entity : serverEntities) {
					String entityName = entity.getName();
					// The name maps to itself, so a later lookupAllById that passes a name
					// resolves through the same id table.
					cacheIdFromLookupAllById(cache, chunkList, entityName, entityName);
					cacheIdFromLookupAllById(cache, chunkList, entity.getUniqueId(), entityName);
					// Contact email is checked only for Account entities, because only that
					// interface exposes getContactEmail here.
					if (entity instanceof Account) {
						Account account = (Account) entity;
						cacheIdFromLookupAllById(cache, chunkList,account.getContactEmail(), entityName);
					}					
				}
			}
			updateValidTicket(ticket);			
		}else{
			if(logger.isDebugEnabled()){
				logger.debug("Cache was valid: all objects returned from cache");
			}			
		}
	}
	
	/**
	 * Adds an id → name entry only when the id is non-empty by StringUtils.isEmpty and was
	 * actually requested in this chunk. An entity's other identifiers that were not asked for
	 * never enter the id table. contains scans the sub-list linearly.
	 */
	private void cacheIdFromLookupAllById(AccountCache cache, List<String> chunkList,String id, String entityName){
		if (!StringUtils.isEmpty(id) && chunkList.contains(id)) {
			cache.addEntityId(id,"TYPE_NAME", entityName);
		}		
	}

	/**
	 * After the server bind succeeds, only the parent's listing and listing of bindings are
	 * dropped in every ticket's cache, so the new child shows up in the next list or listBindings.
	 * The entity's own cache entry is not touched.
	 */
	@Override
	public void bind(AccountTicket ticket, DirectoryEntity entity) throws NamingException, SessionException {
		String methodName="bind";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("bind")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(entity.getName()));
				}
				// The server call comes first; if it throws a NamingException, no cache is
				// changed.
				getDirectoryService().bind(ticket, entity);
				removeParentListingFromAllCaches(entity.getName());
				updateValidTicket(ticket);				
				// Leaves the retry loop after a successful bind.
				break;				
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);
		
	}

	/**
	 * After the server unbind, the entity and any listing or bindings listing stored under this
	 * name are evicted from every ticket's cache, not only the caller's. A failed unbind leaves
	 * the caches as they were.
	 */
	@Override
	public void unbind(AccountTicket ticket, String name) throws NamingException, SessionException {
		String methodName="unbind";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("unbind")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name));
				}
				getDirectoryService().unbind(ticket, name);
				AccountCache.removeEntityFromAllCaches(name,true,true);
				AccountCache.removeListingFromAllCaches(name,true);
				AccountCache.removeListingOfBindingsFromAllCaches(name,true);
				updateValidTicket(ticket);				
				break;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);

		
	}

	/**
	 * Drops the cached listings of the parent of name in every ticket's cache. If DirectoryNaming
	 * cannot derive a parent, the NamingException is logged at debug and swallowed, so the calling
	 * write still completes normally.
	 */
	private void removeParentListingFromAllCaches(String name){
		try{
			String parentName = DirectoryNaming.getParentName(name);
			// The false flag here differs from the true used when the name itself is removed; the
			// parent's own entity entry is left in place.
			AccountCache.removeListingFromAllCaches(parentName,false);
			AccountCache.removeListingOfBindingsFromAllCaches(parentName,false);
		}catch (NamingException nex){
			if(logger.isDebugEnabled()){
				logger.debug("Could not determine parent name from name '"+name+"': "+nex);
			}
		}
		
	}
	
	/**
	 * A NullEntity is handled like a removal: the entity, its listing and its bindings listing are
	 * evicted everywhere. Any other entity only has its cached entry evicted, so listings under it
	 * stay cached.
	 */
	@Override
	public void rebind(AccountTicket ticket, DirectoryEntity entity) throws NamingException, SessionException {
		String methodName="rebind";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("rebind")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(entity.getName()));
				}
				getDirectoryService().rebind(ticket, entity);
				// Read after the server call; the cache keys below are this name.
				String name = entity.getName();
				
				if(entity instanceof NullEntity){
					AccountCache.removeEntityFromAllCaches(name,true,true);
					AccountCache.removeListingFromAllCaches(name,true);
					AccountCache.removeListingOfBindingsFromAllCaches(name,true);
				}else{
					AccountCache.removeEntityFromAllCaches(name,false,true);										
				}
				updateValidTicket(ticket);
							
				return;
			}catch(IncompatibleObjectVersionException iovex){
				AccountCache.removeEntityFromAllCaches(entity.getName(),false,true);
				throw iovex;
			}catch (SessionException sex){
				// Any other SessionException leads to recovery and a retry of the rebind, just as
				// in the read methods.
				recoverFromException(new TicketCollection(ticket),sex);
			}
			
		}while(true);//Infinite loop until success avoiding recursion		
	}

	
	/**
	 * Binds all entities in one server call, then drops each entity's parent listings. Entities
	 * that share a parent invalidate the same listing again, which has no further effect.
	 */
	@Override
	public void bindAll(AccountTicket ticket, DirectoryEntity[] entities) throws NamingException, SessionException {
		String methodName="bindAll";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("bindAll")+LogBuilder.ticketId(ticket)+LogBuilder.buildLog("entities", DirectoryUtil.gdprScramble(entities)));
				}
				
				// A NamingException here leaves every cache unchanged, because invalidation only
				// starts after the server call returns.
				getDirectoryService().bindAll(ticket, entities);
				for (int i = 0; i < entities.length; i++) {
					String name = entities[i].getName();
					removeParentListingFromAllCaches(name);
				}
				updateValidTicket(ticket);
				break;
			}catch (SessionException sex){
				recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);
		
	}
	
	/**
	 * Batch form of unbind. One server call, then full eviction of each name in every ticket's
	 * cache, then a single ticket refresh.
	 */
	@Override
	public void unbindAll(AccountTicket ticket, String[] names) throws NamingException, SessionException {
		String methodName="unbindAll";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("unbindAll")+LogBuilder.ticketId(ticket)+LogBuilder.buildLog("names", LogBuilder.gdprScramble(names)));
				}
				getDirectoryService().unbindAll(ticket, names);
				for (int i = 0; i < names.length; i++) {
					String name = names[i];
					AccountCache.removeEntityFromAllCaches(name,true,true);
					AccountCache.removeListingFromAllCaches(name,true);
					AccountCache.removeListingOfBindingsFromAllCaches(name,true);							
				}
				updateValidTicket(ticket);
				break;
			}catch (SessionException sex){
				recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);
		
	}
	
	/**
	 * Batch form of rebind with the same NullEntity rule per entity. Unlike single rebind, it also
	 * drops each entity's parent listings.
	 */
	@Override
	public void rebindAll(AccountTicket ticket, DirectoryEntity[] entities) throws NamingException, SessionException {
		String methodName="rebindAll";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("rebindAll")+LogBuilder.ticketId(ticket)+LogBuilder.buildLog("entities", DirectoryUtil.gdprScramble(entities)));
				}
				
				getDirectoryService().rebindAll(ticket, entities);
				
				for (int i = 0; i < entities.length; i++) {
					String name = entities[i].getName();
					if(entities[i] instanceof NullEntity){
						AccountCache.removeEntityFromAllCaches(name,true,true);
						AccountCache.removeListingFromAllCaches(name,true);
						AccountCache.removeListingOfBindingsFromAllCaches(name,true);
					}else{
						AccountCache.removeEntityFromAllCaches(name,false,true);						
					}
					removeParentListingFromAllCaches(name);										
				}
				updateValidTicket(ticket);
				
				return;
			}catch(IncompatibleObjectVersionException iovex){
				for (int i = 0; i < entities.length; i++) {
					String name = entities[i].getName();
					AccountCache.removeEntityFromAllCaches(name,false,true);										
				}				
				throw iovex;
			}catch (SessionException sex){
				recoverFromException(new TicketCollection(ticket),sex);
			}
			
		}while(true);//Infinite loop until success avoiding recursion		
	}
	
	/**
	 * After the server rename, everything cached under the old name is evicted everywhere. The new
	 * name's parent listings are dropped, so the renamed entity appears when that parent is listed
	 * again.
	 */
	@Override
	public void rename(AccountTicket ticket, String oldName, String newName) throws NamingException, SessionException {
		String methodName="rename";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("rename")+LogBuilder.ticketId(ticket)+LogBuilder.buildLog("oldName", LogBuilder.gdprScramble(oldName))+LogBuilder.buildLog("newName", LogBuilder.gdprScramble(newName)));
				}
				getDirectoryService().rename(ticket, oldName, newName);
				
				AccountCache.removeEntityFromAllCaches(oldName,true,true);
				AccountCache.removeListingFromAllCaches(oldName,true);
				AccountCache.removeListingOfBindingsFromAllCaches(oldName,true);
				removeParentListingFromAllCaches(newName);
				updateValidTicket(ticket);				
				break;
			}catch (SessionException sex){
				recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);
		
	}

	/**
	 * Cache-first listing of a context's child references. On a miss the server listing is stored
	 * under the context name and the ticket is refreshed; on a hit nothing is sent.
	 */
	@Override
	public DirectoryEntityReference [] list(AccountTicket ticket, String name) throws NamingException, SessionException {
		String methodName="list";
		do{
			try {
				if(logger.isDebugEnabled()){
					logger.debug("Listing context: "+name);
				}
				
				AccountCache cache = AccountCache.getCache(ticket);
				DirectoryEntityReference[]ret = cache.getListing(name);
						
				//If no objet was found in the cache, a new request is made to the service
				if (ret == null){
					if(logger.isInfoEnabled()){
						logger.info(LogBuilder.methodName("list")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name));
					}				
					ret = getDirectoryService().list(ticket, name);
					//Add it to the cache
					cache.addListing(name,ret);
					//Update valid ticket
					updateValidTicket(ticket);
				}
				else{
					if(logger.isDebugEnabled()){
						logger.debug("Listing returned from cache");
					}
				}
				if(logger.isDebugEnabled()){
					logger.debug("Listing returned: "+DirectoryUtil.gdprScramble(ret));
				}
				return ret;				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		

	}
	
	/**
	 * Cache-first listing of a context's child entities. On a miss the listing is stored, and each
	 * returned entity is also cached by name, so a later lookup of a child can be answered without
	 * a server call.
	 */
	@Override
	public DirectoryEntity [] listBindings(AccountTicket ticket, String name) throws NamingException, SessionException {
		String methodName="listBindings";
		do{
			try {
				if(logger.isDebugEnabled()){
					logger.debug("Listing bindings of context: "+name);
				}
				
				AccountCache cache = AccountCache.getCache(ticket);
				DirectoryEntity [] ret = cache.getListingOfBindings(name);
				
				//If no objet was found in the cache, a new request is made to the service
				if (ret == null){
					if(logger.isInfoEnabled()){
						logger.info(LogBuilder.methodName("listBindings")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name));
					}
					ret = getDirectoryService().listBindings(ticket, name);
					
					//Add the listing and its entities to the cache
					cache.addListingOfBindings(name, ret);
					cache.addEntities(ret);
					//Update valid ticket
					updateValidTicket(ticket);
				}
				else{
					if(logger.isDebugEnabled()){
						logger.debug("Listing of bindings returned from cache");
					}
				}
				if(logger.isDebugEnabled()){
					logger.debug("Listing of bindings returned: "+DirectoryUtil.gdprScramble(ret));
				}
				return ret;				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		

	}

	/**
	 * Search results as references are never cached. Each call goes to the server and then
	 * refreshes the ticket.
	 */
	@Override
	public DirectoryEntityReference[] listSearchDirectory(AccountTicket ticket, String contextName, Query q, boolean recursive) throws NamingException, SessionException {
		String methodName="listSearchDirectory";
		do{
			try {				
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("listSearchDirectory")+LogBuilder.ticketId(ticket)+LogBuilder.buildLog("contextName", contextName)+LogBuilder.buildLog("query", q)+LogBuilder.buildLog("recursive", recursive));
				}
				// The debug log below sees the same array that is returned; nothing from this call
				// is added to the cache.
				DirectoryEntityReference[]ret = getDirectoryService().listSearchDirectory(ticket, contextName, q, recursive);
				updateValidTicket(ticket);				
				if(logger.isDebugEnabled()){
					logger.debug("Listing returned: "+DirectoryUtil.gdprScramble(ret));
				}
				return ret;				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		

	}
	
	/**
	 * Changes read access on the server, then evicts the entity, its listing and its bindings
	 * listing in every ticket's cache. The write, create, delete and admin variants below leave
	 * the cache untouched.
	 */
	@Override
	public void manageReadAccess(AccountTicket ticket, String name, String managedAccountName, int accessControlState, boolean recursive) throws NamingException, SessionException {	
		String methodName="manageReadAccess";
		do{
			try{				
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("manageReadAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(managedAccountName)+LogBuilder.buildLog("state", accessControlState)+LogBuilder.buildLog("recursive", recursive));
				}
				getDirectoryService().manageReadAccess(ticket, name, managedAccountName, accessControlState, recursive);
				AccountCache.removeEntityFromAllCaches(name,true,true);
				AccountCache.removeListingFromAllCaches(name,true);
				AccountCache.removeListingOfBindingsFromAllCaches(name,true);		
				updateValidTicket(ticket);
				break;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		
	}

	/**
	 * Server call only. No cache entry is evicted after a write-access change.
	 */
	@Override
	public void manageWriteAccess(AccountTicket ticket, String name, String managedAccountName, int accessControlState, boolean recursive) throws NamingException, SessionException {
		String methodName="manageWriteAccess";
		do{
			try{				
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("manageWriteAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(managedAccountName)+LogBuilder.buildLog("state", accessControlState)+LogBuilder.buildLog("recursive", recursive));
				}
				getDirectoryService().manageWriteAccess(ticket, name, managedAccountName, accessControlState, recursive);
				updateValidTicket(ticket);
				break;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		
	}
	
	/**
	 * Access checks always go to the server and are never cached; the state comes back as
	 * returned.
	 */
	@Override
	public AccessControlState checkReadAccess(AccountTicket ticket, String name, String accountNameToCheck) throws NamingException, SessionException {
		String methodName="checkReadAccess";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("checkReadAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(accountNameToCheck));
				}
				AccessControlState state = getDirectoryService().checkReadAccess(ticket, name, accountNameToCheck);
				updateValidTicket(ticket);				
				
				return state;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);	

	}

	/**
	 * Same pattern as checkReadAccess: a server call, a ticket refresh, then the state is
	 * returned.
	 */
	@Override
	public AccessControlState checkWriteAccess(AccountTicket ticket, String name, String accountNameToCheck) throws NamingException, SessionException {
		String methodName="checkWriteAccess";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("checkWriteAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(accountNameToCheck));
				}				
				AccessControlState state = getDirectoryService().checkWriteAccess(ticket, name, accountNameToCheck);
				updateValidTicket(ticket);
				
				return state;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);	

	}
	
	/**
	 * Field-level read change. Only the entity entry is evicted in every cache (flags false,
	 * true); listings under this name stay cached.
	 */
	@Override
	public void manageReadFieldAccess(AccountTicket ticket, String name, String managedAccountName,String[]fieldNames, int accessControlState) throws NamingException, SessionException {	
		String methodName="manageReadFieldAccess";
		do{
			try{
			
				if(logger.isInfoEnabled()){
					// Arrays.asList just wraps fieldNames for the log text and is only built when
					// info logging is on.
					logger.info(LogBuilder.methodName("manageReadFieldAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(managedAccountName)+LogBuilder.buildLog("fields", Arrays.asList(fieldNames))+LogBuilder.buildLog("state", accessControlState));
				}			
				getDirectoryService().manageReadFieldAccess(ticket, name, managedAccountName,fieldNames, accessControlState);
				AccountCache.removeEntityFromAllCaches(name,false,true);
				updateValidTicket(ticket);
				break;				
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);
		
	}


	/**
	 * Returns the field names the server reports for this account and state; the result is not
	 * cached.
	 */
	@Override
	public String[] checkReadFieldAccess(AccountTicket ticket, String name, String accountNameToCheck, int accessControlState) throws NamingException, SessionException {
		String methodName="checkReadFieldAccess";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("checkReadFieldAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(accountNameToCheck)+LogBuilder.buildLog("state", accessControlState));
				}				
				String[] ret = getDirectoryService().checkReadFieldAccess(ticket, name, accountNameToCheck, accessControlState);
				updateValidTicket(ticket);
				
				return ret;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);	
	}
	
	/**
	 * Field-level write change. It is forwarded with no cache eviction, like manageWriteAccess.
	 */
	@Override
	public void manageWriteFieldAccess(AccountTicket ticket, String name, String managedAccountName,String [] fieldNames, int accessControlState) throws NamingException, SessionException {
		String methodName="manageWriteFieldAccess";
		do{
			try{				
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("manageWriteFieldAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(managedAccountName)+LogBuilder.buildLog("fields", Arrays.asList(fieldNames))+LogBuilder.buildLog("state", accessControlState));
				}
				getDirectoryService().manageWriteFieldAccess(ticket, name, managedAccountName, fieldNames,accessControlState);
				updateValidTicket(ticket);
				break;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		
	}	

	/**
	 * Mirror of checkReadFieldAccess for write access: a server call, a ticket refresh and no
	 * caching.
	 */
	@Override
	public String[] checkWriteFieldAccess(AccountTicket ticket, String name, String accountNameToCheck, int accessControlState) throws NamingException, SessionException {
		String methodName="checkWriteFieldAccess";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("checkWriteFieldAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(accountNameToCheck)+LogBuilder.buildLog("state", accessControlState));
				}				
				String[] ret = getDirectoryService().checkWriteFieldAccess(ticket, name, accountNameToCheck, accessControlState);
				updateValidTicket(ticket);
				
				return ret;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);	
	}		
	
	/**
	 * className is passed to the server but does not appear in the info log. The cache is not
	 * touched.
	 */
	@Override
	public void manageCreateAccess(AccountTicket ticket, String name, String managedAccountName, String className, int accessControlState, boolean recursive) throws NamingException, SessionException {
		String methodName="manageCreateAccess";
		do{
			try{
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("manageCreateAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(managedAccountName)+LogBuilder.buildLog("state", accessControlState)+LogBuilder.buildLog("recursive", recursive));
				}
				
				getDirectoryService().manageCreateAccess(ticket, name, managedAccountName,className, accessControlState, recursive);
				updateValidTicket(ticket);
				break;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);
	}
	
	/**
	 * The server decides create access for className under name; the answer is not cached.
	 */
	@Override
	public AccessControlState checkCreateAccess(AccountTicket ticket, String name, String accountNameToCheck, String className) throws NamingException, SessionException {
		String methodName="checkCreateAccess";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("checkCreateAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(accountNameToCheck));
				}
				AccessControlState state = getDirectoryService().checkCreateAccess(ticket, name, accountNameToCheck,className);
				updateValidTicket(ticket);
				
				return state;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);	
	}
	
	/**
	 * Delete-access change, forwarded with no cache eviction.
	 */
	@Override
	public void manageDeleteAccess(AccountTicket ticket, String name, String managedAccountName, int accessControlState, boolean recursive) throws NamingException, SessionException {
		String methodName="manageDeleteAccess";
		do{
			try{
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("manageDeleteAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(managedAccountName)+LogBuilder.buildLog("state", accessControlState)+LogBuilder.buildLog("recursive", recursive));
				}
				getDirectoryService().manageDeleteAccess(ticket, name, managedAccountName, accessControlState, recursive);
				updateValidTicket(ticket);
				break;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);	
	}
	
	/**
	 * Server-only check, refreshing the ticket on success.
	 */
	@Override
	public AccessControlState checkDeleteAccess(AccountTicket ticket, String name, String accountNameToCheck) throws NamingException, SessionException {
		String methodName="checkDeleteAccess";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("checkDeleteAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(accountNameToCheck));
				}				
				AccessControlState state = getDirectoryService().checkDeleteAccess(ticket, name, accountNameToCheck);
				updateValidTicket(ticket);
				
				return state;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);	
	}

	/**
	 * Admin-access change, forwarded with no cache eviction.
	 */
	@Override
	public void manageAdminAccess(AccountTicket ticket, String name, String managedAccountName, int accessControlState, boolean recursive) throws NamingException, SessionException {
		String methodName="manageAdminAccess";
		do{
			try{
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("manageAdminAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(managedAccountName)+LogBuilder.buildLog("state", accessControlState)+LogBuilder.buildLog("recursive", recursive));
				}
				getDirectoryService().manageAdminAccess(ticket, name, managedAccountName, accessControlState, recursive);
				updateValidTicket(ticket);
				break;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		
	}
	
	
	/**
	 * Server-only admin check; the state is returned as the server gives it.
	 */
	@Override
	public AccessControlState checkAdminAccess(AccountTicket ticket, String name, String accountNameToCheck) throws NamingException, SessionException {
		String methodName="checkAdminAccess";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("checkAdminAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(accountNameToCheck));
				}				
				
				AccessControlState state = getDirectoryService().checkAdminAccess(ticket, name, accountNameToCheck);
				updateValidTicket(ticket);
				
				return state;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);	
	}
	
	/**
	 * Fetches the access descriptor for managedAccountName on name from the server on each call;
	 * nothing is cached.
	 */
	@Override
	public AccessControlDescriptor listAccess(AccountTicket ticket, String name, String managedAccountName) throws NamingException, SessionException {
		String methodName="listAccess";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("listAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(managedAccountName));
				}				
				
				AccessControlDescriptor desc = getDirectoryService().listAccess(ticket, name, managedAccountName);
				updateValidTicket(ticket);
				
				return desc;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);	
	}
	
	
	/**
	 * Separate server call from listAccess with the same arguments; its descriptor is not cached
	 * either.
	 */
	@Override
	public AccessControlDescriptor listEffectiveAccess(AccountTicket ticket, String name, String managedAccountName) throws NamingException, SessionException {
		String methodName="listEffectiveAccess";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("listEffectiveAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(managedAccountName));
				}				
				
				AccessControlDescriptor desc = getDirectoryService().listEffectiveAccess(ticket, name, managedAccountName);
				updateValidTicket(ticket);
				
				return desc;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);	
	}
	
	
	/**
	 * Deprecated, but it still changes the owner on the server and evicts the entity and its
	 * listings everywhere, like manageReadAccess.
	 */
	@Override
	@Deprecated
	public void changeOwner(AccountTicket ticket, String name, String ownerName, boolean recursive) throws NamingException, SessionException {
		String methodName="changeOwner";
		do{
			try {
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("changeOwner")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(ownerName)+LogBuilder.buildLog("recursive", recursive));
				}
				getDirectoryService().changeOwner(ticket, name, ownerName, recursive);
				AccountCache.removeEntityFromAllCaches(name,true,true);
				AccountCache.removeListingFromAllCaches(name,true);
				AccountCache.removeListingOfBindingsFromAllCaches(name,true);	
				updateValidTicket(ticket);				
				break;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);
	
	}
	
	/**
	 * Deprecated stub: returns null without calling the server.
	 */
	@Override
	@Deprecated
	public String getOwner(AccountTicket ticket, String name) throws NamingException, SessionException {
		return null;
	
	}
	
	/**
	 * Applies a whole access descriptor in one server call. Because it can include read access, it
	 * evicts the entity and its listings in every cache, like manageReadAccess.
	 */
	@Override
	public void manageAccess(AccountTicket ticket, String name, String managedAccountName, AccessControlDescriptor descriptor) throws NamingException, SessionException{		
		String methodName="manageAccess";
		do{
			try{
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("manageAccess")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name)+LogBuilder.userAccountName(managedAccountName));
				}				
				getDirectoryService().manageAccess(ticket, name, managedAccountName, descriptor);
				AccountCache.removeEntityFromAllCaches(name,true,true);
				AccountCache.removeListingFromAllCaches(name,true);
				AccountCache.removeListingOfBindingsFromAllCaches(name,true);		
				updateValidTicket(ticket);
				
				break;
			}catch (SessionException sex){
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);

	}
	
	/**
	 * The search always runs on the server, but each returned entity is added to the caller's
	 * cache. A later lookup by name can then hit the cache even though a repeated search does not.
	 */
	@Override
	public DirectoryEntity[] searchDirectory(AccountTicket ticket, String contextName, Query query, boolean recursive) throws NamingException, SessionException {
		String methodName="searchDirectory";
		do{
			try {				
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("searchDirectory")+LogBuilder.ticketId(ticket)+LogBuilder.buildLog("contextName", contextName)+LogBuilder.buildLog("query", query)+LogBuilder.buildLog("recursive", recursive));
				}
				DirectoryEntity[]ret = getDirectoryService().searchDirectory(ticket, contextName, query, recursive);
								
				// The cache is fetched after the server call, so a search that throws caches
				// nothing.
				AccountCache cache = AccountCache.getCache(ticket);
				cache.addEntities(ret);
				updateValidTicket(ticket);

				return ret;				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);			
	}
	
	/**
	 * Changes credentials on the server, then evicts only the account entity with flags (false,
	 * false). changeCredentials2 and changeCredentialsByPassValidation use the same flags.
	 */
	@Override
	public void changeCredentials (AccountTicket ticket, String accountName, Credentials currentCredentials, Credentials newCredentials) throws NamingException, SessionException{	
		String methodName="changeCredentials";
		do{		
			try{	
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("changeCredentials")+LogBuilder.ticketId(ticket)+LogBuilder.userAccountName(accountName));
				}				
				getDirectoryService().changeCredentials(ticket, accountName, currentCredentials,newCredentials);
				AccountCache.removeEntityFromAllCaches(accountName,false,false);
				updateValidTicket(ticket);
				
				break;
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);		
			}
		}while(true);	
	}
	
	/**
	 * No ticket is involved. The SessionException is rethrown at once, so the loop body runs a
	 * single time, no recovery is attempted and no ticket is refreshed.
	 */
	@Override
	public void changeCredentials2 (String accountName, Credentials currentCredentials, Credentials newCredentials) throws NamingException, SessionException{	
		String methodName="changeCredentials2";
		do{		
			try{	
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("changeCredentials2")+LogBuilder.userAccountName(accountName));
				}				
				getDirectoryService().changeCredentials2(accountName, currentCredentials,newCredentials);
				AccountCache.removeEntityFromAllCaches(accountName,false,false);				
				break;
			}catch (SessionException sex){			
				throw sex;
			}
		}while(true);	
	}	
	
	@Override
	public DirectoryEntityReference [] listACLDefinedAccounts(AccountTicket ticket, String name)throws NamingException, SessionException{		
		String methodName="listACLDefinedAccounts";
		do{
			try {				
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("listACLDefinedAccounts")+LogBuilder.ticketId(ticket)+LogBuilder.entityName(name));
				}
				
				DirectoryEntityReference[]ret = getDirectoryService().listACLDefinedAccounts(ticket, name);
				updateValidTicket(ticket);				
				
				return ret;				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		
	}
	
	/**
	 * Deprecated stub: always returns false without calling the server.
	 */
	@Override
	@Deprecated
	public boolean hasCredentials(AccountTicket ticket, String accountName) throws NamingException, SessionException{
		return false;
	}
	
	/**
	 * Deprecated no-op; the server is not contacted.
	 */
	@Override
	@Deprecated
	public void changeSecretAnswer(AccountTicket ticket, String secretAnswer) throws NamingException, SessionException{
		
	}
	
	@Override
	@Deprecated
	public void changeSecretQuestionAndAnswer(AccountTicket ticket, String secretQuestion, String secretAnswer) throws NamingException, SessionException{
		
	}
	
	/**
	 * Deprecated stub: returns null.
	 */
	@Override
	@Deprecated
	public String getSecretQuestion(String accountName) {
		return null;
	}

	@Override
	@Deprecated
	public String getSecretQuestion(String contactEmail, String contextName){
		return null;
	}

	/**
	 * Deprecated stub: returns null and resets nothing.
	 */
	@Override
	@Deprecated
	public String resetPassword(String accountName, String secretAnswer) {
		return null;
	}
	
	@Override
	@Deprecated
	public String resetPassword(String contactEmail, String contextName, String secretAnswer) {
		return null;
	}
		
	/**
	 * Deprecated no-op despite the declared NamingException.
	 */
	@Override
	@Deprecated
	public void requestPasswordReset(String contactEmail, String contextName) throws NamingException {
	}
	
	@Override
	@Deprecated
	public void requestPasswordReset2(String contactEmail, String url) throws NamingException {
	}
	
	/**
	 * Deprecated stub: returns null whatever ticket or email is given.
	 */
	@Override
	@Deprecated
	public String requestPasswordReset3(String ticketId, String contactEmail) throws NamingException, SessionException {
		return null;

	}
	
	/**
	 * Direct pass-through with no retry loop, cache or ticket handling. Only the method name is
	 * logged, never the reset code.
	 */
	@Override
	public String validateResetCode(String resetCode) throws AuthenticationException {
		String methodName="validateResetCode";
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName(methodName));
		}
		return getDirectoryService().validateResetCode(resetCode);
	}

	/**
	 * Pass-through; the catalog name is logged, and a SessionException reaches the caller without
	 * recovery.
	 */
	@Override
	public SecurityQuestions getSecurityQuestionsFromCatalog(GetSecurityQuestionsFromCatalogParameters parameters) throws NamingException, SessionException {
		String methodName="getSecurityQuestionsFromCatalog";
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName(methodName)+LogBuilder.buildLog("catalogName", parameters.getCatalogName()));
		}
		return getDirectoryService().getSecurityQuestionsFromCatalog(parameters);
	}

	/**
	 * Stores answers on the server for the account in the parameters. Only the account name is
	 * logged, and the cache is not touched.
	 */
	@Override
	public void storeSecurityAnswers(StoreSecurityAnswersParameters parameters) throws DataValidationException, SessionException, NamingException {
		String methodName="storeSecurityAnswers";
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName(methodName)+LogBuilder.userAccountName(parameters.getAccountName()));
		}
		getDirectoryService().storeSecurityAnswers(parameters);
	}

	/**
	 * Pass-through with no logging and no recovery.
	 */
	@Override
	public String []	getAnsweredSecurityQuestions(GetAnsweredSecurityQuestionsParameters parameters) throws AuthenticationException {
		return getDirectoryService().getAnsweredSecurityQuestions(parameters);
	}

	/**
	 * Returns the server's verdict unchanged; nothing is logged or cached.
	 */
	@Override
	public boolean validateSecurityAnswers(ValidateSecurityAnswersParameters parameters) throws AuthenticationException {
		return getDirectoryService().validateSecurityAnswers(parameters);
	}

	/**
	 * Pass-through; no cache entry for the account is evicted here.
	 */
	@Override
	public void resetSecurityQuestions(ResetSecurityQuestionsParameters parameters) throws SessionException, NamingException {
		getDirectoryService().resetSecurityQuestions(parameters);
	}

	/**
	 * Forwards the reset code and new credentials without logging either, and without evicting any
	 * cached entity.
	 */
	@Override
	public void changeCredentialsWithResetCode(String resetCode, Credentials newCredentials) throws NamingException {
		String methodName="changeCredentialsWithResetCode";
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName(methodName));
		}
		getDirectoryService().changeCredentialsWithResetCode(resetCode, newCredentials);
	}

	/**
	 * Single server call with no retry and no ticket refresh. The cc and bcc recipients and the
	 * product names are not logged.
	 */
	@Override
	public void sendInitialSetupMail(AccountTicket accountTicket, String contactEmail, String ccRecipients, String bccRecipients,
			String contextName, String[] productNames, int mailType) throws NamingException, SessionException {
		String methodName="sendInitialSetupMail";
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName(methodName)+LogBuilder.ticketId(accountTicket)+LogBuilder.userEmail(contactEmail)+LogBuilder.buildLog("contextName", contextName));
		}
		getDirectoryService().sendInitialSetupMail(accountTicket, contactEmail,ccRecipients,bccRecipients,contextName,productNames,mailType);
	}
	
	/**
	 * Convenience overload: passes null for both cc and bcc to the full overload.
	 */
	@Override
	public void sendInitialSetupMail(AccountTicket accountTicket, String contactEmail, String contextName, String[] productNames, int mailType) throws NamingException, SessionException {
		sendInitialSetupMail(accountTicket, contactEmail,null,null,contextName,productNames,mailType);
	}
	
	
	/**
	 * Deprecated, but still forwarded to the server's three-argument method rather than to the
	 * full overload.
	 */
	@Override
	@Deprecated
	public void sendInitialSetupMail(AccountTicket accountTicket, String contactEmail, String contextName) throws NamingException, SessionException {
		String methodName="sendInitialSetupMail";
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName(methodName)+LogBuilder.ticketId(accountTicket)+LogBuilder.userEmail(contactEmail)+LogBuilder.buildLog("contextName", contextName));
		}
		getDirectoryService().sendInitialSetupMail(accountTicket, contactEmail, contextName);
	}
	
	/**
	 * Counts matches on the server on each call inside the retry loop; the count is not cached.
	 */
	@Override
	public long countSearchDirectory(AccountTicket ticket, String contextName,Query query, boolean recursive, boolean removeInvalidCandidates) throws NamingException, SessionException {
		String methodName="countSearchDirectory";
		do{
			try {				
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("countSearchDirectory")+LogBuilder.ticketId(ticket)+LogBuilder.buildLog("contextName", contextName)+LogBuilder.buildLog("query", query)+LogBuilder.buildLog("recursive", recursive)+LogBuilder.buildLog("removeInvalidCandidates", removeInvalidCandidates));
				}
				long count = getDirectoryService().countSearchDirectory(ticket, contextName, query, recursive, removeInvalidCandidates);
				updateValidTicket(ticket);				
				if(logger.isDebugEnabled()){
					logger.debug("Count returned: "+count);
				}
				return count;				
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);
			}
		}while(true);		
	}
	
	/**
	 * Forwarded once with no retry loop and no ticket refresh; the ticket itself is not logged.
	 */
	@Override
	public void synchronizeProductLicense(AccountTicket ticket, String productIdentifier, String[] accountUniqueIds)throws NamingException, SessionException {
		String methodName="synchronizeProductLicense";
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName(methodName)+LogBuilder.buildLog("productIdentifier", productIdentifier)+LogBuilder.buildLog("accountUniqueIds", Arrays.asList(accountUniqueIds)));
		}
		getDirectoryService().synchronizeProductLicense(ticket, productIdentifier, accountUniqueIds);
		
	}
	
	/**
	 * Deprecated entry that packs its arguments into LockoutAccountParameters, with the last two
	 * set to null, and delegates to lockout2.
	 */
	@Override
	@Deprecated
	public void lockout(AccountTicket ticket, String accountId, long softLockoutPeriod, boolean hardLockout, boolean sendEmail)throws NamingException, SessionException{
		LockoutAccountParameters params = new LockoutAccountParameters(ticket, accountId, softLockoutPeriod, hardLockout, sendEmail, null, null);
		lockout2(params);		
	}
	
	/**
	 * Locks out an account. A null params object is rejected with a SessionException wrapping an
	 * IllegalArgumentException before anything is logged or sent.
	 */
	@Override
	public void lockout2(LockoutAccountParameters params) throws NamingException, SessionException {
		if (params == null){
			throw new SessionException(new IllegalArgumentException("The supplied LockoutAccountInput can not be nulls"));
		}
		String methodName="lockout2";
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName(methodName) + LogBuilder.userId(params.getAccountId())
						+ LogBuilder.buildLog("softLockoutPeriod", params.getSoftLockoutPeriod())
						+ LogBuilder.buildLog("hardLockout", params.isHardLockout())
						+ LogBuilder.buildLog("sendEmail", params.isSendLockoutEmail()));
		}
		try {
			getDirectoryService().lockout2(params);
			// The eviction key is the account id from the parameters, which is passed where the
			// other methods pass an entity name.
			AccountCache.removeEntityFromAllCaches(params.getAccountId(),false,true );
			updateValidTicket(params.getTicket());
		}catch(SessionException sex) {
            recoverFromException(new TicketCollection(params.getTicket()), sex);
        }
	}
	
	/**
	 * Translates id into targetIdType. The cache here is looked up by the ticket id string and
	 * answers from its id table under (id, targetIdType). A hit returns without a server call or
	 * ticket refresh.
	 */
	@Override
	public String translateId(String ticketId, String id, String targetIdType) throws NamingException, SessionException {		
		String methodName = "translateId";
		AccountCache cache = AccountCache.getCache(ticketId);
		String result = cache.getEntityId(id, targetIdType);
		if(result != null){
			if(logger.isDebugEnabled()){
				logger.debug("Cache was valid: id returned from cache. id='"+id+"', targetId='"+result+"', targetIdType='"+targetIdType+"'");
			}				
			return result;
		}
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(ticketId) + LogBuilder.userId(id) + LogBuilder.buildLog("targetIdType", targetIdType));
		}
		try {
			// On a miss the server result is cached under the same (id, targetIdType) key after
			// the ticket refresh, so the same translation is local from then on.
			result = getDirectoryService().translateId(ticketId,id,targetIdType);
			updateValidTicket(ticketId);
			cache.addEntityId(id, targetIdType, result);
			if(logger.isDebugEnabled()){
				logger.debug("Id returned from server. id='"+id+"', targetId='"+result+"', targetIdType='"+targetIdType+"'");
			}
			return result;			
		}catch(SessionException sex) {
            // Recovery gets the ticket id string rather than a TicketCollection, and there is no
            // retry.
            recoverFromException(ticketId, sex);
        }
		// Reached only when recoverFromException returns normally, so the caller then gets null
		// rather than a translated id.
		return null;
	}	

	/**
	 * A reset can be requested without a session, so the ticket is refreshed only when the request
	 * carries a non-empty ticket id.
	 */
	@Override
	public String reqPasswordReset(RequestPasswordResetParameters resetPasswordRequest) throws NamingException, SessionException {
		String methodName = "reqPasswordReset";
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName(methodName) + LogBuilder.ticketId(resetPasswordRequest.getTicketId()));
		}		
		String resetCode = getDirectoryService().reqPasswordReset(resetPasswordRequest);
		if(!StringUtils.isEmpty(resetPasswordRequest.getTicketId())) updateValidTicket(resetPasswordRequest.getTicketId());
		return resetCode;
	}
	
	
	/**
	 * SSH key calls are plain pass-throughs: they log the ticket id, call the server once, and use
	 * no cache, retry or ticket refresh.
	 */
	@Override
	public void addKey(AddSSHKeyParameters addKeyRequest) throws NamingException, SessionException {
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName("addKey") + LogBuilder.ticketId(addKeyRequest.getTicketId()));
		}		
		getDirectoryService().addKey(addKeyRequest);
	}	
	
	/**
	 * Same pass-through pattern as addKey.
	 */
	@Override
	public void removeKeys(RemoveSSHKeysParameters removeKeysRequest)throws NamingException, SessionException {
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName("removeKeys") + LogBuilder.ticketId(removeKeysRequest.getTicketId()));
		}		
		getDirectoryService().removeKeys(removeKeysRequest);
	}

	/**
	 * The returned keys are not cached; each call asks the server.
	 */
	@Override
	public SSHKey[] listKeys(ListSSHKeysParameters listKeysRequest)	throws NamingException, SessionException {
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName("listKeys") + LogBuilder.ticketId(listKeysRequest.getTicketId()));
		}		
		return getDirectoryService().listKeys(listKeysRequest);
	}
	
	/**
	 * Pass-through that logs the ticket id and realm; the context names are not cached.
	 */
	@Override
	public ContextNames getContextNames(String ticketId, String realmName) throws NamingException, SessionException {
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName("getContextNames") + LogBuilder.ticketId(ticketId) + LogBuilder.realm(realmName));
		}		
				
		return getDirectoryService().getContextNames(ticketId, realmName);
	}
	
	/**
	 * Pass-through that returns the server's realm names directly.
	 */
	@Override
	public String[] getRealmNames(String ticketId) throws NamingException, SessionException {			
		if(logger.isInfoEnabled()){
			logger.info(LogBuilder.methodName("getRealmNames") + LogBuilder.message("directoryService.getRealmNames")+ LogBuilder.ticketId(ticketId));
		}		
		return getDirectoryService().getRealmNames(ticketId);
	}
	
	/**
	 * Same flow as changeCredentials: a server call, eviction of the account entity everywhere
	 * with flags (false, false), a ticket refresh, and a retry after a recovered SessionException.
	 */
	@Override
	public void changeCredentialsByPassValidation (AccountTicket ticket, String accountName, Credentials currentCredentials, Credentials newCredentials) throws NamingException, SessionException{	
		String methodName="changeCredentialsByPassValidation";
		do{		
			try{	
				if(logger.isInfoEnabled()){
					logger.info(LogBuilder.methodName("changeCredentialsByPassValidation")+LogBuilder.ticketId(ticket)+LogBuilder.userAccountName(accountName));
				}				
				getDirectoryService().changeCredentialsByPassValidation(ticket, accountName, currentCredentials,newCredentials);
				AccountCache.removeEntityFromAllCaches(accountName,false,false);
				updateValidTicket(ticket);				
				break;
			}catch (SessionException sex){			
			 	recoverFromException(new TicketCollection(ticket),sex);		
			}
		}while(true);	
	}			
}
