/*
 * Drives the app's account screens end to end under Robolectric, with AppStart running the backend
 * and XMPP servers and tracking the current activity. setUp starts the servers, prepares the
 * device, registers one user with the backend and brings the app to the main screen. Each test
 * moves through activities with start.next and start.back, which take a timeout in milliseconds,
 * and checks app properties, the SDK login name, toasts and dialogs. The tests cover login, a
 * session conflict, a wrong password, a password change followed by logout, the settings switches
 * and skin, and the update check and download. tearDown stops the servers and calls uninstall.
 */
package com.solveren.weilian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.MD5Util;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.basic.ui.activity.SplashActivity;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.basic.ui.activity.person.PersonCenterActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Logging in from the main screen, against the backend and XMPP stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private final AppStart start = new AppStart();
    /**
     * The id the backend assigns to the registered user. It is also the messenger user name, as
     * the login name check and the second session below show.
     */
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
        // back returns the activity reached once the login screen closes, which must be the main
        // screen.
        assertTrue(start.back(10000) instanceof MainActivity);
        assertEquals("true", WeiLian.getProperty("login"));
        assertEquals(String.valueOf(userId), WeiLian.getProperty("userId"));
        // The messenger login name is the numeric user id at the IM domain, not the phone number.
        assertEquals(userId + "@im.example", SEIMSdk.getInstance().getProperty("loginUserName"));
        assertTrue(AppStart.visibleTexts(start.current).contains("暂无消息"));
    }

    @Test
    public void aLoginElsewhereLogsTheAppOutAndTheMainScreenComesBackWithTheLoginButton() throws Exception {
        start.login("13800000001", "secret");
        Activity main = start.back(10000);
        // The tab label may sit inside a view that is not clickable, so the loop climbs parents
        // until it reaches a clickable one.
        View tab = AppStart.find(main.getWindow().getDecorView(), TextView.class, AppDatas.TAB_CIRCLE);
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // the same account logs in on another phone: the server closes this session with a conflict
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", start.xmpp.getPort(), "im.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // The second session logs in with the same user id, the password passed through
        // MD5Util.encrypt, and the resource mobilephone.
        XMPPTCPConnection elsewhere = new XMPPTCPConnection(config);
        elsewhere.connect();
        elsewhere.login(String.valueOf(userId), MD5Util.encrypt("secret"), "mobilephone");
        // The app then shows the main screen again with the login button visible, and the login
        // property is no longer true.
        Activity again = start.next(10000);
        assertTrue(again instanceof MainActivity);
        OnDevice.waitFor(() -> again.findViewById(R.id.gotoLoginBt) != null && again.findViewById(R.id.gotoLoginBt).isShown());
        assertNotEquals("true", WeiLian.getProperty("login"));
        elsewhere.disconnect();
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheBackendsTextAndTheScreenStays() throws Exception {
        LoginActivity login = start.login("13800000001", "wrongpw");
        // The toast must carry the backend's wrong-password text, while the login screen stays
        // current and is not finishing.
        OnDevice.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(start.current == login && !login.isFinishing());
        assertNotEquals("true", WeiLian.getProperty("login"));
    }

    @Test
    public void thePersonCenterReachedThroughLoginChangesThePasswordAndTheSettingsLogOutSoTheOldOneIsRefused() throws Exception {
        // The person center requires a login here, so the click first opens the login screen;
        // after typing, the person center itself opens.
        start.current.findViewById(R.id.btn_person_center).performClick();
        AppStart.typeLogin((LoginActivity) start.next(10000), "13800000001", "secret");
        Activity center = start.next(15000);
        assertTrue(center instanceof PersonCenterActivity);
        center.findViewById(R.id.pwdModifyRl).performClick();
        Activity pass = start.next(5000);
        EditText old = pass.findViewById(R.id.edit_oldpass), next = pass.findViewById(R.id.edit_pass), again = pass.findViewById(R.id.edit_confirmpass);
        // The first visible text and the three field hints, joined by spaces, must match the
        // expected title and hints.
        assertEquals("修改密码 旧密码 新密码 确认新密码", String.join(" ", AppStart.visibleTexts(pass).get(0), old.getHint(), next.getHint(), again.getHint()));
        old.setText("secret");
        next.setText("secret2");
        again.setText("secret2");
        pass.findViewById(R.id.btn_right).performClick();
        start.back(10000).findViewById(R.id.account_setting_layout).performClick();
        // The session id is read before logging out so the backend can be asked about it
        // afterwards.
        String session = WeiLian.getProperty("sessionId");
        AppStart.find(start.next(5000).getWindow().getDecorView(), TextView.class, "退出登录").performClick();
        clickInDialog("确定");
        LoginActivity login = (LoginActivity) start.next(10000);
        // After logout, the backend must report status 1009 for the old session.
        assertEquals("1009", new UserAction(login).getUserInfo(session).getStatus());
        AppStart.typeLogin(login, "13800000001", "secret");
        // The old password must now be refused, which shows the change reached the backend.
        OnDevice.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSettingsKeepTheSwitchesAndTheSkinAndAboutShowsTheVersion() throws Exception {
        start.login("13800000001", "secret");
        openPersonCenter(start.back(10000)).findViewById(R.id.aboutRl).performClick();
        assertTrue(AppStart.visibleTexts(start.next(5000)).contains("当前版本：1.0"));
        // Finishing the about screen makes back return to the person center.
        start.current.finish();
        start.back(5000).findViewById(R.id.account_setting_layout).performClick();
        Activity set = start.next(5000);
        assertTrue(AppStart.visibleTexts(set).containsAll(List.of("新消息提示音", "振动", "换肤", "退出登录")));
        // Each switch is clicked once; after the reload, both must read unchecked.
        AppStart.find(set.getWindow().getDecorView(), CheckBox.class, "新消息提示音").performClick();
        AppStart.find(set.getWindow().getDecorView(), CheckBox.class, "振动").performClick();
        set.findViewById(R.id.set_skin).performClick();
        // Picking the skin, confirming and then pressing the last dialog button closes the dialogs
        // in turn. The next activity, read as reloaded, must show the stored skin and switch
        // states.
        clickInDialog("蓝色海洋");
        clickInDialog("确定");
        clickInDialog("完成");
        Activity reloaded = start.next(5000);
        assertEquals("skin_blue_sea", WeiLian.getProperty("skin"));
        assertFalse(((CheckBox) reloaded.findViewById(R.id.voice_slipswitch)).isChecked());
        assertFalse(((CheckBox) reloaded.findViewById(R.id.vibration_slipswitch)).isChecked());
    }

    @Test
    public void theUpdateCheckSaysCurrentAndAfterANewerVersionIsPublishedDownloadsIt() throws Exception {
        start.login("13800000001", "secret");
        openPersonCenter(start.back(10000)).findViewById(R.id.versionUpdateRl).performClick();
        assertEquals("暂时无版本更新", ShadowToast.getTextOfLatestToast());
        // Publishes 200000 zero bytes as version 2 so the downloaded file can be compared byte for
        // byte.
        byte[] apk = new byte[200000];
        start.backend.publishUpgrade(2, apk);
        // started again, the app reads the new config and offers the version; the user declines
        start.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Activity main = start.next(30000);
        clickInDialog("取消");
        openPersonCenter(main).findViewById(R.id.versionUpdateRl).performClick();
        clickInDialog("立即更新");
        // The wait ends only once the download dialog's progress reaches 100 and that dialog is no
        // longer showing.
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress);
        OnDevice.waitFor(() -> progress.getProgress() == 100 && !ShadowDialog.getLatestDialog().isShowing());
        // The download must land as app.apk in the app's external download files directory.
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("download"), "app.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    private Activity openPersonCenter(Activity main) throws Exception {
        main.findViewById(R.id.btn_person_center).performClick();
        return start.next(5000);
    }

    /**
     * Waits until the latest dialog holds a TextView with the given text, then clicks it; only the
     * most recent dialog is searched.
     */
    private static void clickInDialog(String text) throws Exception {
        OnDevice.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text) != null);
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text).performClick();
    }
}
