/*
 * Holds one shared in-memory map from key strings to presence records, served by the instance that
 * getInstance returns. RosterMemoryCache looks records up here by user JID when it refreshes
 * contact presence and online counts.
 */
package com.solveren.im.cache.memory;

import com.solveren.im.entry.SEIMPresence;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PresenceMemoryCache implements MemoryCacheAware<String, SEIMPresence> {

	/**
	 * Built eagerly when the class loads, so getInstance always returns this same non-null
	 * instance.
	 */
	private static PresenceMemoryCache presenceMemoryCache = new PresenceMemoryCache();
	private Map<String, SEIMPresence> presenceMap = Collections
			.synchronizedMap(new HashMap<String, SEIMPresence>());

	public static synchronized PresenceMemoryCache getInstance() {
		return presenceMemoryCache;
	}

	@Override
	public boolean put(String key, SEIMPresence value) {
			presenceMap.put(key, value);
		return false;
	}

	@Override
	public SEIMPresence get(String key) {
			return presenceMap.get(key);
	}

	@Override
	public void remove(String key) {
			if (presenceMap.containsKey(key)) {
				presenceMap.remove(key);
		}
	}

	@Override
	public Collection<String> keys() {
			// Iterating a synchronized map's key set requires holding the map's own lock; copying
			// under it gives callers a snapshot they can loop over while other threads keep
			// writing.
			synchronized (presenceMap) {
				return new HashSet<String>(presenceMap.keySet());
			}
	}

	@Override
	public void clear() {
			presenceMap.clear();
	}

}
