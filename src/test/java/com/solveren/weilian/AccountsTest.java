package com.solveren.weilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.MD5Util;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the main screen, against the backend and XMPP stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private final AppStart start = new AppStart();
    private long userId;

    @Before
    public void setUp() throws Exception {
        start.startServers();
        start.prepareDevice();
        userId = start.backend.addUser("13800000001", "secret", "Alice");
        start.startToMain();
    }

    @After
    public void tearDown() {
        start.stopServers();
        start.uninstall();
    }

    @Test
    public void aRegisteredUserLogsInToTheBackendAndTheMessengerAndTheMainScreenShowsTheirMessages() throws Exception {
        start.login("13800000001", "secret");
        assertTrue(start.back(10000) instanceof MainActivity);
        assertEquals("true", WeiLian.getProperty("login"));
        assertEquals(String.valueOf(userId), WeiLian.getProperty("userId"));
        assertEquals(userId + "@im.example", SEIMSdk.getInstance().getProperty("loginUserName"));
        assertTrue(AppStart.visibleTexts(start.current).contains("暂无消息"));
    }

    @Test
    public void aLoginElsewhereLogsTheAppOutAndTheMainScreenComesBackWithTheLoginButton() throws Exception {
        start.login("13800000001", "secret");
        Activity main = start.back(10000);
        View tab = AppStart.find(main.getWindow().getDecorView(), TextView.class, AppDatas.TAB_CIRCLE);
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // the same account logs in on another phone: the server closes this session with a conflict
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", start.xmpp.getPort(), "im.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection elsewhere = new XMPPTCPConnection(config);
        elsewhere.connect();
        elsewhere.login(String.valueOf(userId), MD5Util.encrypt("secret"), "mobilephone");
        Activity again = start.next(10000);
        assertTrue(again instanceof MainActivity);
        OnDevice.waitFor(() -> again.findViewById(R.id.gotoLoginBt) != null && again.findViewById(R.id.gotoLoginBt).isShown());
        assertNotEquals("true", WeiLian.getProperty("login"));
        elsewhere.disconnect();
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheBackendsTextAndTheScreenStays() throws Exception {
        LoginActivity login = start.login("13800000001", "wrongpw");
        OnDevice.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(start.current == login && !login.isFinishing());
        assertNotEquals("true", WeiLian.getProperty("login"));
    }
}
