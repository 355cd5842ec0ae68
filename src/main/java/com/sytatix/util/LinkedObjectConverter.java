package com.sytatix.util;

import java.util.Iterator;
import java.util.List;

/** Object converter that is constructed from a list of ObjectConverters; the output of object converter i is input for converter i+1 */
public class LinkedObjectConverter<In, Out> implements ObjectConverter<In, Out> {
   private final List<ObjectConverter> converters;

   public LinkedObjectConverter(final List<ObjectConverter> converters) {
      this.converters = converters;
   }

   public Out convert(final In source) {
      Object o = source;
      for (Iterator<ObjectConverter> iterator = converters.iterator(); o != null && iterator.hasNext(); ) {
         ObjectConverter converter = iterator.next();
         o = converter.convert(o);
      }
      return (Out)o;
   }
}
