// Stand-in for Cordova 2.x's CordovaWebView: a WebView with JavaScript on, the Cordova clients,
// and the plugins of res/xml/config.xml (<plugin name="service" value="class"/>), made on first use.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebView extends WebView {

    private final CordovaInterface cordova;
    private final Map<String, String> pluginClasses = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cordova = context instanceof CordovaInterface ? (CordovaInterface) context : null;
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new CordovaChromeClient(cordova));
        setWebViewClient(new CordovaWebViewClient(cordova, this));
        readConfig(context);
    }

    private void readConfig(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        try (XmlResourceParser xml = context.getResources().getXml(id)) {
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
                    pluginClasses.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("res/xml/config.xml unreadable", e);
        }
    }

    /** Runs a page's cordova.exec on this (the UI) thread; the result goes back through the callback. */
    void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callback = new CallbackContext(callbackId, this);
        try {
            CordovaPlugin plugin = plugins.get(service);
            if (plugin == null && pluginClasses.containsKey(service)) {
                plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service)).getDeclaredConstructor().newInstance();
                // Only the cordova field is set here, and initialize is never called; Cordova's
                // plugin manager calls initialize(cordova, webView), which also sets the plugin's
                // webView field and runs any setup the plugin adds to that method.
                plugin.cordova = cordova;
                plugins.put(service, plugin);
            }
            if (plugin == null) {
                callback.send(false, CallbackContext.CLASS_NOT_FOUND, "");
            } else if (!plugin.execute(action, new JSONArray(rawArgs), callback)) {
                callback.send(false, CallbackContext.INVALID_ACTION, "");
            }
        } catch (JSONException e) {
            callback.send(false, CallbackContext.JSON_EXCEPTION, "");
        } catch (ReflectiveOperationException e) {
            callback.send(false, CallbackContext.CLASS_NOT_FOUND, "");
        }
    }
}
