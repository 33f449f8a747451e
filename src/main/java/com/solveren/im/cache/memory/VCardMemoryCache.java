/*
 * Holds cached vCards by key in a shared synchronized map. RosterMemoryCache reads them by user
 * JID to attach a card to each member and to choose a display name from nickName or firstName.
 */
package com.solveren.im.cache.memory;

import com.solveren.im.entry.SEIMVCard;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class VCardMemoryCache implements MemoryCacheAware<String, SEIMVCard> {

	private static VCardMemoryCache vcardMemoryCache = new VCardMemoryCache();
	private Map<String, SEIMVCard> vcardMap = Collections
			.synchronizedMap(new HashMap<String, SEIMVCard>());

	public static synchronized VCardMemoryCache getInstance() {
		return vcardMemoryCache;
	}

	@Override
	public boolean put(String key, SEIMVCard value) {
			vcardMap.put(key, value);
		return true;
	}

	@Override
	public SEIMVCard get(String key) {
			return vcardMap.get(key);
	}

	@Override
	public void remove(String key) {
			if (vcardMap.containsKey(key)) {
				vcardMap.remove(key);
		}
	}

	@Override
	public Collection<String> keys() {
			// Copied under the map's lock, as iterating a synchronized map's key set requires, so
			// callers may loop over the result freely.
			synchronized (vcardMap) {
				return new HashSet<String>(vcardMap.keySet());
			}
	}

	/**
	 * Unlike get(key) != null, this is true for a key stored with a null card, since HashMap
	 * accepts null values.
	 */
	public boolean containsKey(String key){
		return vcardMap.containsKey(key);
	}

	@Override
	public void clear() {
			vcardMap.clear();
	}

}
