/*
 * Checks the circle tab's web page and its Cordova plugin bridge after a login. setUp brings the
 * app to the main screen with Alice logged in, and the test taps the circle tab and then its 动态
 * sub-tab. It waits for a CordovaWebView that has loaded a URL. It then plays the page's part
 * itself, calling the web chrome client's onJsPrompt with gap: messages, which is how cordova.exec
 * reaches native plugins. It reads each answer from the last URL the shadow web view loaded.
 */
package com.solveren.weilian;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.TextView;

import com.solveren.OnDevice;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The circle's web tab loads its page from the config, and the page's plugin calls reach the app. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    private final AppStart start = new AppStart();

    @Before
    public void setUp() throws Exception {
        start.startServers();
        start.prepareDevice();
        start.backend.addUser("13800000001", "secret", "Alice");
        start.startToMain();
        start.login("13800000001", "secret");
        start.back(10000);
    }

    @After
    public void tearDown() {
        start.stopServers();
        start.uninstall();
    }

    /** Taps the tab that shows the text (the text's nearest clickable container). */
    private static void tap(Activity activity, String text) {
        View tab = AppStart.find(activity.getWindow().getDecorView(), TextView.class, text);
        // The label is often not the view with the click listener, so the loop climbs to its first
        // clickable ancestor; it relies on one existing.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    @Test
    public void theDynamicTabLoadsItsConfiguredPageAndThePageLearnsTheSession() throws Exception {
        Activity main = start.current;
        tap(main, AppDatas.TAB_CIRCLE);
        tap(main, "动态");
        // A one-element array lets the lambda below store the web view it finds, since a lambda
        // can only capture effectively final locals.
        CordovaWebView[] page = new CordovaWebView[1];
        // The web view may be created and loaded after the tap, so both its presence and a loaded
        // URL are waited for.
        OnDevice.waitFor(() -> (page[0] = AppStart.find(main.getWindow().getDecorView(), CordovaWebView.class, null)) != null
                && shadowOf(page[0]).getLastLoadedUrl() != null);
        // The address comes from the config, so only its ending is checked.
        assertTrue(shadowOf(page[0]).getLastLoadedUrl(), shadowOf(page[0]).getLastLoadedUrl().endsWith("/h5/cof.html"));

        // the page asks through cordova.exec(ok, fail, "CPlugin", "isLogin", [])
        shadowOf(page[0]).getWebChromeClient().onJsPrompt(page[0], shadowOf(page[0]).getLastLoadedUrl(), "[]",
                "gap:[\"CPlugin\",\"isLogin\",\"CPlugin1\",true]", new JsPromptResult(result -> { }));
        // The session id is read here so the page's answer can be checked to carry it.
        String session = WeiLian.getProperty("sessionId");
        // Native code answers by loading a javascript: URL that calls cordova.callbackFromNative
        // with the callback id from the prompt, CPlugin1, and true.
        OnDevice.waitFor(() -> shadowOf(page[0]).getLastLoadedUrl().startsWith("javascript:cordova.callbackFromNative(\"CPlugin1\",true"));
        assertTrue(shadowOf(page[0]).getLastLoadedUrl(), shadowOf(page[0]).getLastLoadedUrl().contains(session));

        // the page's exit, confirmed: the user is logged out, the page hears so and the main screen closes
        shadowOf(page[0]).getWebChromeClient().onJsPrompt(page[0], shadowOf(page[0]).getLastLoadedUrl(), "[]",
                "gap:[\"CPlugin\",\"exit\",\"CPlugin2\",true]", new JsPromptResult(result -> { }));
        // The exit first asks for confirmation in a dialog; clicking its confirm text in the
        // latest dialog goes on with the logout.
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        OnDevice.waitFor(() -> shadowOf(page[0]).getLastLoadedUrl().contains("成功退出系统！"));
        // Once confirmed, the main screen must be finishing and the login property must no longer
        // be the string true.
        assertTrue(main.isFinishing());
        assertNotEquals("true", WeiLian.getProperty("login"));
    }
}
