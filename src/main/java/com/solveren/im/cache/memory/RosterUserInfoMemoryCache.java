/*
 * Keeps a shared in-memory map from key strings to user-info records, served by the instance that
 * getInstance returns. Unlike RosterMemoryCache, it stores and returns values as given and never
 * refreshes them from the presence or vCard caches.
 */
package com.solveren.im.cache.memory;

import com.solveren.im.entry.SEIMUserInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RosterUserInfoMemoryCache implements MemoryCacheAware<String, SEIMUserInfo> {

	private static RosterUserInfoMemoryCache rosterMemoryCache = new RosterUserInfoMemoryCache();
	private Map<String, SEIMUserInfo> rosterUserMap = Collections
			.synchronizedMap(new HashMap<String, SEIMUserInfo>());

	public static synchronized RosterUserInfoMemoryCache getInstance() {
		return rosterMemoryCache;
	}

	@Override
	public boolean put(String key, SEIMUserInfo value) {
			rosterUserMap.put(key, value);
		return true;
	}

	@Override
	public SEIMUserInfo get(String key) {
			return rosterUserMap.get(key);
	}

	@Override
	public void remove(String key) {
			if (rosterUserMap.containsKey(key)) {
				rosterUserMap.remove(key);
		}
	}

	@Override
	public Collection<String> keys() {
			// The key set is copied under the map's own lock, since iterating a synchronized map's
			// view requires it; callers get a snapshot that later puts and removes do not change.
			synchronized (rosterUserMap) {
				return new HashSet<String>(rosterUserMap.keySet());
			}
	}

	@Override
	public void clear() {
			rosterUserMap.clear();
	}

}
