// Stand-in for Cordova 2.x's CallbackContext: hands a plugin's result back to the page that
// called it, as cordova.callbackFromNative(callbackId, success, status, [message], false), once.
package org.apache.cordova.api;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

public class CallbackContext {

    /** Cordova's PluginResult statuses. */
    public static final int OK = 1, CLASS_NOT_FOUND = 2, INVALID_ACTION = 7, JSON_EXCEPTION = 8, ERROR = 9;

    private final String callbackId;
    private final WebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, WebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success() {
        send(true, OK, "");
    }

    public void success(String message) {
        send(true, OK, JSONObject.quote(message));
    }

    public void error(String message) {
        send(false, ERROR, JSONObject.quote(message));
    }

    public synchronized void send(boolean success, int status, String jsonMessage) {
        if (finished) {
            return;
        }
        finished = true;
        // Every result ends the callback, since keepCallback is always false here, unlike Cordova,
        // where a PluginResult can keep it open for further results.
        final String js = "javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success
                + "," + status + ",[" + jsonMessage + "],false)";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
