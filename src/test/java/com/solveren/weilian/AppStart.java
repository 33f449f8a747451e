package com.solveren.weilian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.CCP.platform.VoipPlatformServer;
import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.service.SEIMService;
import com.solveren.im.utils.AppConfig;
import com.solveren.stubs.server.BackendServer;
import com.solveren.weilian.basic.ui.activity.GuidePageActivity;
import com.solveren.weilian.basic.ui.activity.SplashActivity;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.plugins.im.db.DBManager;
import com.solveren.stubs.xmpp.XmppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as a person does on a fresh install: the backend, VoIP platform and XMPP stand-ins run on
 * 127.0.0.1 (the fixed host names reach the backend through the JVM's HTTP proxy setting), and
 * each activity the app starts is launched in turn.
 */
public class AppStart {

    public XmppServer xmpp;
    public BackendServer backend;
    public VoipPlatformServer platform;
    public Activity current;
    private ServiceController<SEIMService> imService;
    /** The activities started, the newest first, as the device's back stack holds them. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public void startServers() throws Exception {
        xmpp = new XmppServer("im.example");
        xmpp.start(0);
        backend = new BackendServer(xmpp);
        backend.start(0);
        platform = new VoipPlatformServer(0, Collections.<String, String>emptyMap());
        backend.setVoipPlatform(platform);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    public void stopServers() {
        // the process ends: its activities go, the IM SDK logs out and its service goes
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        if (SEIMSdk.getInstance() != null) {
            SEIMSdk.getInstance().logout();
        }
        if (imService != null) {
            imService.destroy();
        }
        // and its database singleton goes, so the next start opens its own database, not this one's friend requests
        ReflectionHelpers.setStaticField(DBManager.class, "instance", null);
        if (platform != null) {
            platform.stop();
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

    /** Starts the intent's activity over the current one, which stops (or goes, when it finished). */
    public Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = stack.peek();
        // a singleTop activity on top gets the intent itself instead of a new instance
        if (previous != null && previous.get().getClass() == activityClass && RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            return previous.pause().newIntent(intent).resume().get();
        }
        if (previous != null) {
            previous.pause().stop();
            if (previous.get().isFinishing()) {
                stack.pop().destroy();
            }
        }
        onTop(intent.getComponent());
        stack.push(Robolectric.buildActivity(activityClass, intent).setup());
        current = stack.peek().get();
        return current;
    }

    /** Waits until the current activity finishes; the newest unfinished one below it comes back. */
    public Activity back(long millis) throws Exception {
        OnDevice.waitFor(() -> current.isFinishing(), millis);
        stack.pop().pause().stop().destroy();
        // those that finished meanwhile (a logout finishes all but the main screen) don't come back
        while (stack.peek().get().isFinishing()) {
            stack.pop().destroy();
        }
        onTop(stack.peek().get().getComponentName());
        current = stack.peek().restart().resume().get();
        return current;
    }

    /** As a device's ActivityManager reports the app's top activity (screens check it before updating). */
    private static void onTop(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** A fresh install started from its launcher, through the guide to the main screen. */
    public Activity startToMain() throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        next(30000);
        passGuide();
        return next(30000);
    }

    /** From the main screen's login button, logs in on the login screen and comes back. */
    public LoginActivity login(String account, String password) throws Exception {
        current.findViewById(R.id.gotoLoginBt).performClick();
        return typeLogin((LoginActivity) next(10000), account, password);
    }

    /** On the login screen, types the account and password and clicks the login button. */
    public static LoginActivity typeLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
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
        ViewPager pager = find(current.getWindow().getDecorView(), ViewPager.class, null);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        OnDevice.idle();
        find(current.getWindow().getDecorView(), Button.class, null).performClick();
    }

    /** The first shown view of the type under view that shows the text (any, when text is null). */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown() && (text == null || visibleTexts(view).contains(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the activity now. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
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
