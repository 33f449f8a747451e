/*
 * Sends debug messages to Log.d, with one constant switch gating them for all callers.
 */
package com.solveren.weilian;

import android.util.Log;

/**
 * @ClassName: AppLog
 * @Description: App 日志，统一管理日志开关
 */
public class AppLog {

    public static final boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
