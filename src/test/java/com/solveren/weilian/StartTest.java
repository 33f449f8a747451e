/*
 * Runs the app's first start under Robolectric. setUp gives each test fresh servers and device
 * state from AppStart, and tearDown stops and uninstalls them. Each test launches SplashActivity
 * and checks the screens that follow. One test goes from the splash through the guide to the main
 * tabs, checking the stored config value and the image loader on the way. The other makes the
 * config download fail first, then retries it with a click.
 */
package com.solveren.weilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.activity.GuidePageActivity;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.basic.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new instance for each test method, so this field never carries state from one
     * test to the other.
     */
    private final AppStart start = new AppStart();

    @Before
    public void setUp() throws Exception {
        start.startServers();
        start.prepareDevice();
    }

    @After
    public void tearDown() {
        start.stopServers();
        start.uninstall();
    }

    @Test
    public void aFreshInstallLoadsTheConfigAndPluginsThenShowsTheGuideThenTheMainTabs() throws Exception {
        start.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertTrue(start.next(30000) instanceof GuidePageActivity);
        // Reading the domain back shows the downloaded config was stored by the time the guide
        // appeared.
        assertEquals("im.example", WeiLian.getProperty("config_openfire_domain"));
        assertTrue(ImageLoader.getInstance().isInited());

        start.passGuide();
        assertTrue(start.next(30000) instanceof MainActivity);
        // Passing the guide must clear the first-use flag.
        assertFalse(WeiLian.isFirstUse());
        List<String> texts = AppStart.visibleTexts(start.current);
        for (String tab : new String[]{AppDatas.TAB_IM, AppDatas.TAB_CIRCLE, AppDatas.TAB_MEDIA}) {
            assertTrue(tab + " in " + texts, texts.contains(tab));
        }
    }

    @Test
    public void aFailedConfigDownloadShowsTheFailureAndAClickTriesAgain() throws Exception {
        // Keeps the proxy port that leads to the test backend so it can be restored.
        String backendPort = System.getProperty("http.proxyPort");
        // The socket is bound to a free port and closed at once, so nothing listens there and the
        // config request cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        Activity splash = start.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        TextView tips = splash.findViewById(R.id.basic_config_load_indicator_text);
        String failed = splash.getString(R.string.load_config_text_fail);
        OnDevice.waitFor(() -> failed.equals(tips.getText().toString()));

        // Restores the backend port before the click, so the retry reaches the backend.
        System.setProperty("http.proxyPort", backendPort);
        // The indicator text itself takes the click that starts the download again.
        tips.performClick();
        assertTrue(start.next(30000) instanceof GuidePageActivity);
        assertEquals("im.example", WeiLian.getProperty("config_openfire_domain"));
    }
}
