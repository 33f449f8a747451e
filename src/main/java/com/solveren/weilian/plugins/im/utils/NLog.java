/*
 * Logs through android.util.Log behind one static flag. The flag starts true and gates every call
 * in the process.
 */
package com.solveren.weilian.plugins.im.utils;

import android.util.Log;

/**
 * 日志工具，setDebug(false) 时不输出
 */
public class NLog {

    private static boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void e(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
