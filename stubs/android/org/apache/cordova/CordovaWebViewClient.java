// Stand-in for Cordova 2.x's CordovaWebViewClient: once a page has loaded it gets a small
// cordova.js (cordova.exec over the prompt bridge, callbackFromNative, "deviceready") unless the
// page brought its own.
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;

public class CordovaWebViewClient extends WebViewClient {

    static final String BRIDGE_JS = "javascript:if(!window.cordova){window.cordova={n:0,cbs:{},"
            + "exec:function(ok,fail,service,action,args){var id=service+(cordova.n++);cordova.cbs[id]=[ok,fail];"
            + "prompt(JSON.stringify(args||[]),'gap:'+JSON.stringify([service,action,id,true]));},"
            + "callbackFromNative:function(id,success,status,args,keep){var c=cordova.cbs[id];if(!keep)delete cordova.cbs[id];"
            + "var f=c&&c[success?0:1];if(f)f.apply(null,args);}};"
            + "var e=document.createEvent('Events');e.initEvent('deviceready',false,false);document.dispatchEvent(e);}";

    /**
     * Both arguments are ignored here, whereas Cordova's client keeps them.
     */
    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.loadUrl(BRIDGE_JS);
    }
}
