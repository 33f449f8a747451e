// Stand-in for Cordova 2.x's CordovaInterface: what a plugin sees of its activity.
package org.apache.cordova.api;

import android.app.Activity;

/**
 * Cordova's interface also has startActivityForResult, setActivityResultCallback, onMessage and
 * getThreadPool.
 */
public interface CordovaInterface {

    Activity getActivity();
}
