/*
 * Read-only view over a source collection that yields only the elements an ObjectFilter accepts; a
 * null filter accepts every element.
 */
package com.sytatix.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * LensCollection with filter function.
 */
public class FilteredCollection<E> extends LensCollection<E,E> {

   private final ObjectFilter<E> filter;

   public FilteredCollection(Collection<E> source, ObjectFilter<E> filter) {
     super(source);
     this.filter=filter;
   }

  public Object[] toArray() {
    return CollectionUtil.convertToArray(this,Object.class,null,false);
  }

  public Iterator<E> iterator() {
     return new FilteredIterator(coll.iterator());
  }

  private class FilteredIterator extends AbstractFilteredIterator {
     private FilteredIterator(Iterator<E> iterator) {
        super(iterator);
     }

     /**
      * Returning null marks an element as rejected, so a null element in the source is always
      * skipped, even with a null filter.
      */
     protected E filterObject(E o) {
        return (filter==null||filter.accept(o)) ? o : null;
     }
  }

}
