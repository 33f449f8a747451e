package com.solveren.im;

import static org.junit.Assert.fail;

import android.app.Application;

import com.solveren.OnDevice;
import com.solveren.im.service.SEIMService;
import com.solveren.stubs.xmpp.XmppServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Runs the IM SDK as the app does, against the XMPP stand-in: SEIMService is created and bound
 * as on a device (Robolectric only records bindService), the SDK is initialised like
 * IMApplication.initConfig, and the main looper is run while waiting.
 */
public class ImTestSupport {

    public static final String DOMAIN = "im.test";
    public static final String PASSWORD = "secret";

    public XmppServer server;
    /** What keep(key) callbacks answered, by key; the code under key + ".code". */
    public final Map<String, Object> results = new ConcurrentHashMap<>();
    private ServiceController<SEIMService> service;
    /**
     * A one-element array, so the anonymous init callback can write the flag that awaitBound
     * polls.
     */
    private final boolean[] initialised = new boolean[1];

    public void start(String... users) throws Exception {
        server = new XmppServer(DOMAIN);
        server.start(0);
        for (String user : users) {
            // Accounts store the MD5 of the password because setEncryptByMD5ForPwd(true) is set
            // below. connect() logs in with the same hash.
            server.addAccount(user, com.solveren.im.utils.MD5Util.encrypt(PASSWORD));
        }
        Application app = RuntimeEnvironment.getApplication();
        // Providers are created before the service is bound and the SDK is initialised, as they
        // would already exist at app start on a device.
        OnDevice.createProviders(app);
        service = OnDevice.bindable(app, SEIMService.class);

        SEIMSdkConfig config = new SEIMSdkConfig(app);
        config.setServerIp("127.0.0.1");
        config.setServerPort(server.getPort());
        config.setServerHostName(DOMAIN);
        config.setServerCommandHandlerAddress("mucmgr." + DOMAIN);
        config.setEncryptByMD5ForPwd(true);
        config.setFilterNotifications(1);
        config.setAutoReceiverFile(true);
        config.setAutoCacheSubscriptionInfo(false);
        config.setUnHandleMessageCategory(new int[]{3, 4});
        config.setSyncJoinedRoomsListAfterLogin(true);
        config.setIdentity("mobilephone");
        SEIMSdk.init(app, config, new SEIMSdk.SEIMInitCallback() {
            @Override
            public void response(ErrorCode errorCode) {
                initialised[0] = errorCode == ErrorCode.SUCCESS;
            }
        });
    }

    /** Like the app, set the SDK's listeners between start and this: they reach the managers when the service is bound. */
    public void awaitBound() throws Exception {
        waitFor(() -> initialised[0]);
    }

    /** SEIMSdk.logout leaves the stopping to the system (ActivityManager); stop the service as it would. */
    public void stop() {
        // Each step is guarded because @After calls stop even when start failed partway.
        if (SEIMSdk.getInstance() != null) {
            SEIMSdk.getInstance().logout();
        }
        if (service != null) {
            service.destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    public SEIMSdk.SEIMLoginStatusListener.ErrorCode login(String user, String password) throws Exception {
        final SEIMSdk.SEIMLoginStatusListener.ErrorCode[] result = new SEIMSdk.SEIMLoginStatusListener.ErrorCode[1];
        SEIMSdk.getInstance().login(user, password, new SEIMSdk.SEIMLoginStatusListener() {
            @Override
            public void response(ErrorCode errorCode) {
                result[0] = errorCode;
            }
        });
        // waitFor keeps running the main looper, so a login result posted to the main thread can
        // arrive.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** The other user: a plain Smack client logged in on resource "pc". */
    public XMPPTCPConnection connect(String user) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.getPort(), DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        connection.connect();
        connection.login(user, com.solveren.im.utils.MD5Util.encrypt(PASSWORD), "pc");
        return connection;
    }

    public SEIMSdk.SEIMOperationCallback keep(String key) {
        // The code is always stored under key + ".code", but the object only when it is non-null.
        // A call that answers null would never satisfy await(key), so such callers wait on the
        // ".code" key instead.
        return (code, object) -> {
            results.put(key + ".code", code);
            if (object != null) {
                results.put(key, object);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <T> T await(String key) throws Exception {
        waitFor(() -> results.containsKey(key));
        // The entry is removed, so the same key can be reused by a later call.
        return (T) results.remove(key);
    }

    /** Logs the SDK's user off and in as another user, as on a shared device. */
    public void switchTo(String user) throws Exception {
        SEIMSdk.getInstance().offline();
        Thread.sleep(500);
        // the old connection's listeners may be collected before the next login, as on a device
        System.gc();
        if (login(user, PASSWORD) != SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS) {
            fail("login " + user);
        }
    }

    public static void idle() {
        OnDevice.idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        OnDevice.waitFor(condition);
    }
}
