package com.solveren.im.cache.memory;

import java.util.Collection;

/**
 * Common contract for the in-memory caches; each implementation below is a process-wide singleton
 * backed by a synchronized map.
 */
public interface MemoryCacheAware<K, V> {

	/**
	 * Puts value into cache by key
	 * 
	 * @return <b>true</b> - if value was put into cache successfully, <b>false</b> - if value was <b>not</b> put into
	 *         cache
	 */
	boolean put(K key, V value);

	/**
	 * Returns the value stored for the key, or null when no entry exists.
	 */
	V get(K key);

	/** Removes item by key */
	void remove(K key);

	/** Returns all keys of cache */
	Collection<K> keys();

	/** Remove all items from cache */
	void clear();

}
