// Stand-in for com.sd.core.common.PreferencesManager (vendor library com.sd.core, not available).
package com.sd.core.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    private static PreferencesManager sInstance;
    private final SharedPreferences mPrefs;

    private PreferencesManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("sdcore_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
        return sInstance;
    }

    public void put(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean get(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }
}
