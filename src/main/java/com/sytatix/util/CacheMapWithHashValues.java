package com.sytatix.util;

import com.sytatix.util.interfaces.CacheMapModificationListener;

import java.util.Map;

/**
 * Similar to the CacheMap, except that every time a value is put into the CacheMap, the hashCode of the value
 * is also put into a corresponding CacheMap (with the same max size), which maps from the key to the hashCode
 * of the value that was put into the CacheMap under that key.
 *
 * @param <K> key
 * @param <V> value
 */
public class CacheMapWithHashValues<K, V> extends CacheMap<K, V> {
   private CacheMap<K, Integer> hashCodeMap;

   /** Create a map whose hash code map uses the same size and load settings */
   public CacheMapWithHashValues(final int maxObjects, final float minFreeMemfraction) {
      super(maxObjects, minFreeMemfraction);
      hashCodeMap = new CacheMap<K, Integer>(maxObjects, minFreeMemfraction);
      addListeners();
   }
   /** Create a map whose hash code map uses the same size */
   public CacheMapWithHashValues(final int maxObjects) {
      super(maxObjects);
      hashCodeMap = new CacheMap<K, Integer>(maxObjects);
      addListeners();
   }

   public CacheMapWithHashValues() {
      hashCodeMap = new CacheMap<K, Integer>();
      addListeners();
   }

   private void addListeners() {
      // Make sure to remove entries from the hashCodeMap cache when an entry is removed elsewhere
      addListener(new CacheMapModificationListener() {
         public void entryRemoved(Object key, Object value) {
            hashCodeMap.remove(key);
         }
         public void entryAdded(Object key, Object value) {}
      });
   }

   public synchronized V put(K key, V value) {
      V val = super.put(key, value);
      hashCodeMap.put(key, value.hashCode());
      return val;
   }

   public synchronized V remove(final Object key) {
      V value = super.remove(key);
      hashCodeMap.remove(key);
      return value;
   }

   public synchronized void clear() {
      super.clear();
      hashCodeMap.clear();
   }

   public Map<K, Integer> getHashCodeMap() {
      return hashCodeMap;
   }
}
