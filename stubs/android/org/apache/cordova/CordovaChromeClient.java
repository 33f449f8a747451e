// Stand-in for Cordova 2.x's CordovaChromeClient: the page's bridge calls arrive as
// prompt(argsJson, "gap:" + JSON [service, action, callbackId, async]) and are run here.
package org.apache.cordova;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaChromeClient extends WebChromeClient {

    public CordovaChromeClient(CordovaInterface cordova) {
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (defaultValue == null || !defaultValue.startsWith("gap")) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        if (defaultValue.startsWith("gap:")) {
            try {
                JSONArray call = new JSONArray(defaultValue.substring(4));
                ((CordovaWebView) view).exec(call.getString(0), call.getString(1), call.getString(2), message);
            } catch (JSONException e) {
                // not a bridge call: answered empty like the other gap_* prompts
            }
        }
        // Always answers empty, unlike Cordova, which confirms with the string the plugin call
        // returns.
        result.confirm("");
        return true;
    }
}
