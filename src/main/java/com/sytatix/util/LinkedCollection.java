package com.sytatix.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A collection in which other collections can be linked.
 * linked collections cannot be null, as well as the collection of linked collections.
 * Adding or removing single items is not supported; clear() clears every linked collection.
 * Changes in linked collections are reflected in this collection, since the LinkedCollection
 * uses other collections as backend.
 */
public class LinkedCollection<E> implements Collection<E> {

   /** A reference to a collection which is used as source for this collection class */
   private final Collection<Collection<E>> subCollections;

   public LinkedCollection(Collection<Collection<E>> subCollections) {
      if (subCollections == null) {
         throw new NullPointerException("the specified subcollections cannot be null");
      }
      if (subCollections.contains(null)) {
         throw new NullPointerException("linked connections cannot contain null");
      }
      this.subCollections = subCollections;

   }

   public int size() {
      int size = 0;
      for (Collection<E> c : subCollections) {
         size += c.size();
         // in case the outer collection contains collections which aggregates to a huge collection
         // do a check on the size so we won't create a negative int
         if (size < 0) size = Integer.MAX_VALUE;
      }
      return size;
   }

   public void clear() {
      // narrow down the clear logic to clear on each collection
      for (Collection<E> c : subCollections) {
         c.clear();
      }
   }

   public boolean isEmpty() {
      for (Collection<E> c : subCollections) {
         if (!c.isEmpty()) return false;
      }
      return true;
   }

   public Object[] toArray() {
      Object[] ret = new Object[size()];
      return toArray(ret);
   }

   public boolean add(Object o) {
      throw new UnsupportedOperationException("No modification of collection supported");
   }

   public boolean contains(Object o) {
      for (Collection<E> c : subCollections) {
         if (c.contains(o)) return true;
      }
      return false;
   }

   public boolean remove(Object o) {
      throw new UnsupportedOperationException("No modification of collection supported");
   }

   public boolean addAll(Collection<? extends E> c) {
      throw new UnsupportedOperationException("No modification of collection supported");
   }

   public boolean containsAll(Collection<?> c) {
      throw new UnsupportedOperationException("ContainsAll not supported for linked collection");
   }

   public boolean removeAll(Collection<?> c) {
      throw new UnsupportedOperationException("No modification of collection supported");
   }

   public boolean retainAll(Collection<?> c) {
      throw new UnsupportedOperationException("No modification of collection supported");
   }

   public Iterator<E> iterator() {
      return new LinkedIterator();
   }

   public <T> T[] toArray(T[] a) {
      int size = size();
      // allocate a larger array when the given one cannot hold all elements
      if (a.length < size) {
         a = (T[]) Array.newInstance(a.getClass().getComponentType(), size);
      }
      int i = 0;
      Iterator<E> iterator = iterator();
      while (iterator.hasNext()) {
         a[i] = (T) iterator.next();
         i++;
      }
      return a;
   }

   private class LinkedIterator implements Iterator<E> {
      private final Iterator<Collection<E>> linkedCollectionIterator = subCollections.iterator();
      private Collection<E> currentCollection = null;
      private Iterator<E> currentIterator = null;

      public void remove() {
         throw new UnsupportedOperationException("No modification of collection supported");
      }

      private synchronized Iterator<E> getCurrentIterator() {
         // skip exhausted and empty collections
         while (currentCollection == null || !currentIterator.hasNext()) {
            if (!linkedCollectionIterator.hasNext()) return null;
            currentCollection = linkedCollectionIterator.next();
            currentIterator = currentCollection.iterator();
         }
         // this collection has iterator
         return currentIterator;
      }

      public boolean hasNext() {
         Iterator<E> it = getCurrentIterator();
         return hasNextImpl(it);
      }

      private boolean hasNextImpl(Iterator<E> it) {
         return it != null && it.hasNext();
      }

      public E next() {
         Iterator<E> it = getCurrentIterator();
         if (hasNextImpl(it)) {
            return it.next();
         } else {
            throw new NoSuchElementException();
         }
      }
   }
}
