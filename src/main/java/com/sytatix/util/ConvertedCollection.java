package com.sytatix.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * Conversion in-place view on a collection.
 * This will convert every element in its collection through the use of an ObjectConverter
 * The ObjectConverter can convert from input type to an output type
 */
public class ConvertedCollection<In, Out> extends LensCollection<In, Out> {

   private final ObjectConverter<In, Out> converter;

   public ConvertedCollection(Collection<In> source, ObjectConverter<In, Out> converter) {
      super(source);
      this.converter = converter;
   }

   public Object[] toArray() {
      ObjectConverter<In, Object> objectConverter = new ObjectConverter<In, Object>() {
         public Object convert(In source) {
            if (converter == null) return source;
            return converter.convert(source);
         }
      };
      return CollectionUtil.convertToArray(coll, Object.class, objectConverter, false);
   }

   public Iterator<Out> iterator() {
      return new FilteredIterator(coll.iterator());

   }

   private class FilteredIterator extends AbstractFilteredIterator {

      private FilteredIterator(Iterator<In> iterator) {
         super(iterator);
      }

      protected Out filterObject(In o) {
         return ConvertedCollection.this.converter == null ? (Out) o : ConvertedCollection.this.converter.convert(o);
      }
   }
}
