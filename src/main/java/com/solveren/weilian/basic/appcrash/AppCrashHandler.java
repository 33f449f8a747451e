/*
 * Catches uncaught exceptions on every thread, logs the stack trace and hands crash details to an
 * optional listener. It then passes the exception to the handler that was installed before it.
 * Building the instance installs it, so the first getInstance call is what turns it on.
 */
package com.solveren.weilian.basic.appcrash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

/**
 * 全局未捕获异常处理: 收集崩溃信息交给监听器,再交还系统默认处理
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = AppCrashHandler.class.getSimpleName();
    private static AppCrashHandler instance;
    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private APPOnCrashListener mOnCrashListener;

    /**
     * Saves the current default handler before replacing it; this order lets uncaughtException
     * forward to the previous one.
     */
    private AppCrashHandler(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and do not
     * install it again.
     */
    public static synchronized AppCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AppCrashHandler(context);
        }
        return instance;
    }

    public void setOnCrashListener(APPOnCrashListener listener) {
        mOnCrashListener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The trace is rendered once and used both for the log and for the listener's data.
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        Log.e(TAG, writer.toString());
        if (mOnCrashListener != null) {
            // Keys are model, sdk (the API level as text) and stackTrace.
            Properties pp = new Properties();
            pp.setProperty("model", String.valueOf(Build.MODEL));
            pp.setProperty("sdk", String.valueOf(Build.VERSION.SDK_INT));
            pp.setProperty("stackTrace", writer.toString());
            // The post comes before the dialog, and both run on the crashing thread before the
            // previous handler gets the exception.
            mOnCrashListener.onCrashPost(pp);
            mOnCrashListener.onCrashDialog(mContext);
        }
        // If no handler was installed before this one, nothing more runs here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
