// Stand-in for ShareSDK's ShareSDK: hands out one Platform per name, keeps the platforms' developer
// info, and records every share (getShareRecords) instead of posting it to the network.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<String, HashMap<String, Object>>();
    static final List<HashMap<String, Object>> shares = new ArrayList<HashMap<String, Object>>();

    /** The stand-in reaches no ShareSDK server, so the app key is not needed. */
    public static void initSDK(Context context, String appKey) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(context.getApplicationContext(), name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        devInfos.put(name, info);
    }

    /** What was shared, in order: each share's parameters plus "platform" (its name). */
    public static synchronized List<HashMap<String, Object>> getShareRecords() {
        return new ArrayList<HashMap<String, Object>>(shares);
    }
}
