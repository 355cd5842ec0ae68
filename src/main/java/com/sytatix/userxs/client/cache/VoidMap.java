package com.sytatix.userxs.client.cache;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * A map that stores nothing: the caches use it when their size is set to 0.
 */
public class VoidMap<K, V> extends AbstractMap<K, V> {

	/**
	 * Drops the entry.
	 * @return null, as nothing was stored under the key
	 */
	@Override
	public V put(K key, V value) {
		return null;
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return Collections.emptySet();
	}
}
