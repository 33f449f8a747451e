/*
 * Maps each string key to one string value in a shared synchronized map behind the eagerly created
 * instance. A put on an existing key replaces the earlier value, so each key holds at most one
 * value.
 */
package com.solveren.im.cache.memory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UserGroupMapCache implements MemoryCacheAware<String, String> {

	private static UserGroupMapCache userGroupMapCache = new UserGroupMapCache();
	private Map<String, String> userGroupMap = Collections
			.synchronizedMap(new HashMap<String, String>());

	public static synchronized UserGroupMapCache getInstance() {
		return userGroupMapCache;
	}

	@Override
	public boolean put(String key, String value) {
			userGroupMap.put(key, value);
		return false;
	}

	@Override
	public String get(String key) {
			return userGroupMap.get(key);
	}

	@Override
	public void remove(String key) {
			if (userGroupMap.containsKey(key)) {
				userGroupMap.remove(key);
		}
	}

	@Override
	public Collection<String> keys() {
			// Taking the map's lock while copying is what makes iterating its key set thread-safe;
			// the returned set is a detached snapshot.
			synchronized (userGroupMap) {
				return new HashSet<String>(userGroupMap.keySet());
			}
	}

	@Override
	public void clear() {
			userGroupMap.clear();
	}

}
