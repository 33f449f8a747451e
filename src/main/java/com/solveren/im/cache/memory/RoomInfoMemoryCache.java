/*
 * Keeps a shared in-memory map from key strings to room-info records behind the eagerly created
 * instance that getInstance returns. Single reads and writes are made thread-safe by the
 * synchronized map wrapper.
 */
package com.solveren.im.cache.memory;

import com.solveren.im.entry.SEIMRoomInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RoomInfoMemoryCache implements MemoryCacheAware<String, SEIMRoomInfo> {

	private static RoomInfoMemoryCache roomInfoMemoryCache = new RoomInfoMemoryCache();
	private Map<String, SEIMRoomInfo> roomInfoMap = Collections
			.synchronizedMap(new HashMap<String, SEIMRoomInfo>());

	public static synchronized RoomInfoMemoryCache getInstance() {
		return roomInfoMemoryCache;
	}

	@Override
	public boolean put(String key, SEIMRoomInfo value) {
			roomInfoMap.put(key, value);
		return true;
	}

	@Override
	public SEIMRoomInfo get(String key) {
			return roomInfoMap.get(key);
	}

	@Override
	public void remove(String key) {
			if (roomInfoMap.containsKey(key)) {
				roomInfoMap.remove(key);
		}
	}

	@Override
	public Collection<String> keys() {
			// The copy is made while holding the map's lock, as iterating a synchronized map's key
			// set requires; the returned set does not track later changes to the map.
			synchronized (roomInfoMap) {
				return new HashSet<String>(roomInfoMap.keySet());
			}
	}

	@Override
	public void clear() {
			roomInfoMap.clear();
	}

}
