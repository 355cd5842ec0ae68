package com.sytatix.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Declared abstract and made of static members only, so it is used without an instance.
 */
public abstract class CollectionUtil {
	
	/**
	 * ObjectConverter which fakes the requirement for a conversion by returning the input value as
	 * output value.
	 */
	private static class NoConverter<In, Out> implements ObjectConverter<In, Out> {
		public Out convert(In source) {
			// The cast is unchecked because of erasure, so a wrong type only fails later. When the
			// element is stored into the typed result array, an ArrayStoreException is thrown.
			return (Out)source; // Fake it, it typically works if Out and In point to the same or related types
		}
	}
	
	/**
	 * Helper method to convert a java.util.Enumeration (e.g. returned by Hashtable#keys) into an array of Objects.
	 */
	public static <T> Object[] convertEnumToArray(Enumeration<T> enumeration) {
		return convertEnumToArray(enumeration, Object.class, null, false);
	}
	
	/**
	 * Helper method to convert a java.util.Enumeration (e.g. returned by Hashtable#keys) into an array of
	 * <code>Out</code> objects, using the given object convertor and possibly removing those instances
	 * which appear to be <code>null</code> after conversion.
	 * @param enumeration the target Enumeration
	 * @param arrayElementType element type of the resulting array; <code>null</code> is treated as equivalent to <code>Object.class</code>
	 * @param converter possible converter which converts the original <code>In</code> entries into elements of the resulting array of type <code>Out</code>
	 * @param removeNulls see description above
	 * @return array of objects of class <code>arrayElementType</code>
	 */
	public static <In, Out> Out[] convertEnumToArray(Enumeration<In> enumeration, Class<Out> arrayElementType, ObjectConverter<In, Out> converter, boolean removeNulls) {
		if (converter == null) {
			converter = new NoConverter<In, Out>();
		}
		Collection<Out> c = new ArrayList<Out>(); // No need to remove duplicates from an Enumeration
		while (enumeration.hasMoreElements()) {
			In in = enumeration.nextElement();
			Out out = converter.convert(in);
			// With removeNulls set, elements the converter maps to null are dropped as well as
			// null inputs.
			if (removeNulls && out == null) {
				continue;
			}
			c.add(out);
		}
		arrayElementType = getArrayElementClass(arrayElementType);
		Out[] array = ReflectionUtil.newArray(arrayElementType, c.size());
		// The array is sized exactly to the collection, so toArray fills and returns this same
		// typed array instead of allocating an Object[].
		return c.toArray(array);
	}
	
	/**
	 * Compares two collections by using their HashSet versions, i.e. regardless of their
	 * ordering and element duplicities. Collections which already are of Set type are compared
	 * directly; all other collections are copied into a HashSet first.
	 * @param c1 first collection to compare
	 * @param c2 second collection to compare
	 * @return <code>true</code> if both sets appear equal irrespective of their ordering,
	 *         <code>false</code> if the collections are different.
	 */
	public static <A,B> boolean equalContents(Collection<A> c1, Collection<B> c2) {
		// Set inputs are compared as they are. Other collections are copied, so duplicates and
		// order are ignored: [a, a, b] equals [b, a]. The 1f load factor with capacity equal to
		// size avoids resizing up to that size.
		Set<A> set1 = (c1 instanceof Set) ? (Set<A>)c1 : new HashSet<A>(c1.size(), 1f);
		if (set1 != c1) {
			set1.addAll(c1);
		}
		Set<B> set2 = (c2 instanceof Set) ? (Set<B>)c2 : new HashSet<B>(c2.size(), 1f);
		if (set2 != c2) {
			set2.addAll(c2);
		}
		return set1.equals(set2);
	}
	
	/**
	 * Compares two arrays by using their HashSet versions. <code>null</code> arrays are treated as empty arrays.
	 * @param array1 first array to compare
	 * @param array2 second array to compare
	 * @return <code>true</code> if both sets appear equal irrespective of their element orderings,
	 *         taking into account duplicate elements are ignored, <code>false</code> if the collections are different.
	 */
	public static boolean equalContents(Object[] array1, Object[] array2) {
		if (array1 == null) {
			array1 = new Object[0];
		}
		if (array2 == null) {
			array2 = new Object[0];
		}
		// Null elements are kept here (removeNulls is false), so [null] differs from [].
		Collection c1 = addToCollection(new HashSet(array1.length, 1f), array1, false, null, false);
		Collection c2 = addToCollection(new HashSet(array2.length, 1f), array2, false, null, false);
		return equalContents(c1, c2);
	}
	
	/**
	 * Convenience method to return a collection's objects as array of the given class type, without
	 * any conversion of the elements.
	 */
	public static <In, Out> Out[] convertToArray(Collection<? extends In> c, Class<Out> arrayElementType, boolean removeNulls) {
		return convertToArray(c, arrayElementType, (ObjectConverter<In, Out>)null, removeNulls);
	}
	
	/**
	 * Primary method to convert an input collection into an array of Out-type elements. The caller may specify
	 * whether his input elements shall be converted prior to being added to the output array.
	 * @param c (possibly null) input collection
	 * @param arrayElementType type of the output elements (required for array type <code>Object[]</code> or additional dimensions)
	 * @param converter (possibly null) converter which converts the original <code>In</code> entries into elements of the resulting array of type <code>Out</code>
	 * @param removeNulls whether to remove null elements from the resulting array
	 * @return array which maintains the iterator ordering of <code>c</code> (if ordered at all); an empty array if <code>c</code> is null
	 */
	public static <In, Out> Out[] convertToArray(Collection<? extends In> c, Class<? extends Out> arrayElementType, ObjectConverter<In, Out> converter, boolean removeNulls) {
		if (converter == null) {
			converter = new NoConverter<In, Out>();
		}
		Collection<Out> aggregateCollection = new ArrayList<Out>();
		if (c != null) {
			// A null collection yields an empty array of the requested type.
			for (In in : c) {
				Out out = converter.convert(in);
				if (removeNulls && out == null) {
					continue;
				}
				aggregateCollection.add(out);
			}
		}
		arrayElementType = getArrayElementClass(arrayElementType);
		Out[] array = ReflectionUtil.newArray(arrayElementType, aggregateCollection.size());
		return aggregateCollection.toArray(array);
	}
	
	/**
	 * Collapses any number of collections into an aggregate array. <code>null</code> collections are skipped.
	 */
	public static <In, Out> Out[] convertToArray(Collection<? extends In>[] collections, Class<? extends Out> arrayElementType, ObjectConverter<In, Out> converter, boolean removeNulls) {
		if (converter == null) {
			converter = new NoConverter<In, Out>();
		}
		Collection<Out> aggregateCollection = new ArrayList<Out>();
		if (collections != null) {
			for (Collection<? extends In> c : collections) {
				// Null collections inside the array are skipped. Elements are concatenated in
				// array order.
				if (c == null) {
					continue;
				}
				for (In in : c) {
					Out out = converter.convert(in);
					if (removeNulls && out == null) {
						continue;
					}
					aggregateCollection.add(out);
				}
			}
		}
		arrayElementType = getArrayElementClass(arrayElementType);
		Out[] array = ReflectionUtil.newArray(arrayElementType, aggregateCollection.size());
		return aggregateCollection.toArray(array);
	}
	
	/**
	 * Helper method for filling a collection of arbitrary class with elements from an array. This
	 * method also takes care of the possibility of object conversion into a type suitable for the target
	 * collection. This is necessary since it isn't possible to write a converter like
	 * <code>ObjectConverter<In, Out></code> in which <code>Out extends In</code>
	 * @param target the collection to fill
	 * @param source the source array of objects
	 * @param clearExistingElements whether to clear <code>target</code> before adding elements from <code>source</code>
	 * @param converter possible converter which maps the <code>In</code> class of source elements into
	 *         the output class <code>Out</code> acceptable for the target array
	 * @param removeNulls decide whether <code>null</code> elements shall be transferred to the target or not
	 * @return <code>target</code> with possibly added elements from <code>source</code>
	 */
	public static <In, Out, E extends Out> Collection<Out> addToCollection(Collection<Out> target, In[] source, boolean clearExistingElements, ObjectConverter<In, E> converter, boolean removeNulls) {
		if (target == null) {
			return null;
		}
		// Clearing happens before the null-source check, so a null source with clearing still
		// empties the target.
		if (clearExistingElements) {
			target.clear();
		}
		if (source == null) {
			return target;
		}
		if (converter == null) {
			converter = new NoConverter<In, E>(); // Dumb conversion
		}
		for (int i = 0; i < source.length; i++) {
			In in = source[i];
			Out out = converter.convert(in);
			if (removeNulls && out == null) {
				continue;
			}
			target.add(out);
		}
		return target;
	}
	
	/**
	 * Updates the content of a collection using the elements from source. The target collection
	 * is passed by the caller and the result of this operation will also be returned.
	 * @param target target collection
	 * @param source source elements to transfer to the target collection; if <code>null</code> or empty, the target is cleared
	 * @param ordered whether the input collection shall be treated as ordered or unordered
	 * @param converter optional converter which can be used to map the <code>In</code> source element into
	 *        a class required by the target collection. If <code>converter</code> is null, the conversion
	 *        is skipped entirely, which would trigger a <code>java.lang.ClassCastException</code> in the
	 *        target collection if the source element does not match the target collection.
	 * @param removeNulls If <code>true</code>, do not transfer <code>null</code> source elements into the
	 *        target collection.
	 * @return result of <code>target</code> with possibly removed or added elements
	 */
	public static <In, Out, E extends Out> Collection<Out> updateCollection(Collection<Out> target, Collection<? extends In> source, boolean ordered, ObjectConverter<In, E> converter, boolean removeNulls) {
		// The target must be non-null, because it is cleared or modified in every branch.
		if (source == null || source.isEmpty()) {
			target.clear();
		} else if (ordered) {
			updateCollectionOrdered(target, source, converter, removeNulls);
		} else {
			updateCollectionUnordered(target, source, converter, removeNulls);
		}
		return target;
	}
	
	/** Strictly ordered update of collection contents */
	private static <In, Out, E extends Out> void updateCollectionOrdered(Collection<Out> target, Collection<? extends In> sourceObjects, ObjectConverter<In, E> converter, boolean removeNulls) {
		if (converter == null) {
			converter = new NoConverter<In, E>(); // Dumb conversion
		}
		Iterator<Out> it = target.iterator(); // Iterator is null if there was no match
		Iterator<? extends In> iterator = sourceObjects.iterator();
		// Walks the target in step with the source. Target elements that do not match the next
		// source element are removed until a match is found. Example: target [a, x, b] with source
		// [a, b, c] gives [a, b, c]: a matches, x is removed before b matches, and c is appended.
		while (iterator.hasNext()) {
			E targetObject = converter.convert(iterator.next());
			if (removeNulls && targetObject == null) {
				continue;
			}
			if (it != null && it.hasNext()) {
				boolean objectFound = false;
				while (it.hasNext()) {
					Object currentElement = it.next();
					// && binds tighter than ||, so this reads as "both null and nulls are kept" or
					// "current element equals the converted object".
					if (currentElement == null && targetObject == null && !removeNulls || currentElement != null && currentElement.equals(targetObject)) {
						objectFound = true; // Standard case
						break;
					}
					it.remove();
				}
				if (!objectFound) {
					// The object was not in place, add a new one
					target.add(targetObject);
					// Adding to the target invalidates the iterator for fail-fast collections, so
					// the iterator is dropped and every later source element takes the append
					// branch.
					it = null;
				}
			} else {
				if (!removeNulls || targetObject != null) { // Add the current object to the end of the target
					target.add(targetObject);
				}
				// Once the target is exhausted or the iterator was dropped, the remaining source
				// elements are only appended, never matched again.
				it = null; // Do not churn in the case when we run out of target elements
			}
		}
		while (it != null && it.hasNext()) { // Target elements left after the last source element are stale
			it.next();
			it.remove();
		}
	}
	
	/** Unordered update of collection contents, it might be that the target collection was not even sorted before */
	private static <In, Out, E extends Out> void updateCollectionUnordered(Collection<Out> target, Collection<? extends In> sourceObjects, ObjectConverter<In, E> converter, boolean removeNulls) {
		if (converter == null) {
			converter = new NoConverter<In, E>(); // Dumb conversion
		}
		// Create the necessary set to describe the set difference between target and sourceObjects
		Collection<Out> targetCopy;
		if (target == null) {
			targetCopy = new HashSet<Out>(1);
		} else if (target instanceof Set) {
			targetCopy = new HashSet<Out>(target);
		} else {
			// A list copy keeps duplicate counts, so two equal target entries need two equal
			// source entries to both survive. A set target cannot hold duplicates anyway.
			targetCopy = new ArrayList<Out>(target);
		}
		// Each source element consumes one matching entry of the copy. Whatever is left in the
		// copy afterwards exists only in the target and is removed. Example: target [a, a, b] with
		// source [a, c] leaves the copy as [a, b], appends c, then removes one a and b, giving [a,
		// c].
		Iterator<? extends In> iterator = sourceObjects.iterator();
		while (iterator.hasNext()) {
			E targetObject = converter.convert(iterator.next());
			if (removeNulls && targetObject == null) {
				continue;
			}
			boolean exists = targetCopy.remove(targetObject);
			if (!exists) {
				target.add(targetObject);
			}
		}
		// Now all the remaining elements in targetCopy will
		// be removed from target
		Iterator<Out> iterator1 = targetCopy.iterator();
		// Collection.remove drops one occurrence per call, matching the one-for-one consumption
		// above.
		while (iterator1.hasNext()) {
			target.remove(iterator1.next());
		}
	}
	
	/**
	 * The result is immutable. A null element gives an empty list rather than [null].
	 */
	public static <T> Collection<T> convertToCollection(T element) {
		if (element != null) {
			return Collections.singletonList(element);
		} else {
			return Collections.emptyList();
		}
	}
	
	public static boolean contains(Object[] arrayToSearch, Object elementToFind) {
		if (arrayToSearch == null) {
			return false; // There won't be a match
		}
		// Arrays.asList wraps without copying and uses equals. A null elementToFind matches a null
		// element.
		Collection<?> coll = Arrays.asList(arrayToSearch);
		if (coll.contains(elementToFind)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the intersection between sets 1 and 2. If <code>Collection</code> types are used here,
	 * then the ordering (but not the element count) of col1 will be maintained.
	 * @return An ordered set, never containing duplicate objects.
	 */
	public static <T> Collection<T> getIntersection(Collection<T> col1, Collection<T> col2) {
		if (col1 == null || col2 == null) {
			return Collections.emptySet();
		}
		// Keeps col1's order and drops repeated elements. col2.contains costs a linear scan when
		// col2 is a list.
		Collection<T> intersection = new LinkedHashSet<T>();
		for (T obj1 : col1) {
			if (col2.contains(obj1)) { // Alternatively: Inner loop for obj2
				intersection.add(obj1);
			}
		}
		return intersection;
	}
	
	/**
	 * Determines the set obtained by removing the elements from <code>col2</code> from <code>col1</code>,
	 * i.e. this collection's elements will maintain the ordering traversed by <code>col1</code>.
	 * @return An ordered set, never containing duplicate objects; <code>col1</code> itself if <code>col2</code> is null.
	 */
	public static <T> Collection<T> getDifference(Collection<T> col1, Collection<T> col2) {
		if (col1 == null) {
			return Collections.emptySet();
		}
		if (col2 == null) {
			// The input itself is returned, not a copy, so changes to the result affect col1.
			return col1; // Nothing to remove
		}
		Collection<T> difference = new LinkedHashSet<T>(col1);
		for (T obj2 : col2) {
			difference.remove(obj2);
		}
		return difference;
	}
	
	/**
	 * Determines the set obtained by taking those elements which are either in <code>col1</code> or in
	 * <code>col2</code>, but not in both.
	 * @return An ordered set, never containing duplicate objects. A new object is always instantiated.
	 */
	public static <T> Collection<T> getAbsoluteDifference(Collection<T> col1, Collection<T> col2) {
		if (col1 == null) {
			col1 = Collections.emptySet();
		}
		if (col2 == null) {
			col2 = Collections.emptySet();
		}
		// Twice the combined size stays under the default 0.75 load factor, so the set never
		// rehashes.
		Collection<T> resultSet = new LinkedHashSet<T>(col1.size() * 2 + col2.size() * 2);
		for (T obj1 : col1) {
			if (!col2.contains(obj1)) {
				resultSet.add(obj1);
			}
		}
		for (T obj2 : col2) {
			if (!col1.contains(obj2)) {
				resultSet.add(obj2);
			}
		}
		return resultSet;
	}
	
	/**
	 * Determines the set obtained by joining all elements from <code>col1</code> and <code>col2</code>
	 * together. The ordering of elements will be determined by first iterating over <code>col1</code> and
	 * then over <code>col2</code>.
	 * @return An ordered set, never containing duplicate objects. A new object is always instantiated.
	 */
	public static <T> Collection<T> getUnion(Collection<T> col1, Collection<T> col2) {
		if (col1 == null) {
			col1 = Collections.emptySet();
		}
		if (col2 == null) {
			col2 = Collections.emptySet();
		}
		Collection<T> resultSet = new LinkedHashSet<T>(2 * col1.size() + 2 * col2.size());
		resultSet.addAll(col1);
		resultSet.addAll(col2);
		return resultSet;
	}
	
	/**
	 * Determines whether <code>subSet</code> is a subset of <code>superSet</code>. This is not based
	 * on <code>Set</code> handling, rather this method will return <code>true</code> if all elements in
	 * <code>subSet</code> match at least one value in <code>superSet</code>, regardless of the element's
	 * ordering.
	 */
	public static boolean isSubset(Collection<?> subSet, Collection<?> superSet) {
		// Duplicates are not counted: [a, a] is a subset of [a]. Null arguments throw
		// NullPointerException.
		return superSet.containsAll(subSet);
	}
	
	/**
	 * Determines the elements which are either in <code>array1</code> or in
	 * <code>array2</code>, but not in both. null arrays are treated as empty arrays.
	 * @param objectClass element type of the returned array; if null, it is determined from the input arrays
	 * @return An array of the elements of <code>array1</code> followed by those of <code>array2</code>, keeping their ordering.
	 */
	public static <T, U extends T> U[] getAbsoluteDifference(T[] array1, T[] array2, Class<U> objectClass) {
		objectClass = getArrayElementClass(objectClass, array1, array2);
		if (array1 == null) {
			array1 = (T[])ReflectionUtil.newArray(objectClass, 0);
		} 
		if (array2 == null) {
			array2 = (T[])ReflectionUtil.newArray(objectClass, 0);
		}
		// Lookup sets for the elements of each array
		Collection<T> set1 = addToCollection(new HashSet<T>(array1.length, 1f), array1, false, null, true);
		Collection<T> set2 = addToCollection(new HashSet<T>(array2.length, 1f), array2, false, null, true);
		Collection<T> resultSet = new ArrayList(set1.size() + set2.size());
		// The lookup sets drop duplicates and nulls, but the arrays themselves are scanned, so
		// repeats survive. Example: [a, a, b] and [b, c] give [a, a, c].
		for (int i = 0; i < array1.length; i++) {
			if (!set2.contains(array1[i])) {
				resultSet.add(array1[i]);
			}
		}
		for (int i = 0; i < array2.length; i++) {
			if (!set1.contains(array2[i])) {
				resultSet.add(array2[i]);
			}
		}
		return convertToArray(resultSet, objectClass, false);
	}

	/**
	 * Determines the set obtained by removing the elements from <code>array2</code> from <code>array1</code>,
	 * i.e. this collection's elements will maintain the ordering traversed by <code>array1</code>.
	 * null arrays are treated as equivalent to <code>new Object[0]</code>.
	 * @return An ordered set, never containing duplicate objects. The element type of the array will be the
	 *         closest type determined from the input array types.
	 */
	public static <T, U extends T> U[] getDifference(T[] array1, T[] array2, Class<U> objectClass) {
		objectClass = getArrayElementClass(objectClass, array1, array2);
		if (array1 == null) {
			array1 = (T[])ReflectionUtil.newArray(objectClass, 0);
		} 
		if (array2 == null) {
			array2 = (T[])ReflectionUtil.newArray(objectClass, 0);
		}
		// Example: [a, b, a, c] minus [b] gives [a, c]. Nulls are dropped as well.
		Collection<U> resultSet = addToCollection(new LinkedHashSet(array1.length, 1f), array1, false, null, true); // Removes duplicates
		for (int i = 0; i < array2.length; i++) {
			resultSet.remove(array2[i]);
		}
		return convertToArray(resultSet, objectClass, false);
	}
	
	/**
	 * Determines the set obtained by taking those elements which are in both <code>array1</code> and
	 * <code>array2</code>. null arrays are treated as equivalent to <code>new Object[0]</code>.
	 * @return An ordered set, never containing duplicate objects. The element type of the array will be the
	 *         closest type determined from the input array types.
	 */
	public static <T, U extends T> U[] getIntersection(T[] array1, T[] array2, Class<U> objectClass) {
		objectClass = getArrayElementClass(objectClass, array1, array2);
		if (array1 == null) {
			array1 = (T[])ReflectionUtil.newArray(objectClass, 0);
		} 
		if (array2 == null) {
			array2 = (T[])ReflectionUtil.newArray(objectClass, 0);
		}
		Collection<T> resultSet = new LinkedHashSet<T>(array1.length, 1f);
		Collection<T> retainSet = addToCollection(new HashSet<T>(array2.length, 1f), array2, false, null, true); // Removes duplicates
		for (int i = 0; i < array1.length; i++) {
			// The retain set holds no nulls, so null elements of array1 never reach the result.
			if (retainSet.contains(array1[i])) {
				resultSet.add(array1[i]);
			}
		}
		return convertToArray(resultSet, objectClass, false);
	}
	
	/**
	 * Determines the set obtained by joining the elements from both <code>array1</code> and
	 * <code>array2</code>. null arrays are treated as equivalent to <code>new Object[0]</code>.
	 * @return An ordered set, never containing duplicate objects. The element type of the array will be the
	 *         closest type determined from the input array types.
	 */
	public static <T, U extends T> U[] getUnion(T[] array1, T[] array2, Class<U> objectClass) {
		objectClass = getArrayElementClass(objectClass, array1, array2);
		if (array1 == null) {
			array1 = (T[])ReflectionUtil.newArray(objectClass, 0);
		} 
		if (array2 == null) {
			array2 = (T[])ReflectionUtil.newArray(objectClass, 0);
		}
		// Elements of array1 come first, then new elements of array2. Duplicates and nulls are
		// dropped.
		Collection<T> resultSet = addToCollection(new LinkedHashSet(array1.length + array2.length, 1f), array1, false, null, true); // Removes duplicates
		resultSet = addToCollection(resultSet, array2, false, null, true); // Removes duplicates
		return convertToArray(resultSet, objectClass, false);
	}
	
	/**
	 * Method to fill a collection of arbitrary class with elements from a source collection. This
	 * method also takes care of the possibility of object conversion into a type suitable for the target
	 * collection. This is necessary since it isn't possible to write a converter like
	 * <code>ObjectConverter<In, Out></code> in which <code>Out extends In</code>
	 * @param target the collection to fill
	 * @param source the source collection of objects
	 * @param clearExistingElements whether to clear <code>target</code> before adding elements from <code>source</code>
	 * @param converter possible converter which maps the <code>In</code> class of source elements into
	 *         the output class <code>Out</code> acceptable for the target array
	 * @param removeNulls decide whether <code>null</code> elements shall be transferred to the target or not
	 * @return <code>target</code> with possibly added elements from <code>source</code>
	 */
	public static <In, Out, E extends Out> Collection<Out> addToCollection(Collection<Out> target, Collection<? extends In> source, boolean clearExistingElements, ObjectConverter<In, E> converter, boolean removeNulls) {
		if (target == null) {
			return null;
		}
		// Same order as the array variant: clear first, then return early on a null source.
		if (clearExistingElements) {
			target.clear();
		}
		if (source == null) {
			return target;
		}
		if (converter == null) {
			converter = new NoConverter<In, E>(); // Dumb conversion
		}
		Iterator<? extends In> iterator = source.iterator();
		while (iterator.hasNext()) {
			In in = iterator.next();
			Out out = converter.convert(in);
			if (removeNulls && out == null) {
				continue;
			}
			target.add(out);
		}
		return target;
	}
	
	/**
	 * Elementary method for conversion with array parsing, e.g. convert an array of <code>MyObject</code>
	 * into its corresponding array of <code>String</code> via <code>MyObject#getName()</code>.
	 * This method is designed in contrast to <code>CollectionUtil.convertToArray</code> which implements
	 * conversion but uses collections.
	 * @return An array of size <code>source.length</code> (or 0 if <code>source==null</code>)
	 */
	public static <In, Out, E extends Out> Out[] convertArray(In[] source, Class<Out> returnArrayElementType, ObjectConverter<In, E> converter) {
		// The result always has source.length slots. Nulls from the source or from the converter
		// stay in place.
		int arraySize = source == null ? 0 : source.length;
		returnArrayElementType = getArrayElementClass(returnArrayElementType);
		Out[] array = ReflectionUtil.newArray(returnArrayElementType, arraySize);
		if (source != null) {
			if (converter == null) { // Fake conversion using Out=In
				converter = new NoConverter<In, E>();
			}
			for (int i = 0; i < arraySize; i++) {
				// No null filtering, so index i of the result always corresponds to index i of the
				// source.
				array[i] = converter.convert(source[i]); // Here there may be null elements inside
			}
		}
		return array;
	}
	
	/**
	 * Convenience method for quick appending of elements to arrays, without the possibility
	 * of conversion prior to appending elements.
	 * @param source original array
	 * @param elementsToAdd array of new elements
	 * @param keepOrder if <code>true</code>, all elements are kept; otherwise duplicates are removed
	 * @return an array of the non-null elements of <code>source</code> followed by those of <code>elementsToAdd</code>
	 */
	public static <In, Out> Out[] addToArray(Out[] source, In[] elementsToAdd, boolean keepOrder, Class<Out> arrayElementClass) {
		return addToArray(source, elementsToAdd, keepOrder, null, arrayElementClass);
	}

	/**
	 * Convenience method for quick appending of elements to arrays, with the possibility
	 * of conversion prior to appending elements.
	 * @param source original array
	 * @param elementsToAdd array of new elements
	 * @param keepOrder if <code>true</code>, all elements are kept; otherwise duplicates are removed
	 * @return an array of the non-null elements of <code>source</code> followed by the converted non-null elements of <code>elementsToAdd</code>
	 */
	public static <In, Out, E extends Out> Out[] addToArray(Out[] source, In[] elementsToAdd, boolean keepOrder, ObjectConverter<In, E> converter, Class<Out> arrayElementClass) {
		// Without an explicit class, the element class is taken from the source array.
		arrayElementClass = getArrayElementClass(arrayElementClass, source);
		Collection<Out> c = null;
		if (keepOrder) {
			c = new ArrayList<Out>();
		} else {
			// A LinkedHashSet keeps insertion order but drops repeated elements.
			c = new LinkedHashSet<Out>((source == null ? 0 : source.length) + (elementsToAdd == null ? 0 : elementsToAdd.length), 1f);
		}
		if (source != null) {
			// Nulls are always dropped from both arrays, whatever keepOrder says.
			c = addToCollection(c, source, false, null, true);
		}
		if (elementsToAdd != null) {
			if (converter == null) {
				converter = new NoConverter<In, E>();
			}
			addToCollection(c, elementsToAdd, false, converter, true);
		}
		return convertToArray(c, arrayElementClass, false);
	}
	
	/**
	 * Method to easily add a single element to an array.
	 */
	public static <T> T[] addToArray(T[] source, T elementToAdd, boolean keepOrder, Class<T> arrayElementClass) {
		arrayElementClass = getArrayElementClass(arrayElementClass, source);
		// A null element becomes a one-element [null] array, which the append step then drops.
		T[] array = ReflectionUtil.newArray(arrayElementClass, 1);
		array[0] = elementToAdd;
		return addToArray(source, array, keepOrder, arrayElementClass);
	}
	
	/**
	 * Method to remove a collection of single elements from an array.
	 */
	public static <T, U extends T> U[] removeFromArray(T[] source, T[] elementsToRemove, Class<U> arrayElementClass) {
		arrayElementClass = getArrayElementClass(arrayElementClass, source, elementsToRemove);
		if (source == null) {
			source = ReflectionUtil.newArray(arrayElementClass, 0);
		}
		if (elementsToRemove == null) {
			elementsToRemove = ReflectionUtil.newArray(arrayElementClass, 0);
		}
		// Removal also removes duplicates and nulls from the result. Example: [a, b, a, null]
		// minus [b] gives [a].
		Collection<T> c = addToCollection(new LinkedHashSet<T>(source.length, 1f), source, false, null, true); // Removes duplicates
		Collection<T> removalSet = addToCollection(new LinkedHashSet<T>(elementsToRemove.length, 1f), elementsToRemove, false, null, true);
		c.removeAll(removalSet);
		return convertToArray(c, arrayElementClass, false);
	}
	
	/**
	 * Returns a printable representation of an array, if the input <code>objects</code> array is <code>null</code>, then
	 * the string <code>[]</code> will be returned. Optionally the number of elements to show can be limited.
	 * @param maxElements the maximum number of elements to add in the printable output; negative means no limit. If the number
	 *        of <code>objects</code> is greater than this limit, then <code>...</code> will be added after the maximum element
	 */
	public static String getArrayAsString(Object[] objects, int maxElements) {
		if (objects == null) {
			objects = new Object[0];
		}
		Collection<Object> firstReferences = new ArrayList<Object>();
		if (maxElements < 0) {
			// A negative limit means all elements are shown.
			maxElements = Integer.MAX_VALUE;
		}
		int length = Math.min(objects.length, maxElements);
		for (int i = 0; i < length; i++) {
			firstReferences.add(objects[i]);
		}
		String s = firstReferences.toString();
		if (length < objects.length) {
			// Replaces the closing bracket. Example: [a, b, c] with maxElements 2 gives "[a, b,
			// ...]".
			s = s.substring(0, s.length() - 1) + ", ...]";
		}
		return s;
	}
	
	/**
	 * Returns a printable representation of a collection. Optionally the number of elements to show can be limited.
	 * @param maxElements the maximum number of elements to add in the printable output. If the number of <code>objects</code>
	 *        is greater than this limit, then <code>...</code> will be added after the maximum element
	 * @see CollectionUtil#getArrayAsString
	 */
	public static String getCollectionAsString(Collection<?> objects, int maxElements) {
		if (objects == null) {
			objects = Collections.EMPTY_LIST;
		}
		return getArrayAsString(objects.toArray(), maxElements);
	}
	
	/**
	 * Parses the comma separated elements between the first <code>[</code> and the first <code>]</code>
	 * of a collection's string representation and adds them, trimmed, to <code>values</code>.
	 */
	public static Collection<String> parseCollectionToString(String toString, Collection<String> values) {
		// Only the first '[' and the first ']' are used, so nested collections or elements
		// containing brackets or commas are not split correctly. Without both brackets, values is
		// returned unchanged.
		int pos = toString.indexOf("[");
		int pos1 = toString.indexOf("]");
		if (values == null) {
			values = new ArrayList<String>();
		}
		if (pos >= 0 && pos1 >= 0) {
			toString = toString.substring(pos+1, pos1);
			// StringTokenizer skips empty tokens, so "[a,,b]" yields [a, b]. An element of only
			// spaces still yields "".
			StringTokenizer tokenizer = new StringTokenizer(toString,",");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				values.add(token.trim());
			}
			return values;
		}
		return values;
	}
	
	/**
	 * Stateful filter that counts convert calls, so it depends on being called exactly once per
	 * source element, in array order. A fresh instance is needed for each pass.
	 */
	private static class RemoveByIndexConverter<T> implements ObjectConverter<T, T> {
		// Index to go through
		private int index = 0;
		// Do not transfer these element indices
		private Collection<Integer> indicesToRemove = new HashSet<Integer>();
		
		public RemoveByIndexConverter(Integer[] indices){
			indicesToRemove.addAll(Arrays.asList(indices));
		}

		public T convert(T source) {
			T ret = null;
			// Returning null marks an element for removal. Because the caller drops nulls, null
			// elements already in the source are dropped too.
			if(!indicesToRemove.contains(new Integer(index))){
				ret = source;
			}
			index++;
			return ret;
		}
	} 
	
	/**
	 * Method to remove elements from an array by index. If a passed index exceeds the index range, then currently
	 * no exception is thrown.
	 */
	public static <T, U extends T> U[] removeFromArrayByIndex(T[] source, Integer[] indices,  Class<U> arrayElementClass) {
		arrayElementClass = getArrayElementClass(arrayElementClass, source);
		if (source == null) {
			source = ReflectionUtil.newArray(arrayElementClass, 0);
		}
		if (indices == null) {
			indices = new Integer[0];
		}
		// Fake converter as an index filter
		Collection<T> c = addToCollection(new ArrayList<T>(), source, false, new RemoveByIndexConverter(indices), true);
		return convertToArray(c, arrayElementClass, false);
	}

	/**
	 * Method to remove elements from an array by index. If a passed index exceeds the index range, then currently
	 * no exception is thrown.
	 */
	public static <T, U extends T> U[] removeFromArrayByIndex(T[] source, int index, Class<U> arrayElementClass) {
		return removeFromArrayByIndex(source, new Integer[] { new Integer(index) }, arrayElementClass);
	}
	
	/**
	 * Method to remove an element from an array. This method uses equals() to decide which elements to remove.
	 * @param source The original array, must not be <code>null</code>
	 */
	public static <T, U extends T> U[] removeFromArray(T[] source, T elementToRemove, Class<U> arrayElementClass) {
		arrayElementClass = getArrayElementClass(arrayElementClass, source);
		T[] arrayToRemove = ReflectionUtil.newArray(arrayElementClass, 1);
		// A null element to remove is dropped by the set-building step, but nulls in the source
		// are removed anyway.
		arrayToRemove[0] = elementToRemove;
		return removeFromArray(source, arrayToRemove, arrayElementClass);
	}
	
	/**
	 * Determines the element class and the dimensions of an object array.
	 * 
	 * @param array The array you're interested in, must not be <code>null</code>
	 * @return element class and dimensions of that array
	 */
	public static <T> ObjectArrayClass<T> getObjectArrayClass(T[] array) {
		// JVM array class names look like "[[Ljava.lang.String;": one '[' per dimension, then 'L',
		// the class name and ';'.
		String arrayClassName = array.getClass().getName();
		int dim = 0;
		while ("[".equals(arrayClassName.substring(dim, dim+1))) {
			dim++;
		}
		String elementClassName = null;
		if (dim > 0) {
			String prefix = arrayClassName.substring(dim, dim+1);
			switch (prefix.charAt(0)) {
			// Strips the leading 'L' and the trailing ';'. Primitive element codes such as 'I'
			// fall to the default branch.
			case 'L' : elementClassName = arrayClassName.substring(dim+1, arrayClassName.length() - 1); break;
			default: throw new UnsupportedOperationException("Can only determine class of arrays with element type Object, no primitives are supported");
			}
		}
		int[] dimensions = new int[dim];
		Object[] array1 = (Object[])array;
		// Dimensions are read from the first element at each level. If a level is empty, the
		// deeper entries stay 0. Example: a String[3][2] gives {3, 2}.
		for (int i = 0; i < dimensions.length; i++) {
			dimensions[i] = array1.length;
			if (i < dimensions.length - 1) {
				if (array1.length == 0) { // Nothing any more to extract from
					break;
				} else {
					array1 = (Object[])array1[0];
				}
			}
		}
		Class<T> elementClass = getClassForName(elementClassName, true, array);
		return new ObjectArrayClass<T>(elementClass, dimensions);
	}

	private static <T> Class<T> getClassForName(String elementClassName, boolean flag, T[] array) {
		try {
			// Loads with the array's own class loader, so the element class resolves the same way
			// it did for the array. The true flag initialises the class.
			return (Class<T>)Class.forName(elementClassName, flag, array.getClass().getClassLoader());
		} catch (ClassNotFoundException e){
			throw new AssertionFailedException("Can not load class " + elementClassName + " using classLoader " + (array.getClass().getClassLoader()), e);
		}
	}
	
	/**
	 * Breaks up an array (of same-class objects) into several arrays, each of which cannot exceed
	 * <code>maxArraySize</code> objects.
	 * @param sourceArray array to break up into smaller pieces
	 * @param maxArraySize maximum array size, <code>0 < maxArraySize</code>
	 */
	public static <T> Object[] breakUpArray(T[] sourceArray, int maxArraySize) {
		if (sourceArray == null) {
			return null;
		}
		ObjectArrayClass<T> oac = getObjectArrayClass(sourceArray);
		int sourceArraySize = sourceArray.length;
		int accumulatedCount = 0;
		int[] dimensions = oac.getDimensions();
		// Start breakup operation
		int numberOfSubArrays = sourceArraySize / maxArraySize; // Number of "full" arrays
		if (sourceArraySize % maxArraySize != 0)
			numberOfSubArrays++;
		Object[] ret = new Object[numberOfSubArrays];
		for (int j = 0; j < numberOfSubArrays; j++) {
			// Maintain same dimension for all sub-arrays except last one and set
			dimensions[0] = Math.min(sourceArraySize - accumulatedCount, maxArraySize);
			// Array.newInstance with all dimensions preallocates inner arrays, which the copy loop
			// below then replaces with the source's own elements.
			Object[] subArray = (Object[])Array.newInstance(oac.getElementClass(), dimensions);
			for (int k = 0; k < maxArraySize && accumulatedCount < sourceArraySize; k++, accumulatedCount++) {
				subArray[k] = sourceArray[accumulatedCount];
			}
			ret[j] = subArray;
		}
		return ret;
	}
	
	/* hashCode and equals implementation methods */
	
	public static int orderedCollectionHashCode(Collection<?> c, boolean treatNullAsEmpty) {
		// With treatNullAsEmpty, a null collection hashes like an empty one (17).
		if (treatNullAsEmpty && c == null) {
			c = Collections.EMPTY_LIST;
		}
		int hashCode = 0;
		if (c != null) {
			// An empty collection hashes to 17 while a null one hashes to 0 unless
			// treatNullAsEmpty is set, so the two stay distinguishable.
			hashCode = 17;
			for(Object o : c) {
				// Order-sensitive. Example: one element with hash 5 gives 37 * 17 + 5 = 634. Null
				// elements contribute 0.
				hashCode = 37 * hashCode + (o == null ? 0 : o.hashCode());
			}
		}
		return hashCode;
	}
	
	public static int unorderedCollectionHashCode(Collection<?> c, boolean treatNullAsEmpty) {
		if (treatNullAsEmpty && c == null) {
			c = Collections.EMPTY_LIST;
		}
		int hashCode = 0;
		if (c != null) {
			hashCode = 17;
			for(Object o : c) {
				if (o != null) {
					// Addition is commutative, so element order does not change the result.
					hashCode += o.hashCode();
				}
			}
		}
		return hashCode;
	}
	
	public static <A, B> boolean orderedCollectionEquals(Collection<A> c1, Collection<B> c2, boolean treatNullAsEmpty) {
		// With treatNullAsEmpty, null equals empty. Otherwise null equals only null.
		if (treatNullAsEmpty) {
			if (c1 == null) {
				c1 = Collections.emptyList();
			}
			if (c2 == null) {
				c2 = Collections.emptyList();
			}
		}
		if (c1 == null) {
			return c2 == null;
		} else if (c2 == null) {
			return false;
		}
		
		// Equal sizes let the loop below call it2.next() without checking hasNext.
		if (c1.size() != c2.size()) {
			return false;
		}
		
		// Compare values one by one
		Iterator<A> it1 = c1.iterator();
		Iterator<B> it2 = c2.iterator();
		while(it1.hasNext()) { // Already checked that both collections are of same size
			A o1 = it1.next();
			B o2 = it2.next();
			if (o1 == null) {
				if (o2 != null) {
					return false; // Different values
				}
			} else {
				if (!o1.equals(o2)) {
					return false; // Different values
				}
			}
		}
		return true;
	}
	
	public static <A, B> boolean unorderedCollectionEquals(Collection<A> c1, Collection<B> c2, boolean treatNullAsEmpty) {
		if (treatNullAsEmpty) {
			if (c1 == null) {
				c1 = Collections.emptyList();
			}
			if (c2 == null) {
				c2 = Collections.emptyList();
			}
		}
		if (c1 == null) {
			return c2 == null;
		} else if (c2 == null) {
			return false;
		}
		
		if (c1.size() != c2.size()) {
			return false;
		}
		
		// Test the elements simply if both have the same number of elements
		return equalElementCounts(c1, c2);
	}
	
	public static int orderedArrayHashCode(Object[] c, boolean treatNullAsEmpty) {
		if (treatNullAsEmpty && c == null) {
			c = new Object[0];
		}
		int hashCode = 0;
		if (c != null) {
			hashCode = 17;
			for(int i = 0; i < c.length; i++) {
				Object o = c[i];
				// Same formula as orderedCollectionHashCode, so a list and an array with equal
				// elements hash alike.
				hashCode = 37 * hashCode + (o == null ? 0 : o.hashCode());
			}
		}
		return hashCode;
	}
	
	public static int unorderedArrayHashCode(Object[] c, boolean treatNullAsEmpty) {
		if (treatNullAsEmpty && c == null) {
			c = new Object[0];
		}
		int hashCode = 0;
		if (c != null) {
			hashCode = 17;
			for(int i = 0; i < c.length; i++) {
				Object o = c[i];
				if (o != null) {
					hashCode += o.hashCode();
				}
			}
		}
		return hashCode;
	}
	
	public static boolean orderedArrayEquals(Object[] c1, Object[] c2, boolean treatNullAsEmpty) {
		if (treatNullAsEmpty) {
			if (c1 == null) {
				c1 = new Object[0];
			}
			if (c2 == null) {
				c2 = new Object[0];
			}
		}
		if (c1 == null) {
			return c2 == null;
		} else if (c2 == null) {
			return false;
		}
		
		// After the length check, c2[i] is always in range.
		if (c1.length != c2.length) {
			return false;
		}
		
		// Compare values one by one
		for(int i = 0; i < c1.length; i++) { // Already checked that both collections are of same size
			Object o1 = c1[i];
			Object o2 = c2[i];
			if (o1 == null) {
				if (o2 != null) {
					return false; // Different values
				}
			} else {
				if (!o1.equals(o2)) {
					return false; // Different values
				}
			}
		}
		return true;
	}
	
	public static boolean unorderedArrayEquals(Object[] c1, Object[] c2, boolean treatNullAsEmpty) {
		if (treatNullAsEmpty) {
			if (c1 == null) {
				c1 = new Object[0];
			}
			if (c2 == null) {
				c2 = new Object[0];
			}
		}
		if (c1 == null) {
			return c2 == null;
		} else if (c2 == null) {
			return false;
		}
		
		if (c1.length != c2.length) {
			return false;
		}
		
		// Test the elements simply if both have the same number of elements
		return equalElementCounts(Arrays.asList(c1), Arrays.asList(c2));
	}
	
	/**
	 * Compares two collections regardless of ordering, counting how often each element occurs.
	 */
	private static boolean equalElementCounts(Collection<?> c1, Collection<?> c2) {
		Collection<Object> remaining = new ArrayList<Object>(c1);
		for (Object o : c2) {
			if (!remaining.remove(o)) {
				return false;
			}
		}
		return remaining.isEmpty();
	}
	
	/**
	 * Utility method to get a sub-array from a full array.
	 * @param initial Initial array, possibly null
	 * @param first First index (inclusive) of initial to consider, first >= 0 && first <= last
	 * @param last Last index (exclusive) of initial to consider, last <= initial.length
	 * @return Returns the sub-array initial[first...last-1] or null if (initial == null)
	 */
	public static Object[] subArray(Object[] initial, int first, int last) {
		if (initial == null) {
			return null;
		}
		// first == last is allowed and yields an empty array. Example: first 1, last 3 copies
		// initial[1] and initial[2].
		if (first > last || first < 0 || last > initial.length) {
			throw new IllegalArgumentException("Invalid boundaries for output array: [" + first + "," + last + "]");
		}
		int resultSize = last - first;
		Object[] result = new Object[resultSize];
		for (int i = 0; i < resultSize; i++) {
			result[i] = initial[first + i];
		}
		return result;
	}
	
	public static double[] subArray(double[] initial, int first, int last) {
		if (initial == null) {
			return null;
		}
		// Same bounds rule as the Object[] variant.
		if (first > last || first < 0 || last > initial.length) {
			throw new IllegalArgumentException("Invalid boundaries for output array: [" + first + "," + last + "]");
		}
		int resultSize = last - first;
		double[] result = new double[resultSize];
		for (int i = 0; i < resultSize; i++) {
			result[i] = initial[first + i];
		}
		return result;
	}
	
	public static long[] subArray(long[] initial, int first, int last) {
		if (initial == null) {
			return null;
		}
		// Same bounds rule as the Object[] variant.
		if (first > last || first < 0 || last > initial.length) {
			throw new IllegalArgumentException("Invalid boundaries for output array: [" + first + "," + last + "]");
		}
		int resultSize = last - first;
		long[] result = new long[resultSize];
		for (int i = 0; i < resultSize; i++) {
			result[i] = initial[first + i];
		}
		return result;
	}
	
	// Utility array type-safe methods
	private static <T> Class<T> getArrayElementClass(Class<T> arrayElementClass) {
		// A null class defaults to Object, so the result is an Object[].
		if (arrayElementClass == null) {
			return (Class<T>)Object.class;
		} else {
			return arrayElementClass;
		}
	}
	
	/**
	 * An explicit class always wins over the array's runtime element class.
	 */
	private static <T, U extends T> Class<U> getArrayElementClass(Class<U> arrayElementClass, T[] array) {
		if (arrayElementClass == null && array != null) {
			return (Class<U>)getObjectArrayClass(array).getElementClass();
		} else {
			return arrayElementClass;
		}
	}
	
	/**
	 * The element class comes from the first non-null array. If both arrays and the class are
	 * null, null is returned.
	 */
	private static <T, U extends T> Class<U> getArrayElementClass(Class<U> arrayElementClass, T[] array1, T[] array2) {
		if (arrayElementClass == null) {
			if (array1 != null) {
				return (Class<U>)getObjectArrayClass(array1).getElementClass();
			} else if (array2 != null) {
				return (Class<U>)getObjectArrayClass(array2).getElementClass();
			}
		}
		return arrayElementClass;
	}
}
