// Stand-in for com.sd.core.common.CacheManager (vendor library com.sd.core, not available).
package com.sd.core.common;

import android.app.AppGlobals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Serialized objects kept as files in the application's cache directory, one file a key. */
public class CacheManager {

    private static File file(String key) {
        File dir = new File(AppGlobals.getInitialApplication().getCacheDir(), "sdcore_cache");
        dir.mkdirs();
        return new File(dir, key);
    }

    public static Object readObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeObject(Object obj, String key) {
        if (!(obj instanceof Serializable)) {
            return false;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void clearCache(String key) {
        file(key).delete();
    }
}
