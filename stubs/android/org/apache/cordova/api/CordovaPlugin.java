// Stand-in for Cordova 2.x's CordovaPlugin: a page's cordova.exec(ok, fail, service, action, args)
// reaches execute of the plugin registered as service (res/xml/config.xml,
// <plugin name="service" value="class"/>).
package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    /**
     * Set directly by exec here, whereas Cordova sets it in initialize.
     */
    public CordovaInterface cordova;

    /** @return false when the action is unknown (the page's error callback then gets status 7). */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
