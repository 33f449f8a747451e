package com.solveren.weilian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.solveren.OnDevice;
import com.solveren.im.SEIMSdk;
import com.solveren.im.service.SEIMService;
import com.solveren.im.utils.AppConfig;
import com.solveren.stubs.server.BackendServer;
import com.solveren.weilian.basic.ui.activity.GuidePageActivity;
import com.solveren.stubs.xmpp.XmppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a person does on a fresh install: the backend and XMPP stand-ins run on
 * 127.0.0.1 (the fixed host names reach the backend through the JVM's HTTP proxy setting), and
 * each activity the app starts is launched in turn.
 */
public class AppStart {

    public XmppServer xmpp;
    public BackendServer backend;
    public Activity current;
    private ServiceController<SEIMService> imService;

    public void startServers() throws Exception {
        xmpp = new XmppServer("im.example");
        xmpp.start(0);
        backend = new BackendServer(xmpp);
        backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    public void stopServers() {
        // the process ends: the IM SDK logs out and its service goes
        if (SEIMSdk.getInstance() != null) {
            SEIMSdk.getInstance().logout();
        }
        if (imService != null) {
            imService.destroy();
        }
        if (backend != null) {
            backend.stop();
        }
        if (xmpp != null) {
            xmpp.stop();
        }
    }

    /**
     * What uninstalling does to the app's kept properties (AppConfig's file), so that the next
     * start in this JVM is a fresh install again.
     */
    public void uninstall() {
        AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
        config.remove(config.get().stringPropertyNames().toArray(new String[0]));
    }

    /** The manifest's providers and the bound IM service, as a device has them. */
    public void prepareDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OnDevice.createProviders(app);
        imService = OnDevice.bindable(app, SEIMService.class);
    }

    public Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(activityClass, intent).setup().get();
        return current;
    }

    /** Waits until the current activity starts another one, then launches that one. */
    public Activity next(long millis) throws Exception {
        final Intent[] started = new Intent[1];
        OnDevice.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return launch(started[0]);
    }

    /** On the guide, pages to its last page and clicks the button that shows there, as a person does. */
    public void passGuide() {
        if (!(current instanceof GuidePageActivity)) {
            return;
        }
        ViewPager pager = find(current.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        OnDevice.idle();
        find(current.getWindow().getDecorView(), Button.class).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the activity now. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public String describe() {
        return current.getClass().getSimpleName() + " " + visibleTexts(current);
    }
}
