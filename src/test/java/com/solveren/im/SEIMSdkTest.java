/*
 * Exercises login and offline delivery end to end against the local XMPP test server. The
 * connection-status listener is registered before the service binds and collects every status in
 * order. One test covers a wrong password, a successful login, a kick when the same account logs
 * in from another client, and logout. The other checks that a message sent to a logged-off user
 * arrives at that user's login with its original send time.
 */
package com.solveren.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.enumm.ConnectionStatus;
import com.solveren.im.utils.DateUtil;
import com.solveren.im.utils.MD5Util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SEIMSdkTest {

    private final ImTestSupport im = new ImTestSupport();
    /**
     * Every status the SDK reports, in arrival order. The kick check polls it.
     */
    private final List<ConnectionStatus> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        im.start("alice", "bob");
        // Registered before awaitBound because listeners set between start and binding are handed
        // to the managers when the service binds.
        SEIMSdk.getInstance().setConnectionStatusListener(statuses::add);
        // init reports success once SEIMService is bound
        im.awaitBound();
    }

    @After
    public void tearDown() {
        im.stop();
    }

    /**
     * Logs the same user in over plain Smack with resource "mobilephone", the identity
     * ImTestSupport configures for the SDK. The test expects this to kick the SDK's session.
     */
    private XMPPTCPConnection otherDevice(String user) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", im.server.getPort(), ImTestSupport.DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        connection.connect();
        connection.login(user, MD5Util.encrypt(ImTestSupport.PASSWORD), "mobilephone");
        return connection;
    }

    /**
     * Each call issues a fresh session query and waits for its callback. Calls inside waitFor
     * therefore re-query on every poll.
     */
    private List<SEIMMessage> sessions() throws Exception {
        final List<List<SEIMMessage>> result = new ArrayList<>();
        SEIMSdk.getInstance().querySessionMessageList((type, object) -> result.add((List<SEIMMessage>) object));
        ImTestSupport.waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void loginReportsSuccessOrTheErrorCodeAndAKickedSessionHearsOfIt() throws Exception {
        // A wrong password reports USERNAME_PWD_INCORRECT and leaves the SDK unauthenticated.
        assertEquals(SEIMSdk.SEIMLoginStatusListener.ErrorCode.USERNAME_PWD_INCORRECT, im.login("alice", "wrong"));
        assertFalse(SEIMSdk.isAuthenticated());

        assertEquals(SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS, im.login("alice", ImTestSupport.PASSWORD));
        assertTrue(SEIMSdk.isAuthenticated());
        assertTrue(statuses.contains(ConnectionStatus.CONNECTED));
        assertEquals("alice@" + ImTestSupport.DOMAIN, SEIMSdk.getInstance().getProperty(SEIMSdk.ACCOUNT_LOGIN_USERNAME));
        assertFalse(SEIMSdk.getInstance().isLogout());

        XMPPTCPConnection elsewhere = otherDevice("alice");
        ImTestSupport.waitFor(() -> statuses.contains(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT));
        elsewhere.disconnect();

        // logout updates both flags by the time it returns, with no waiting needed.
        SEIMSdk.getInstance().logout();
        assertTrue(SEIMSdk.getInstance().isLogout());
        assertFalse(SEIMSdk.isAuthenticated());
    }

    @Test
    public void aMessageToAnOfflineUserArrivesAtLoginWithItsSentTime() throws Exception {
        assertEquals(SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS, im.login("alice", ImTestSupport.PASSWORD));
        SEIMMessage hello = new SEIMMessage();
        hello.to = "bob@" + ImTestSupport.DOMAIN;
        hello.cmBody = "while you were away";
        assertTrue(SEIMSdk.getInstance().sendMessage(hello));
        // Waits until the one outgoing message has status SEND before alice goes offline. Each of
        // the two sessions() calls is a new query.
        ImTestSupport.waitFor(() -> sessions().size() == 1 && sessions().get(0).cmSentStatus == SEIMMessage.MSG_SEND_STATUS_SEND);
        // The 1.5 s sleep makes at least 1 s pass between alice sending and bob logging in.
        SEIMSdk.getInstance().offline();
        Thread.sleep(1500);

        assertEquals(SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS, im.login("bob", ImTestSupport.PASSWORD));
        ImTestSupport.waitFor(() -> sessions().size() == 1);
        SEIMMessage received = sessions().get(0);
        assertEquals("while you were away", received.cmBody);
        assertEquals(SEIMMessage.MSG_DIRECTION_RECEIVE, received.cmDirection);
        // sendtime must record when alice sent, not when bob received. With the sleep, now − sent
        // ≥ 1000 ms, and a time stamped at arrival would fail; on failure the message shows the
        // time.
        long sent = DateUtil.str2Date(received.sendtime).getTime();
        assertTrue(received.sendtime, System.currentTimeMillis() - sent >= 1000);
    }
}
