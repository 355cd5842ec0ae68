package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.Expirables;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.CollectionUtil;
import com.sytatix.util.FieldAccessor;
import com.sytatix.util.ReflectionUtil;
import com.sytatix.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * Static helpers for directory entity references. Throughout, an end date of 0 means the ref never
 * ends, refs are matched by name, and the array helpers return the input array itself when nothing
 * changes.
 */
public class DirectoryReferences {
	
	// used for setting status in refs
	public static final long PENDING_OFFSET = (long) 365.0 * 24 * 3600 * 1000 * 1000;
	
	/**
	 * Fields written by referenceToString must not contain this text.
	 */
	private static final String SEPARATOR = ":::";
	
	/**
	 * Creates a map of references using the names as the hashing key.
	 * 
	 * @param references the references to use in the map
	 * @return the map
	 */
	public static Map<String,DirectoryEntityReference> createMapOfReferences(DirectoryEntityReference[] references) {
		
		if (references == null) {
			return new HashMap<String,DirectoryEntityReference>();
		}
		
		return createMapOfReferences(Arrays.asList(references));
	}
	
	/**
	 * Creates a map of references using the names as the hashing key.
	 * 
	 * @param references the references to use in the map
	 * @return the map
	 */
	public static Map<String,DirectoryEntityReference> createMapOfReferences(Collection<DirectoryEntityReference> references) {
		
		if (references == null) {
			return new HashMap<String,DirectoryEntityReference>();
		}
		
		// Twice the input size so the map need not grow while filling. Null refs and refs with a
		// null name are dropped.
		Map<String,DirectoryEntityReference> m = new HashMap<String,DirectoryEntityReference>(references.size() * 2);
		
		for (DirectoryEntityReference reference : references) {
			
			if (reference != null && reference.getName() != null) {
				DirectoryEntityReference oldRef = m.get(reference.getName());
				if (oldRef != null) {
					// A duplicate name keeps the more optimistic ref; the old one is listed first,
					// so on a tie the ref seen earlier stays.
					reference = getMostOptimisticReference(new DirectoryEntityReference[] {oldRef, reference});
					if (reference != oldRef && reference != null) {
						m.put(reference.getName(), reference);
					}

				} else {
					m.put(reference.getName(), reference);
				}
			}
		}

		return m;
	}
	
	/**
	 * Adds the reference to the array, returning a new array if the
	 * reference was not already a member of the array.
	 * 
	 * @param array the array
	 * @param reference the reference to add
	 * @return the new array containing the reference
	 */
	public static DirectoryEntityReference[] addReferenceToArray(DirectoryEntityReference[] array, DirectoryEntityReference reference) {
		return addReferencesToArray(array, new DirectoryEntityReference[] { reference });
	}

	/**
	 * Adds the references to the array, returning a new array if one of the
	 * references was not already in the array.
	 * 
	 * @param array the array to add to
	 * @param referencesToAdd the references to add
	 * @return the new array
	 */
	public static DirectoryEntityReference[] addReferencesToArray(DirectoryEntityReference[] array, DirectoryEntityReference[] referencesToAdd) {
		
		// The result is rebuilt from a name map, so duplicate names in the input collapse to the
		// most optimistic one and the order follows the map, not the input.
		Map<String,DirectoryEntityReference> refMap = createMapOfReferences(array);
		boolean valuePut = false;
		for (int i=0; i<referencesToAdd.length; i++) {
			
			DirectoryEntityReference reference = referencesToAdd[i];
			if (reference == null) {
				continue; // skip
			}
			String refName = reference.getName();
			if (refName == null) {
				continue;
			}
			
			DirectoryEntityReference oldRef = refMap.get(refName);
			// Unlike the map helpers, a new ref replaces an existing one with the same name
			// whenever they are not equal, whether or not it is more optimistic.
			if (oldRef == null || !oldRef.equals(reference)) {
				refMap.put(refName, reference);
				valuePut = true;
			}
		}
		// When nothing was put, the input array itself is returned, duplicates and order included.
		if (valuePut) {
			return CollectionUtil.convertToArray(refMap.values(), DirectoryEntityReference.class, false);
		} else {
			return array;
		}
	}
	
	/**
	 * Removes the reference from the array.  If the reference is not
	 * in the array, the array is just fine.
	 * 
	 * @param array the array
	 * @param name the reference name to remove
	 * @return the new array
	 */
	public static DirectoryEntityReference[] removeReferenceFromArray(DirectoryEntityReference[] array, String name) {
		return removeReferencesFromArray(array, new String[] { name });
	}

	/**
	 * Removes the references from the array (non-recursively).  If the reference is not
	 * in the array, the array is just fine.
	 * 
	 * @param array the array
	 * @param names the names of refs to remove
	 * @return the new array
	 */
	public static DirectoryEntityReference[] removeReferencesFromArray(DirectoryEntityReference[] array, String[] names) {
		Map<String,DirectoryEntityReference> refMap = createMapOfReferences(array);
		boolean refRemoved = false;
		for (int i=0; i<names.length; i++) {
			
			String name = names[i];
			DirectoryEntityReference oldReference = refMap.remove(name);
			if (oldReference != null) {
				refRemoved = true;
			}
		}
		if (refRemoved) {
			return CollectionUtil.convertToArray(refMap.values(), DirectoryEntityReference.class, false);
		} else {
			return array;
		}
	}
	
	/**
	 * Removes the references from the array recursively, matching on ref names that *start* with a certain name.
	 * If no reference matches, the original array is returned.
	 * 
	 * @param array the array
	 * @param names the ref names to remove
	 * @return the new array
	 */
	public static DirectoryEntityReference[] removeReferencesFromArrayRecursively(DirectoryEntityReference[] array, String[] names) {
		
		// Unlike removeReferencesFromArray this works on a list rather than a name map, so refs
		// with duplicate names survive.
		if (array == null) {
			return array;
		}
		Collection<DirectoryEntityReference> refCollection = CollectionUtil.addToCollection(new ArrayList<DirectoryEntityReference>(array.length), array, false, null, true);
		boolean refRemoved = false;
		Iterator<DirectoryEntityReference> iterator = refCollection.iterator();
		while (iterator.hasNext()) {
			
			DirectoryEntityReference oldReference = iterator.next();
			
			for (int i=0; i<names.length; i++) {
				String name = names[i];
				// Prefix match: name "a" removes "a", "ab" and "a.b" alike. A null name on either
				// side never matches.
				if (oldReference.getName() != null && name != null && oldReference.getName().startsWith(name)) {
					iterator.remove();
					refRemoved = true;
					break;
				}
			}
		}
		
		if (refRemoved) {
			return CollectionUtil.convertToArray(refCollection, DirectoryEntityReference.class, false);
		} else {
			return array;
		}
	}
	
	/**
	 * Returns an array of references that have the specified name.  Can
	 * be more than one if there are some that are no longer in effect and some
	 * that are.
	 * 
	 * @param array the array of references
	 * @param name the name of the references to get
	 * @return the found references
	 */
	public static DirectoryEntityReference[] getReferencesByName(DirectoryEntityReference[] array, String name) {
		
		if (array == null) {
			return new DirectoryEntityReference[0];
		}
		
		Collection<DirectoryEntityReference> refCollection = new ArrayList<DirectoryEntityReference>();
		for (int i=0; i<array.length; i++) {
			
			DirectoryEntityReference ref = array[i];
			// name must not be null.
			if (ref != null && name.equals(ref.getName())) {
				refCollection.add(ref);
			}
		}
		
		return refCollection.toArray(new DirectoryEntityReference[refCollection.size()]);
	}
	
	/**
	 * Returns an array of references that have the specified name.  Can
	 * be more than one if there are some that are no longer in effect and some
	 * that are.
	 * 
	 * @param references the collection of references
	 * @param name the name of the references to get
	 * @return the found references
	 */
	public static DirectoryEntityReference[] getReferencesByName(Collection<DirectoryEntityReference> references, String name) {
		
		if (references == null) {
			return new DirectoryEntityReference[0];
		}
		
		return getReferencesByName(references.toArray(new DirectoryEntityReference[references.size()]), name);
	}
	
	/**
	 * Returns the reference with the specified name.  If there is more than one
	 * with the specified name, the one that is most in effect will be returned.
	 * 
	 * @param references the array of references
	 * @param name the name of the references to get
	 * @return the found reference
	 */
	public static DirectoryEntityReference getReferenceByName(DirectoryEntityReference[] references, String name) {
		
		// Several refs with one name collapse to the most optimistic; null if none match.
		return getMostOptimisticReference(getReferencesByName(references, name));
	}
	
	/**
	 * Returns the reference with the specified name.  If there is more than one
	 * with the specified name, the one that is most in effect will be returned.
	 * 
	 * @param references the collection of references
	 * @param name the name of the references to get
	 * @return the found reference
	 */
	public static DirectoryEntityReference getReferenceByName(Collection<DirectoryEntityReference> references, String name) {
		
		if (references == null) {
			return null;
		}
		
		return getReferenceByName(references.toArray(new DirectoryEntityReference[references.size()]), name);
	}
	
	/**
	 * Removes the reference from the array recursively, matching on the ref name to start with a certain string.
	 * If no reference matches, the original array is returned.
	 * 
	 * @param array the array
	 * @param name the ref name to remove
	 * @return the new array
	 */
	public static DirectoryEntityReference[] removeReferenceFromArrayRecursively(DirectoryEntityReference[] array, String name) {
		return removeReferencesFromArrayRecursively(array, new String[] { name });
	}

	/**
	 * Merges refs into the map by name, changing the map in place, and returns the refs that were
	 * put. A ref whose name is already present replaces it only when more optimistic.
	 */
	public static Collection<DirectoryEntityReference> addReferencesToMap(Map<String,DirectoryEntityReference> referencesMap, DirectoryEntityReference[] references) {

		Collection<DirectoryEntityReference> ret = new ArrayList<DirectoryEntityReference>();
		if (references == null || references.length == 0) {
			return ret;
		}

		for (int i=0; i<references.length; i++) {

			DirectoryEntityReference theRef = references[i];
			if (theRef == null) {
				continue;
			}

			DirectoryEntityReference oldRef = referencesMap.get(theRef.getName());
			if (oldRef != null) {
				// Here the new ref is listed first, so on a tie it replaces the old one and is
				// reported as added.
				DirectoryEntityReference mostOptimisticRef = getMostOptimisticReference(new DirectoryEntityReference[] {theRef, oldRef});
				if (mostOptimisticRef != oldRef) {
					// replace with more optimistic ref
					ret.add(mostOptimisticRef);
					referencesMap.put(mostOptimisticRef.getName(), mostOptimisticRef);
				}
			} else {
				ret.add(theRef);
				referencesMap.put(theRef.getName(), theRef);
			}
		}
		return ret;

	}

	/**
	 * True only if the map changed.
	 */
	public static boolean addReferenceToMap(Map<String,DirectoryEntityReference> referencesMap, DirectoryEntityReference reference) {
		return addReferencesToMap(referencesMap, new DirectoryEntityReference[] {reference}).size() > 0;
	}

	public static Collection<DirectoryEntityReference> removeReferencesFromMap(Map<String,DirectoryEntityReference> referencesMap, DirectoryEntityReference[] references) {

		// The early empty set is immutable; the set built below is not.
		if (references == null || references.length == 0 || referencesMap.isEmpty()) {
			return Collections.emptySet();
		}

		Collection<DirectoryEntityReference> removedReferences = new HashSet<DirectoryEntityReference>(references.length);
		for (int i=0; i<references.length; i++) {

			final String theRefName = references[i].getName();
			
			DirectoryEntityReference oldReference = referencesMap.remove(theRefName);
			if (oldReference != null) {
				removedReferences.add(oldReference);
			}
			
		}
		return removedReferences;
	}
	
	public static Collection<DirectoryEntityReference> removeReferencesFromMap(Map<String,DirectoryEntityReference> referencesMap, String[] references) {

		if (references == null || references.length == 0 || referencesMap.isEmpty()) {
			return Collections.emptySet();
		}

		Collection<DirectoryEntityReference> removedReferences = new HashSet<DirectoryEntityReference>(references.length);
		for (int i=0; i<references.length; i++) {

			final String theRefName = references[i];
			
			DirectoryEntityReference oldReference = referencesMap.remove(theRefName);
			if (oldReference != null) {
				removedReferences.add(oldReference);
			}
			
		}
		return removedReferences;
	}
	
	/**
	 * Returns if two arrays have equal contents.
	 * 
	 * @param references1 the first array of refs
	 * @param references2 the second array of refs
	 * @return if they have the same refs
	 */
	public static boolean isEqual(DirectoryEntityReference[] references1, DirectoryEntityReference[] references2) {
		
		return CollectionUtil.equalContents(references1, references2);
	}
	
	/**
	 * Returns if a set of references contains a specified reference or not.
	 * Refs are matched based only on the names of the refs; i.e. contains
	 * will return true if two exact same refs have different starting and end times, etc...
	 * 
	 * @param references the references to match on
	 * @param refToFind the reference we are looking for in the array
	 * @return whether or not we have it or not
	 */
	public static boolean contains(DirectoryEntityReference[] references, DirectoryEntityReference refToFind) {
		// refToFind must not be null; only names are compared.
		return contains(references, refToFind.getName());
	}
	
	/**
	 * Returns if a set of references contains a specified reference or not.
	 * Refs are matched based only on the names of the refs; i.e. contains
	 * will return true if two exact same refs have different starting and end times, etc...
	 * 
	 * @param references the references to match on
	 * @param refNameToFind the reference name we are looking for in the array
	 * @return whether or not we have it or not
	 */
	public static boolean contains(DirectoryEntityReference[] references, String refNameToFind) {
		
		if (references == null) {
			return false;
		}
		for (int i=0; i<references.length; i++) {
			DirectoryEntityReference reference = references[i];
			String refName = reference == null ? null : reference.getName();
			
			if (refName != null && refName.equals(refNameToFind)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Converts a collection of references into an array.
	 * @param references the collection of refs
	 * @return the array of refs
	 */
	public static DirectoryEntityReference[] toArray(Collection<DirectoryEntityReference> references) {
		return references.toArray(new DirectoryEntityReference[references.size()]);
	}
	
	/**
	 * Returns the collection of references from an array.
	 */
	public static Collection<DirectoryEntityReference> toCollection(DirectoryEntityReference[] references) {
		return CollectionUtil.addToCollection(new ArrayList<DirectoryEntityReference>(references.length), references, false, null, false);
	}
	
	/**
	 * Returns the set of references from an array.
	 */
	public static Set<DirectoryEntityReference> toSet(DirectoryEntityReference[] references) {
		return (Set<DirectoryEntityReference>) CollectionUtil.addToCollection(new HashSet<DirectoryEntityReference>(references.length), references, false, null, false);
	}
	
	/**
	 * Validates that a reference's class name is an implementation package reference 
	 * of the specified implemented class name.
	 * 
	 * @param reference the reference to validate; skipped if null
	 * @param expectedClass the expectedClass to validate against, not null
	 * @throws InvalidClassException if the reference class is invalid
	 */
	public static void validateReferenceClass(DirectoryEntityReference reference, Class<?> expectedClass) throws InvalidClassException {
		
		try {
			if (reference != null) {
				ObjectClasses.checkValidClass(reference.getClassName(), expectedClass);
			}
		} catch (InvalidClassException e) {
			// Only reached when the check ran, so reference is not null here.
			e.setMessage("Reference class supplied in reference with name '" + reference.getName() + "' is invalid: " + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Validates that each reference's class name is an implementation package reference 
	 * of the specified implemented class name.
	 * 
	 * @param references the references to validate
	 * @param expectedClass the expectedClass to validate against, not null
	 * @throws InvalidClassException if a reference class is invalid
	 */
	public static void validateReferenceClasses(Collection<DirectoryEntityReference> references, Class<?> expectedClass) throws InvalidClassException {
		
		Iterator<DirectoryEntityReference> iterator = references.iterator();
		while (iterator.hasNext()) {
			DirectoryEntityReference reference = iterator.next();
			validateReferenceClass(reference, expectedClass);
		}
	}
	
	/**
	 * Creates an array of references from names and a specified class name
	 * 
	 * @param names the names of the references to create
	 * @param className the implementation class name of the references
	 * @return the references
	 */
	public static DirectoryEntityReference[] createReferences(String[] names, String className) {
		
		// Null or empty names give an empty array, never null.
		DirectoryEntityReference[] references = new DirectoryEntityReference[0];
		if (names != null && names.length > 0) {
			references = new DirectoryEntityReference[names.length];
			for (int i=0; i<names.length; i++) {
				references[i] = new DirectoryEntityReferenceVO(names[i], className);
			}
		}
		return references;
	}
	
	/**
	 * Converts a package implementation class name reference to a package
	 * implemented interface class name.
	 * 
	 * @param ref the reference to convert; must not be null
	 * @return the ref
	 * @throws InvalidClassException if the class name cannot be converted
	 */
	public static DirectoryEntityReference convertClassNameToInterfaceClassName(DirectoryEntityReference ref) throws InvalidClassException {
		
		// The ref is changed in place and the same instance is returned.
		String className = ref.getClassName();
		if (className != null) {
			ref.setClassName(ObjectClasses.getImplementedInterfaceName(className));
		}
		return ref;
	}
	
	/**
	 * Sorts the reference arrays in all entity fields
	 * 
	 * @param entity the entity to sort
	 */
	public static void sortReferences(DirectoryEntity entity) {
		
		processEntityReferences(entity, new EntityReferenceHandler() {
			
			public void handleReferences(DirectoryEntity entity, FieldAccessor fa, DirectoryEntityReference[] references) throws IllegalAccessException, InvocationTargetException {
				// No setter is called, so the sort acts only on the array the getter returned.
				DirectoryReferences.sortReferences(references);
			}

			public void handleReference(DirectoryEntity entity, FieldAccessor fa, DirectoryEntityReference reference) throws IllegalAccessException, InvocationTargetException {
			}
			
		});
	}
	
	/**
	 * Removes references from an entity field.  
	 * 
	 * @param entity the entity to process
	 * @param referenceName the reference name to remove
	 * @param recursive if we are running this in recursive mode or not; recursive mode will remove anything that *starts* with the reference name, and non-recursive mode will remove only the one with the exact name
	 */
	public static void removeReferencesFromEntity(DirectoryEntity entity, final String referenceName, final boolean recursive) {
		
		processEntityReferences(entity, new EntityReferenceHandler() {
			
			public void handleReferences(DirectoryEntity entity, FieldAccessor fa, DirectoryEntityReference[] references) throws IllegalAccessException, InvocationTargetException {
				
				if (recursive) {
					references = DirectoryReferences.removeReferenceFromArrayRecursively(references, referenceName);
				} else {
					references = DirectoryReferences.removeReferenceFromArray(references, referenceName);
				}
				// The setter runs even when nothing was removed.
				fa.getSetter().invoke(entity, new Object[] { references });
			}

			public void handleReference(DirectoryEntity entity, FieldAccessor fa, DirectoryEntityReference reference) throws IllegalAccessException, InvocationTargetException {
				// A single-reference field is cleared only when its name matches, as in the arrays.
				String name = reference == null ? null : reference.getName();
				if (name != null && referenceName != null && (recursive ? name.startsWith(referenceName) : name.equals(referenceName))) {
					fa.getSetter().invoke(entity, new Object[] { null });
				}
			}
		});
	}
	
	/**
	 * Processes all reference fields in all entity fields, passing references and entity fields to handler
	 * ref classes based on their class type.
	 * 
	 * @param entity the entity
	 * @param handler the handler to use to process the refs
	 */
	public static void processEntityReferences(DirectoryEntity entity, EntityReferenceHandler handler) {
		
		if (entity == null) {
			return;
		}
		
		Map<String,FieldAccessor> fieldAccessors = ReflectionUtil.getDeclaredReadWriteFieldMethods(entity, null, true);
		Iterator<FieldAccessor> iterator = fieldAccessors.values().iterator();
		while (iterator.hasNext()) {
			FieldAccessor fa = iterator.next ();
			
			Method getter = fa.getGetter();
			Class<?> fieldType = fa.getGetter().getReturnType(); // get type
			
			try {
				// isAssignableFrom follows array covariance, so a field typed as an array of a
				// reference subtype is handled too. Handlers may receive null.
				if (DirectoryEntityReference[].class.isAssignableFrom(fieldType)) {
					
					DirectoryEntityReference[] references = (DirectoryEntityReference[]) getter.invoke(entity, (Object[]) null);
					handler.handleReferences(entity, fa, references);
					
				} else if (DirectoryEntityReference.class.isAssignableFrom(fieldType)) {
					
					DirectoryEntityReference reference = (DirectoryEntityReference) getter.invoke(entity, (Object[]) null);
					handler.handleReference(entity, fa, reference);
				}
			} catch (Exception e) {
				// Any failure from the getter, the handler or a setter it calls becomes an
				// unchecked AssertionFailedException.
				throw new AssertionFailedException("Expected method to be callable", e);
			}
		}
	}
	
	/**
	 * Sorts an array of references with DirectoryReferenceComparator; will not do anything if array is null. 
	 * @param references the references to sort
	 */
	public static void sortReferences(DirectoryEntityReference[] references) {
			
		if (references != null) {
			Arrays.sort(references, new DirectoryReferenceComparator());
		}
	}
	
	/**
	 * Returns the most optimistic reference.  To determine the most optimistic reference,
	 * two considerations are taken:  1) is the reference currently in effect; 2) if so,
	 * does it expire the latest; if not, does it start the soonest.
	 * Null entries are ignored.
	 *
	 * @param refs the references to compare
	 * @return the one that is most optimistic
	 */
	public static DirectoryEntityReference getMostOptimisticReference(Collection<DirectoryEntityReference> refs) {
		
		if (refs == null) {
			return null;
		}
		
		Collection<DirectoryEntityReference> validReferences = new ArrayList<DirectoryEntityReference>(refs.size());
		Collection<DirectoryEntityReference> invalidReferences = new ArrayList<DirectoryEntityReference>(refs.size());
		
		// Group by valid / invalid
		Iterator<DirectoryEntityReference> iterator = refs.iterator();
		while (iterator.hasNext()) {
			
			DirectoryEntityReference ref = iterator.next();
			if (ref == null) {
				continue;
			}
			if (Expirables.isValid(ref)) {
				validReferences.add(ref);
			} else {
				invalidReferences.add(ref);
			}
		}
		
		DirectoryEntityReference theRef = null;
		if (validReferences.size() > 0) {
			
			// Will have maximum end date through 0
			iterator = validReferences.iterator();
			while (iterator.hasNext()) {
				
				DirectoryEntityReference ref = iterator.next();
				// An end date of 0 never expires, so it beats every dated end and is never
				// replaced once chosen; otherwise the later end wins. Ties keep the earlier
				// element, so argument order decides. Example: ends 100, 0, 200 pick the one with
				// 0.
				if (theRef == null || (theRef.getEndDate() != 0 && (ref.getEndDate() == 0 || ref.getEndDate() > theRef.getEndDate()))) {
					theRef = ref;
				}
			}
		} else {
			
			// There were none valid, so find the one starting the soonest 
			long currentTime = System.currentTimeMillis();
			iterator = invalidReferences.iterator();
			while (iterator.hasNext()) {
				
				DirectoryEntityReference ref = iterator.next();
				
				// Prefer the soonest one which starts after the current time
				if (theRef == null || (ref.getStartDate() > currentTime && (theRef.getStartDate() <= currentTime || ref.getStartDate() < theRef.getStartDate()))) {
					theRef = ref;
				}
			}
		}
		// Null for a null or empty input, or one holding only nulls; otherwise never null.
		return theRef;
	}

	private static long getEffectiveEndDate(DirectoryEntityReference ref) {
		// 0 means open-ended, so it ranks after every real end date.
		return ref.getEndDate() == 0 ? Long.MAX_VALUE : ref.getEndDate();
	}

	/**
	 * Returns the most pessimistic reference.  If all references are currently in effect,
	 * the one that expires the soonest is returned.  Otherwise only the references not in
	 * effect are considered, preferring the one that expired the earliest, else the one
	 * starting the latest.  Null entries are ignored.
	 *
	 * @param refs the references to compare
	 * @return the one that is most pessimistic
	 */
	public static DirectoryEntityReference getMostPessimisticReference(Collection<DirectoryEntityReference> refs) {
		
		if (refs == null) {
			return null;
		}

		Collection<DirectoryEntityReference> validReferences = new ArrayList<DirectoryEntityReference>(refs.size());
		Collection<DirectoryEntityReference> invalidReferences = new ArrayList<DirectoryEntityReference>(refs.size());

		// Group by valid / invalid
		Iterator<DirectoryEntityReference> iterator = refs.iterator();
		while (iterator.hasNext()) {

			DirectoryEntityReference ref = iterator.next();
			if (ref == null) {
				continue;
			}
			if (Expirables.isValid(ref)) {
				validReferences.add(ref);
			} else {
				invalidReferences.add(ref);
			}
		}

		DirectoryEntityReference theRef = null;
		// The dated comparison runs only when every ref is in effect. A single ref out of effect
		// sends the choice to the refs out of effect, and those in effect are ignored. An empty
		// input falls to the else branch and returns null.
		if (!validReferences.isEmpty() && invalidReferences.isEmpty()) {

			// Will have minimum end date other than 0
			iterator = validReferences.iterator();
			while (iterator.hasNext()) {

				DirectoryEntityReference ref = iterator.next();
				// Open ends count as Long.MAX_VALUE here, so an open-ended ref loses to any dated
				// one; ties keep the earlier element.
				if (theRef == null || (getEffectiveEndDate(theRef) > getEffectiveEndDate(ref))) {
					theRef = ref;
				}
			}
		} else {

			// Some are not in effect; prefer the earliest expired, else the latest starting
			long currentTime = System.currentTimeMillis();
			iterator = invalidReferences.iterator();
			while (iterator.hasNext()) {

				DirectoryEntityReference ref = iterator.next();
				if (theRef == null) {
					theRef = ref;
				} else if (getEffectiveEndDate(ref) < currentTime && getEffectiveEndDate(ref) < getEffectiveEndDate(theRef)) {
					theRef = ref;
				} else if (getEffectiveEndDate(theRef) > currentTime && ref.getStartDate() > theRef.getStartDate()) {
					theRef = ref;
				}
			}
		}
		return theRef;
	}
	
	/**
	 * Descends to {@code getMostOptimisticReference(Collection)} after a {@code Arrays.asList(array)}.
	 * @param refs the references to check
	 * @return most optimistic reference
	 */
	public static DirectoryEntityReference getMostOptimisticReference(DirectoryEntityReference[] refs) {
		
		if (refs == null) {
			return null;
		}
		return getMostOptimisticReference(Arrays.asList(refs));
	}
	
	/**
	 * Returns whether or not the first reference is a more optimistic of
	 * two references than reference 2.  If both refs are the same it returns false.
	 * 
	 * @param ref1 reference 1
	 * @param ref2 reference 2
	 * @return whether or not the first is more optimistic
	 */
	public static boolean isMoreOptimisticReference(DirectoryEntityReference ref1, DirectoryEntityReference ref2) {
		
		// ref2 is listed first so that a tie keeps ref2 and the method returns false for equally
		// optimistic refs.
		return ref1 != ref2 && getMostOptimisticReference(new DirectoryEntityReference[] { ref2, ref1 }) == ref1;
	}
	
	/**
	 * Returns whether or not the first reference is a more pessimistic of
	 * two references than reference 2.  If both refs are the same it returns false.
	 * 
	 * @param ref1 reference 1
	 * @param ref2 reference 2
	 * @return whether or not the first is more pessimistic
	 */
	public static boolean isMorePessimisticReference(DirectoryEntityReference ref1, DirectoryEntityReference ref2) {
		
		// ref2 is listed first so that a tie keeps ref2 and the method returns false for equally
		// pessimistic refs.
		return ref1 != ref2 && getMostPessimisticReference(new DirectoryEntityReference[] { ref2, ref1 }) == ref1;
	}
	
	/**
	 * Returns the first reference with the date range of the second reference removed;
	 * returns null if nothing of the first reference remains.
	 * 
	 * @param ref1 the reference from which the conflicting date range will be removed
	 * @param ref2 the reference which will be used to determine conflict date range
	 * @param returnNullIfExpired whether to return null if the result is not currently valid
	 * @return the remaining reference
	 */
	@SneakyThrows
	public static DirectoryEntityReference getDifference(DirectoryEntityReference ref1, DirectoryEntityReference ref2, boolean returnNullIfExpired) {
		
		if (ref1 == null) {
			return null;
		} else if (ref2 == null) {
			// Without ref2 nothing is removed; ref1 itself is returned unless the expiry check
			// drops it.
			if (returnNullIfExpired && !Expirables.isValid(ref1)) {
				return null;
			}
			return ref1;
		}
		
		long startDate1 = ref1.getStartDate();
		long endDate1 = ref1.getEndDate();
		long startDate2 = ref2.getStartDate();
		long endDate2 = ref2.getEndDate();
		
		// An end date of 0 means no end; widening it lets the min/max arithmetic treat it as later
		// than every real date.
		if (endDate1 == 0) {
			endDate1 = Long.MAX_VALUE;
		}
		if (endDate2 == 0) {
			endDate2 = Long.MAX_VALUE;
		}
		
		long overlapStartDate = Math.max(startDate1, startDate2);
		long overlapEndDate = Math.min(endDate1, endDate2);
		
		DirectoryEntityReference ret = null;
		long currentTime = System.currentTimeMillis();
		// With no overlap ref1 is kept as it is, as the same instance rather than a clone.
		if (overlapStartDate >= overlapEndDate) {
			ret = ref1;
		} else if (overlapStartDate <= currentTime && overlapEndDate != Long.MAX_VALUE) {
			// adjust start date to be the end date of the difference
			ret = (DirectoryEntityReference) ref1.clone();
			ret.setStartDate(overlapEndDate);
		} else {
			// The overlap lies in the future or never ends. If ref2 starts inside ref1, ref1 is
			// cut to end where ref2 starts: ref1 [0, open), ref2 [300, open), now 200 gives [0,
			// 300). Otherwise ref2 covers ref1's start and ref1 is moved to begin where ref2 ends;
			// with an open-ended ref2 that start becomes Long.MAX_VALUE and the check below
			// returns null.
			ret = (DirectoryEntityReference) ref1.clone();
			if (overlapStartDate > ref1.getStartDate()) {
				ret.setEndDate(overlapStartDate);
			} else {
				ret.setStartDate(overlapEndDate);
			}
		}
		// Open ends are compared as Long.MAX_VALUE in the emptiness check below; without this any
		// ref with a positive start and an end of 0 would look empty and yield null.
		if (ret.getStartDate() >= getEffectiveEndDate(ret) || (returnNullIfExpired && !Expirables.isValid(ret))) {
			return null;
		} else {
			// Long.MAX_VALUE is turned back into 0 so callers keep seeing the open-end convention.
			if (ret.getEndDate() == Long.MAX_VALUE) {
				ret.setEndDate(0l);
			}
			return ret;
		}
	}
	
	/**
	 * Returns the dates in the two references that overlap into a new ref.
	 * 
	 * @param ref1 reference 1
	 * @param ref2 reference 2
	 * @return the overlap of two references
	 */
	@SneakyThrows
	public static DirectoryEntityReference getOverlap(DirectoryEntityReference ref1, DirectoryEntityReference ref2, boolean returnNullIfExpired) {
		
		if (ref1 == null || ref2 == null) {
			return null;
		}
		
		long startDate1 = ref1.getStartDate();
		long endDate1 = ref1.getEndDate();
		long startDate2 = ref2.getStartDate();
		long endDate2 = ref2.getEndDate();
		
		if (endDate1 == 0) {
			endDate1 = Long.MAX_VALUE;
		}
		if (endDate2 == 0) {
			endDate2 = Long.MAX_VALUE;
		}
		
		long overlapStartDate = Math.max(startDate1, startDate2);
		long overlapEndDate = Math.min(endDate1, endDate2);

		if (overlapStartDate >= overlapEndDate) {
			if (returnNullIfExpired) {
				return null;
			} else {
				// empty date range
				overlapEndDate = overlapStartDate;
			}
		}
		// Name and class name come from ref1; only the dates come from the overlap.
		DirectoryEntityReference ret = (DirectoryEntityReference) ref1.clone();
		ret.setStartDate(overlapStartDate);
		ret.setEndDate(overlapEndDate == Long.MAX_VALUE ? 0l : overlapEndDate);
		
		if (returnNullIfExpired && !Expirables.isValid(ret)) {
			return null;
		}
		return ret;
	}
	
	/**
	 * Takes the best start and end dates from two membership objects to form a reference.
	 * 
	 * @param ref1 reference 1
	 * @param ref2 reference 2
	 * @return the ref with the best start / end dates
	 */
	@SneakyThrows
	public static DirectoryEntityReference calculateBestStartAndEndDates(DirectoryEntityReference ref1, DirectoryEntityReference ref2) {
		
		if (ref1 == null) {
			// The result is always a clone, so neither argument is changed.
			return ref2 == null ? null : (DirectoryEntityReference) ref2.clone();
		}
		DirectoryEntityReference ref = (DirectoryEntityReference) ref1.clone();
		if (ref2 == null) {
			return ref;
		}
		// A start of 0 counts as the earliest possible and is kept; otherwise the earlier start
		// wins. Ends mirror this with 0 as never. Example: [100, 500] and [50, 0] give [50, 0].
		if (ref.getStartDate() != 0 && (ref2.getStartDate() == 0 || ref2.getStartDate() < ref.getStartDate())) {
			ref.setStartDate(ref2.getStartDate());
		}
		if (ref.getEndDate() != 0 && (ref2.getEndDate() == 0 || ref2.getEndDate() > ref.getEndDate())) {
			ref.setEndDate(ref2.getEndDate());
		}
		return ref;
	}
	
	/**
	 * Descends to getMostPessimisticReference(Collection) after an Arrays.asList(array).
	 * @param refs the references to check
	 * @return most pessimistic reference
	 */
	public static DirectoryEntityReference getMostPessimisticReference(DirectoryEntityReference[] refs) {
		if (refs == null) {
			return null;
		}
		return getMostPessimisticReference(Arrays.asList(refs));
	}
	
	/**
	 * Returns whether the associated entity is pending or approved.
	 * @return if this reference is pending
	 */
	public static boolean isPending(DirectoryEntityReference ref) {
		// PENDING_OFFSET is 365L * 24 * 3600 * 1000 * 1000 = 31,536,000,000,000; the cast binds to
		// 365.0 alone, so the rest is long arithmetic and does not overflow. A date at or above it
		// marks the ref pending; an end of 0 never does.
		return ref.getStartDate() >= PENDING_OFFSET || ref.getEndDate() >= PENDING_OFFSET;
	}
	
	/**
	 * Gets the status name of a reference as a string.
	 * @param ref the reference
	 * @return the status name
	 */
	public static String getStatusAsString(DirectoryEntityReference ref) {
		long startDate = ref.getStartDate();
		long endDate = ref.getEndDate();
		// Start is tested first, so a ref with both dates raised reports pending approval.
		if (startDate >= PENDING_OFFSET) {
			return DirectoryReferenceStatus.PENDING_APPROVAL.getName();
		} else if (endDate >= PENDING_OFFSET) {
			return DirectoryReferenceStatus.PENDING_DELETION.getName();
		} else {
			return DirectoryReferenceStatus.APPROVED.getName();
		}
	}
	
	/**
	 * Converts a reference to a String.
	 * @param ref the reference
	 * @return the string form, or null if the reference is null
	 */
	public static String referenceToString(DirectoryEntityReference ref) {
		if (ref == null) {
			return null;
		}
		
		StringBuffer buffer = new StringBuffer(256);
		// Form is name:::class:::start:::end, e.g. "a:::b:::10:::0". A null name or class is
		// written as the text "null" and reads back as that text, and a field containing the
		// separator will not read back as the same ref.
		buffer.append(ref.getName())				// 1
			.append(SEPARATOR).append(ref.getClassName())	// 2
			.append(SEPARATOR).append(ref.getStartDate())	// 3
			.append(SEPARATOR).append(ref.getEndDate());	// 4
			
			return buffer.toString();
	}
	
	/**
	 * Parses a reference from a String produced by referenceToString.
	 * @param refString the string form
	 * @return the reference, or null if the string is empty
	 */
	public static DirectoryEntityReference stringToReference(String refString) {
		
		if (StringUtils.isEmpty(refString)) {
			return null;
		}
		
		int posStart = 0;
		int posEnd = 0;
		int i = 1;
		DirectoryEntityReference ref = new DirectoryEntityReferenceVO();
		while (i <= 4) {
			posEnd = refString.indexOf(SEPARATOR, posStart);
			
			String token = null;
			if (posEnd < 0) {
				if (i < 4) {
					// Fewer than three separators throw; tokens 3 and 4 must also be valid longs
					// or parseLong throws NumberFormatException.
					throw new IllegalArgumentException("Could not parse reference from string, insufficient separators found: " + refString);
				} else {
					// last position
					token = refString.substring(posStart);
				}
			} else {
				// find piece between start/end pos
				token = refString.substring(posStart, posEnd);
			}
			switch (i) {
			case 1:
				// name
				ref.setName(token);
				break;
			case 2:
				// class
				ref.setClassName(token);
				break;
			case 3:
				// start date
				ref.setStartDate(Long.parseLong(token));
				break;
			case 4:
				// end date
				ref.setEndDate(Long.parseLong(token));
				break;
			default:
				throw new IllegalArgumentException("Could not parse string to reference, too many separators found: " + refString);
			}
			
			i++;
			// Skips the whole three-character separator; after the last token posEnd may be -1,
			// but the loop ends first.
			posStart = posEnd + SEPARATOR.length();
		}
		
		return ref;
	}
	
	/**
	 * Entity reference handler, used when processing references in an entity.
	 */
	public interface EntityReferenceHandler {
		
		/**
		 * Handles when a references array is found.
		 * 
		 * @param entity the entity
		 * @param fa the field accessor
		 * @param references the array of references
		 */
		public void handleReferences(DirectoryEntity entity, FieldAccessor fa, DirectoryEntityReference[] references) throws IllegalAccessException, InvocationTargetException;

		/**
		 * Handles when a reference (not array) is found.
		 * 
		 * @param entity the entity
		 * @param fa the field accessor
		 * @param reference the found reference
		 */
		public void handleReference(DirectoryEntity entity, FieldAccessor fa, DirectoryEntityReference reference) throws IllegalAccessException, InvocationTargetException;
	}
}
