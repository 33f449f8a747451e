// Stand-in for com.sd.core.utils.NToast (vendor library com.sd.core, not available); hands on to the IM plug-in's NToast.
package com.sd.core.utils;

import android.content.Context;

public class NToast {

    public static void shortToast(Context context, int resId) {
        com.solveren.weilian.plugins.im.utils.NToast.shortToast(context, resId);
    }

    public static void shortToast(Context context, String text) {
        com.solveren.weilian.plugins.im.utils.NToast.shortToast(context, text);
    }

    public static void longToast(Context context, int resId) {
        com.solveren.weilian.plugins.im.utils.NToast.longToast(context, resId);
    }

    public static void longToast(Context context, String text) {
        com.solveren.weilian.plugins.im.utils.NToast.longToast(context, text);
    }

    public static void showToast(Context context, String text, int duration) {
        com.solveren.weilian.plugins.im.utils.NToast.showToast(context, text, duration);
    }
}
