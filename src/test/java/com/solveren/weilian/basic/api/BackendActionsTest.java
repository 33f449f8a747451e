package com.solveren.weilian.basic.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.solveren.stubs.server.BackendServer;
import com.solveren.stubs.xmpp.XmppServer;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.AppConfigManager;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.models.response.LoginResponse;
import com.solveren.weilian.basic.models.response.UploadFileResponse;
import com.solveren.weilian.plugins.im.models.response.RonLianInfoResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The data-layer actions as the screens call them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendActionsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private XmppServer xmpp;
    private BackendServer backend;
    private UserAction action;
    private long userId;

    @Before
    public void setUp() throws Exception {
        xmpp = new XmppServer("im.example");
        xmpp.start(0);
        backend = new BackendServer(xmpp);
        backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        // the config bootstrap of SplashActivity: the fixed config URL, parsed and saved
        try (InputStream in = new URL("http://appconfig.example/huanbao/appconfig.xml").openStream()) {
            AppConfigManager.parse(in).saveConfigToWeiLianProperty();
        }
        userId = backend.addUser("13800000001", "secret", "Alice");
        action = new UserAction(context);
    }

    @After
    public void tearDown() {
        backend.stop();
        xmpp.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void loginReadsTheLowerCasedReplyAndReportsAWrongPassword() throws Exception {
        LoginResponse ok = action.login("13800000001", "secret");
        assertEquals("1", ok.getStatus());
        assertEquals(String.valueOf(userId), ok.getData().getUserId());
        assertEquals("alice", ok.getData().getNick());
        assertEquals("8" + userId, ok.getData().getCOuterUserVopId());
        assertEquals(32, ok.getData().getSessionId().length());

        LoginResponse wrong = action.login("13800000001", "guess");
        assertFalse(wrong.isGZSuccess());
        assertEquals("密码错误", wrong.getMessage());
    }

    @Test
    public void messengerCallCarriesKeySecretAndToken() throws Exception {
        String sessionId = action.login("13800000001", "secret").getData().getSessionId();
        RonLianInfoResponse info = action.getRonLianInfo(sessionId, String.valueOf(userId));
        assertEquals("0", info.getStatus());
        assertEquals("sub" + userId, info.getData().getCOuterUserId());

        WeiLian.setProperty("config_weilian_appserect", "not-the-secret");
        assertNotEquals("0", action.getRonLianInfo(sessionId, String.valueOf(userId)).getStatus());
    }

    @Test
    public void expiredSessionAnswers1009() throws Exception {
        String sessionId = action.login("13800000001", "secret").getData().getSessionId();
        assertEquals("1", action.getUserInfo(sessionId).getStatus());
        action.logout(sessionId);
        assertEquals(Constants.CODE_SESSION_UNAVALIABLE, action.getUserInfo(sessionId).getStatus());
    }

    @Test
    public void uploadedFileIsServedUnderItsStoredName() throws Exception {
        String sessionId = action.login("13800000001", "secret").getData().getSessionId();
        File photo = File.createTempFile("avatar", ".JPG");
        byte[] content = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
        Files.write(photo.toPath(), content);

        UploadFileResponse res = action.uploadFile(sessionId, photo, photo.getName());
        assertEquals("1", res.getStatus());
        String name = res.getData().getFileName();
        assertEquals(name.toLowerCase(), name);
        try (InputStream in = new URL(AppConfig.getSpindleFileServer() + "image/user/photo/" + name).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }
}
