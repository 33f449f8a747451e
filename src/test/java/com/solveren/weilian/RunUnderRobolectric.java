package com.solveren.weilian;

import android.app.Activity;
import android.content.Intent;

import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.basic.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app under Robolectric as a fresh install (WeiLian from the manifest, then
 * SplashActivity) against the backend and XMPP stand-ins, and prints each screen it reaches
 * until the main tabs show.
 */
public class RunUnderRobolectric {

    public static void main(String[] args) {
        // A value already given on the command line is kept; only an unset property is set to
        // false.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // JUnitCore runs Body under RobolectricTestRunner, so the Android classes are available
        // from a plain main.
        boolean ok = new JUnitCore().run(Body.class).wasSuccessful();
        // The exit code is 0 only when Body passed.
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Body {

        @Test
        public void start() throws Exception {
            AppStart start = new AppStart();
            start.startServers();
            try {
                start.prepareDevice();
                start.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
                System.out.println(start.describe());
                while (!(start.current instanceof MainActivity)) {
                    Activity shown = start.current;
                    start.passGuide();
                    start.next(30000);
                    System.out.println(start.describe());
                    // The loop stops when a step leaves the same screen current, so a stuck screen
                    // cannot loop forever.
                    if (start.current == shown) {
                        break;
                    }
                }
            } finally {
                // The servers are stopped even when a step throws.
                start.stopServers();
            }
        }
    }
}
