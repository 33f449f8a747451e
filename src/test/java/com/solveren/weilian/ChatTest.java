package com.solveren.weilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.im.utils.MD5Util;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A logged-in user chats with another user, who is on a plain XMPP client. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final AppStart start = new AppStart();
    private XMPPTCPConnection bob;

    @Before
    public void setUp() throws Exception {
        start.startServers();
        start.prepareDevice();
        long aliceId = start.backend.addUser("13800000001", "secret", "Alice");
        long bobId = start.backend.addUser("13800000002", "secret", "Bob");
        start.startToMain();
        start.login("13800000001", "secret");
        start.back(10000);

        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", start.xmpp.getPort(), "im.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        bob = new XMPPTCPConnection(config);
        bob.connect();
        bob.login(String.valueOf(bobId), MD5Util.encrypt("secret"), "pc");
        Message hello = new Message(aliceId + "@im.example", Message.Type.chat);
        hello.setBody("hello alice");
        bob.sendPacket(hello);
    }

    @After
    public void tearDown() throws Exception {
        bob.disconnect();
        start.stopServers();
        start.uninstall();
    }

    @Test
    public void aMessageShowsInTheSessionListAndTheChatAndTheReplyReachesTheSender() throws Exception {
        Activity main = start.current;
        OnDevice.waitFor(() -> AppStart.visibleTexts(main).containsAll(java.util.Arrays.asList("hello alice", "Bob", "1")));
        ListView sessions = AppStart.find(main.getWindow().getDecorView(), ListView.class, "hello alice");

        int row = sessions.getHeaderViewsCount();
        sessions.performItemClick(sessions.getChildAt(row), row, 0);
        Activity chat = start.next(10000);
        assertTrue(chat instanceof IMChatActivity);
        assertTrue(AppStart.visibleTexts(chat).contains("hello alice"));

        PacketCollector received = bob.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        ((EditText) chat.findViewById(R.id.chat_content)).setText("hi bob");
        chat.findViewById(R.id.chat_sendbtn).performClick();
        OnDevice.waitFor(() -> AppStart.visibleTexts(chat).containsAll(java.util.Arrays.asList("hello alice", "hi bob")));
        assertEquals("hi bob", ((Message) received.nextResult(5000)).getBody());
    }
}
