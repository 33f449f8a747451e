/*
 * Runs three flows through SEIMSdk with alice logged in at setup: presence lookup for several
 * users, the file-transfer handshake between alice and bob, and server pushes of headline types
 * 1–4 plus one headline message. Every message-listener callback lands in notified. next() takes
 * the first entry of a given type out of that list, while byType queries the local store by
 * category. Because the SDK holds one session at a time, the handshake swaps users with switchTo
 * and relies on the server keeping messages for whoever is offline.
 */
package com.solveren.im.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solveren.im.ImTestSupport;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMCommandInfo;
import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMPushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plugin commands, the file-transfer handshake and backend pushes through SEIMSdk. */
@RunWith(RobolectricTestRunner.class)
public class SEIMChatManagerTest {

    private static final String DOMAIN = ImTestSupport.DOMAIN, ALICE = "alice@" + DOMAIN, BOB = "bob@" + DOMAIN;
    private final ImTestSupport im = new ImTestSupport();
    /**
     * A copy-on-write list lets the test stream over it and remove entries while the listener adds
     * from the SDK's side.
     */
    private final List<SEIMSdk.SEIMMessageListener.MessageResponse> notified = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        im.start("alice", "bob", "carol");
        // Set before awaitBound so it reaches the managers when the service binds.
        SEIMSdk.getInstance().setSEIMMessageListener(notified::add);
        im.awaitBound();
        // IMApplication's default while the user has not turned notifications off
        SEIMSdk.getConfigInstance().setMessageNotifyOn(true);
        assertEquals(SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS, im.login("alice", ImTestSupport.PASSWORD));
    }

    @After
    public void tearDown() {
        im.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T next(int messageType) throws Exception {
        ImTestSupport.waitFor(() -> notified.stream().anyMatch(r -> r.messageType == messageType));
        SEIMSdk.SEIMMessageListener.MessageResponse response =
                notified.stream().filter(r -> r.messageType == messageType).findFirst().get();
        notified.remove(response);
        return (T) response.object;
    }

    @SuppressWarnings("unchecked")
    private List<SEIMMessage> byType(int category) throws Exception {
        SEIMSdk.getInstance().queryMessageByType(category, im.keep("type"));
        im.await("type.code");
        Object found = im.results.remove("type");
        return found == null ? new ArrayList<SEIMMessage>() : (List<SEIMMessage>) found;
    }

    @Test
    public void checkUserStatusAnswersEachUsersPresence() throws Exception {
        XMPPTCPConnection bob = im.connect("bob");
        // a round trip on bob's connection: the presence his login sent has reached the server
        ServiceDiscoveryManager.getInstanceFor(bob).discoverInfo(DOMAIN);
        // Mixes a bare name and a full JID. The asserts expect the presence map to be keyed by the
        // full JID either way.
        SEIMSdk.getInstance().checkUserStatus(new String[]{"bob", "carol@" + DOMAIN}, im.keep("status"));
        SEIMCommandInfo info = im.await("status");
        assertEquals("success", info.status);
        assertEquals("available", info.presence.get(BOB));
        // carol has an account but never logged in, so she reads as unavailable.
        assertEquals("unavailable", info.presence.get("carol@" + DOMAIN));
        bob.disconnect();
    }

    @Test
    public void anImageIsAcceptedUploadedAndAnnouncedToTheReceiver() throws Exception {
        // The server puts these upload and download URLs into its messages. The test only checks
        // that they pass through the handshake, and no upload is made.
        im.server.setFileStoreUrls("http://127.0.0.1:9/upload", "http://127.0.0.1:9/files/");
        SEIMFileTransferInfo file = new SEIMFileTransferInfo();
        file.to = BOB;
        file.name = "a.png";
        file.mimeType = "image/png";
        file.fileSize = 10;
        file.offline = true;
        file.status = SEIMFileTransferInfo.Status.ask;
        SEIMSdk.getInstance().sendFileTransferMessage(file);
        // Waits until the ask is stored as a chat message with status SEND before alice is logged
        // off.
        ImTestSupport.waitFor(() -> !byType(SEIMMessage.MSG_CATEGORY_CHAT_MSG).isEmpty() && byType(SEIMMessage.MSG_CATEGORY_CHAT_MSG).get(0).cmSentStatus == SEIMMessage.MSG_SEND_STATUS_SEND);

        // bob's SDK accepts the ask at login; alice gets the accept with the store's key and URL
        im.switchTo("bob");
        // Waits 1.5 s with the main looper running, instead of sleeping, so bob's SDK can process
        // the ask and send its accept.
        long answered = System.currentTimeMillis() + 1500;
        ImTestSupport.waitFor(() -> System.currentTimeMillis() > answered);
        im.switchTo("alice");
        // The accept reaches alice at her next login as a file-transfer notification.
        SEIMFileTransferInfo accepted = next(SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_FILETRANSFER);
        assertEquals(SEIMFileTransferInfo.Status.accept, accepted.status);
        assertEquals("http://127.0.0.1:9/upload", accepted.uploadURL);
        assertNotNull(accepted.key);
        // The accept's key matches alice's stored outgoing message, which ties the two together.
        assertEquals(accepted.key, byType(SEIMMessage.MSG_CATEGORY_CHAT_MSG).get(0).key);

        // after the app's upload: the download notice
        accepted.to = accepted.from;
        accepted.status = SEIMFileTransferInfo.Status.download;
        SEIMSdk.getInstance().sendFileTransferMessage(accepted);
        // Gives the download notice 1 s to reach the server before alice is logged off.
        Thread.sleep(1000);
        im.switchTo("bob");
        ImTestSupport.waitFor(() -> !byType(SEIMMessage.MSG_CATEGORY_CHAT_MSG).isEmpty());
        // In bob's store the notice becomes an image message from alice that carries the same key
        // and the server's download URL.
        SEIMMessage stored = byType(SEIMMessage.MSG_CATEGORY_CHAT_MSG).get(0);
        assertEquals(ALICE, stored.cmJid);
        assertEquals(SEIMMessage.MSG_TYPE_IMAGE, stored.cmType);
        assertEquals(accepted.key, stored.key);
        assertEquals("http://127.0.0.1:9/files/", stored.downloadURL);
    }

    @Test
    public void pushesReachTheListenerOrTheStoreAndChatsPostANotification() throws Exception {
        // Types 1–4 use bob's JID as subject. The asserts show types 3 and 4 reach the listener as
        // pushes, while types 1 and 2 are stored under their own categories.
        for (int type = 1; type <= 4; type++) {
            im.server.send(ALICE, "<message type='normal'><subject>" + BOB + "</subject><body>push " + type + "</body>"
                    + "<headlineType xmlns='http://www.solveren.com/headline-type'><type>" + type + "</type></headlineType></message>");
        }
        // A headline message with no headlineType element is expected under category 16.
        im.server.send(ALICE, "<message type='headline'><body>news</body></message>");
        // next returns pushes in arrival order, so type 3 comes before type 4.
        SEIMPushMessage event = next(SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_PUSH);
        SEIMPushMessage comment = next(SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_PUSH);
        assertEquals(3, event.type);
        assertEquals(BOB, event.userJid);
        assertEquals("push 3", event.data);
        assertEquals(4, comment.type);
        // Polls category 16, the last message sent, before reading categories 1 and 2.
        ImTestSupport.waitFor(() -> !byType(16).isEmpty());
        assertEquals("push 1", byType(1).get(0).cmBody);
        assertEquals("push 2", byType(2).get(0).cmBody);
        assertEquals("news", byType(16).get(0).cmBody);

        XMPPTCPConnection bob = im.connect("bob");
        Message chat = new Message(ALICE, Message.Type.chat);
        chat.setBody("hi alice");
        bob.sendPacket(chat);
        // With notifications on, a chat from bob should post a notification whose ticker text
        // starts with "bob".
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ImTestSupport.waitFor(() -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> String.valueOf(n.tickerText).startsWith("bob")));
        bob.disconnect();
    }
}
