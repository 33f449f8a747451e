/*
 * Looks up a contact's remark name by user JID in the IM SDK roster and optionally writes it into
 * a TextView. A single shared instance is created by the nested Holder class when that class is
 * first loaded.
 */
package com.solveren.weilian.demo.control;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.solveren.im.SEIMSdk;

public class RemarkManager {
    private static final String TAG = RemarkManager.class.getSimpleName();

    private RemarkManager() {
    }

    public static RemarkManager getInstance() {
        return RemarkManager.Holder.instance;
    }

    public void remarkLoad(String userJid, TextView textView) {
        if (TextUtils.isEmpty(userJid) || textView == null) {
            Log.e(TAG, "userJid or textView is null.....");
            return;
        }
        String remarkName = SEIMSdk.getInstance().getRosterEntryName(userJid);
        // An empty or missing remark leaves the TextView's current text unchanged, so callers can
        // pre-fill a fallback name.
        if (!TextUtils.isEmpty(remarkName)) {
            textView.setText(remarkName);
        }
    }
    public void remarkLoad(String userJid, TextView textView,String expandStr) {
        if (TextUtils.isEmpty(userJid) || textView == null) {
            Log.e(TAG, "userJid or textView is null.....");
            return;
        }
        String remarkName = SEIMSdk.getInstance().getRosterEntryName(userJid);
        if (!TextUtils.isEmpty(remarkName)) {
            // The suffix is added only when a remark exists.
            textView.setText(remarkName + expandStr);
        }
    }

    /**
     * Unlike remarkLoad, this makes no check on userJid before calling the SDK.
     */
    public String getRemark(String userJid) {
        return SEIMSdk.getInstance().getRosterEntryName(userJid);
    }

    public static class Holder {
        public static RemarkManager instance = new RemarkManager();
    }
}
