package com.solveren.weilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solveren.OnDevice;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;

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
        assertEquals(String.valueOf(userId), SEIMSdk.getInstance().getProperty("loginUserName"));
        assertTrue(AppStart.visibleTexts(start.current).contains("暂无消息"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheBackendsTextAndTheScreenStays() throws Exception {
        LoginActivity login = start.login("13800000001", "wrongpw");
        OnDevice.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(start.current == login && !login.isFinishing());
        assertNotEquals("true", WeiLian.getProperty("login"));
    }
}
