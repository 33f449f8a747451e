// Stand-in for com.sd.core.common.LruCacheManager (vendor library com.sd.core, not available).
package com.sd.core.common;

import android.util.LruCache;

/** Process-wide in-memory cache of objects by key. */
public class LruCacheManager {

    private static final LruCacheManager INSTANCE = new LruCacheManager();
    private final LruCache<String, Object> mCache = new LruCache<String, Object>(100);

    public static LruCacheManager getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return mCache.get(key);
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            mCache.put(key, value);
        }
    }

    public void remove(String key) {
        mCache.remove(key);
    }

    public void evictAll() {
        mCache.evictAll();
    }
}
