// Stand-in for Cordova 2.x's CordovaActivity: an Activity hosting a CordovaWebView (appView),
// which subclasses take from their own layout.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;

import org.apache.cordova.api.CordovaInterface;

public class CordovaActivity extends Activity implements CordovaInterface {

    protected CordovaWebView appView;

    @Override
    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}
