/*
 * Shows short or long toasts from a string or a string resource. All four shortcuts end in
 * showToast, which silently skips a null context or null text.
 */
package com.solveren.weilian.plugins.im.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class NToast {

    public static void shortToast(Context context, int resId) {
        // The resource is resolved before showToast runs, so the resource overloads need a
        // non-null context.
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void longToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void longToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String text, int duration) {
        if (context != null && text != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
