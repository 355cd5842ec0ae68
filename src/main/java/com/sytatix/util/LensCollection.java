/*
 * Base for read-only views over a source collection. Subclasses supply an iterator whose
 * AbstractFilteredIterator maps each source element through filterObject and skips the ones mapped
 * to null. size and isEmpty are computed by walking that iterator, so size costs a full pass. All
 * mutators and the contains methods throw UnsupportedOperationException.
 */
package com.sytatix.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The Lens-collection is a base class for implementing an observed source collection
 * using a lens-pattern.
 * Only observation of the inner collection is allowed through iteration and modification is not allowed.
 */
public abstract class LensCollection<In,Out> implements  Collection<Out> {

  protected Collection<In> coll;

  /**
   * A null source is rejected up front, so every later iteration can assume coll is non-null.
   */
  public LensCollection(Collection<In> source) throws NullPointerException {
    if (source==null) {
      throw new NullPointerException();
    }
    this.coll = source;
  }

  public int size() {
    int count = 0;
    Iterator<Out> i = iterator();
    while (i.hasNext()) {
      i.next();
      count++;
    }
    return count;
  }

  private static final String noModifyMessage = "Modification of the inner collection is not allowed";

  public void clear() {
    throw new UnsupportedOperationException(noModifyMessage);
  }

  public boolean isEmpty() {
    if (iterator().hasNext()) {
      return false;
    }
    return true;
  }

  public abstract Object[] toArray();

  private static final String noObserveMessage = "Observation of the inner collection is only allowed through the iterator";

  public boolean contains(Object o) {
    throw new UnsupportedOperationException(noObserveMessage);
  }

  public boolean remove(Object o) {
    throw new UnsupportedOperationException(noModifyMessage);
  }

  public boolean add(Object o) {
    throw new UnsupportedOperationException(noModifyMessage);
  }

  public boolean addAll(Collection<? extends Out> c) {
    throw new UnsupportedOperationException(noModifyMessage);
  }

  public boolean containsAll(Collection<?> c) {
    throw new UnsupportedOperationException(noObserveMessage);
  }

  public boolean removeAll(Collection<?> c) {
    throw new UnsupportedOperationException(noModifyMessage);
  }

  public boolean retainAll(Collection<?> c) {
    throw new UnsupportedOperationException(noModifyMessage);
  }

  public abstract Iterator<Out> iterator();

  public <T> T[] toArray(T[] a) {
    T[] array = (T[]) toArray();
    // If a is too small, a new array of a's runtime type is returned; otherwise the elements are
    // copied into a, and any slots past them are left unchanged, with no null marker.
    if (a.length < array.length) {
      return (T[]) Arrays.copyOf(array, array.length, a.getClass());
    }
    int length = Math.min(a.length,array.length);
    for ( int i=0;i<length;i++ ) {
      a[i]=array[i];
    }
    return a;
  }

  protected abstract class AbstractFilteredIterator implements Iterator<Out> {

    private Iterator<In> it;
    /**
     * Holds the source element found by hasNext, not its converted form; null means nothing is
     * buffered.
     */
    private In nextElement = null;

    protected AbstractFilteredIterator(Iterator<In> it) {
      this.it=it;
    }

    protected abstract Out filterObject(In element);

    public void remove() {
      throw new UnsupportedOperationException("Remove operation not supported for filtered iterator");
    }

    public boolean hasNext() {
      if (nextElement!=null) {
        return true;
      }

      while (it.hasNext()) {
        In o = it.next();

        Out convertedObj =filterObject(o);
        if (convertedObj != null) {
          // The raw element is stored and filterObject runs again in next, so the filter or
          // converter is called twice for each element returned.
          nextElement=o;
          return true;
        }
      }

      return false;
    }

    public Out next() {
      if (nextElement==null && !hasNext()) { //note (!hasNext()) will set nextElement if any
        throw new NoSuchElementException();
      }

      In o = nextElement;
      // Clearing the buffer makes the following hasNext advance the source iterator.
      nextElement=null;
      return filterObject(o);
    }
  }

}
