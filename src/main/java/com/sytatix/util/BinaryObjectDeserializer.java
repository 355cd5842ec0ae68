/*
 * Reads Java-serialized objects from a stream, either one at a time or by draining the whole
 * stream into an array, optionally passing each object through a converter and dropping null
 * results.
 */
package com.sytatix.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;

public class BinaryObjectDeserializer implements ObjectDeserializer{

   private final ObjectInputStream in;

   public BinaryObjectDeserializer(InputStream is) throws IOException {
      in = new ObjectInputStream(is);
   }


   public Object readObject() throws IOException {
      try {
         return in.readObject();
      } catch (ClassNotFoundException e) {
         // ClassNotFoundException is rewrapped so callers only see IOException; only its text is
         // kept, not the cause.
         throw new IOException("Could not deserialize object: " + e);
      }
   }

   public Object[] readObjects() throws IOException {
      return readObjects(null);
   }

   /**
    * A null converter leaves objects unchanged, and any object the converter turns into null is
    * left out of the result.
    */
   public <Out> Object[] readObjects(ObjectConverter<Object, Out> converter) throws IOException {
      Collection<Object> objects = new ArrayList<Object>(1024);

      try {
         // The loop has no exit condition; the end of the stream is detected by the EOFException
         // that readObject throws.
         while(true) {
            Object object = readObject();

            //convert object
            if (converter != null) object = converter.convert(object);

            //add object unless null
            if (object != null) objects.add(object);
         }
      } catch (EOFException e) {
         // Both the normal and the failing path close the stream, so the instance cannot be read
         // again after readObjects finishes.
         close();
         return objects.toArray(new Object[objects.size()]);
      } catch (Throwable e) {
         close();
         throw e;
      }
   }


   public void close() throws IOException {
      in.close();
   }

}
