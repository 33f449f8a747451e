// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context for the
// stand-in's resource lookups (BitmapDescriptorFactory.fromResource).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
