// Stand-in for com.sd.core.utils.NLog (vendor library com.sd.core, not available); hands on to the IM plug-in's NLog.
package com.sd.core.utils;

public class NLog {

    public static void setDebug(boolean debug) {
        com.solveren.weilian.plugins.im.utils.NLog.setDebug(debug);
    }

    public static void e(String tag, Object msg) {
        com.solveren.weilian.plugins.im.utils.NLog.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        com.solveren.weilian.plugins.im.utils.NLog.i(tag, String.valueOf(msg));
    }
}
