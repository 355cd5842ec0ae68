package com.sytatix.util.interfaces;

/**
 * CacheModificationListener made specifically for cache map.
 * 
 */
public interface CacheMapModificationListener
{
	/**
	 * Called when an entry is added to a cache map. 
	 * 
	 * @param key
	 *            key of entry added
	 * @param value
	 *            Value of the entry added
	 */
	public void entryAdded(Object key, Object value);
	
	/**
	 * Called when an entry is removed from a cache map.
	 * 
	 * @param key
	 *            key of entry removed
	 * @param value
	 *            Value of the entry removed
	 */
	public void entryRemoved(Object key, Object value);
}
