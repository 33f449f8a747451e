package com.solveren.weilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMUserInfo;
import com.solveren.im.utils.MD5Util;
import com.solveren.weilian.demo.widget.SearchMenueCustom;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.ui.activity.gchat.ChooseMemberActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A logged-in user creates a group with a friend, who is on a plain XMPP client, and they talk in it. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    private final AppStart start = new AppStart();
    private XMPPTCPConnection bob;
    private String bobJid;
    private String aliceJid;
    private ConnectionConfiguration config;

    @Before
    public void setUp() throws Exception {
        start.startServers();
        start.prepareDevice();
        aliceJid = start.backend.addUser("13800000001", "secret", "Alice") + "@im.example";
        bobJid = start.backend.addUser("13800000002", "secret", "Bob") + "@im.example";
        start.startToMain();
        start.login("13800000001", "secret");
        start.back(10000);

        config = new ConnectionConfiguration("127.0.0.1", start.xmpp.getPort(), "im.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        bob = new XMPPTCPConnection(config);
        bob.connect();
        bob.login(bobJid.substring(0, bobJid.indexOf('@')), MD5Util.encrypt("secret"), "pc");

        // alice and bob become friends: alice asks, bob accepts and asks back, alice accepts
        PacketCollector asked = bob.createPacketCollector(new PacketTypeFilter(Presence.class));
        SEIMSdk.getInstance().sendSubscribe(bobJid, "I am Alice", "2026-12-12 07:00:00.000", (code, o) -> { });
        OnDevice.waitFor(() -> asked.pollResult() != null);
        for (Presence.Type type : Arrays.asList(Presence.Type.subscribed, Presence.Type.subscribe)) {
            Presence presence = new Presence(type);
            presence.setTo(aliceJid);
            bob.sendPacket(presence);
        }
        SEIMSdk.getInstance().sendSubscribed(bobJid, (code, o) -> { });
        boolean[] friends = new boolean[1];
        OnDevice.waitFor(() -> {
            SEIMSdk.getInstance().queryAllContactList((code, list) -> friends[0] = list != null
                    && ((List<SEIMUserInfo>) list).stream().anyMatch(u -> u.userJid.equals(bobJid) && "both".equals(u.entryTypeName)));
            return friends[0];
        });
    }

    @After
    public void tearDown() throws Exception {
        bob.disconnect();
        start.stopServers();
        start.uninstall();
    }

    @Test
    public void aGroupCreatedWithAFriendCarriesMessagesBothWaysAndShowsInTheGroupListsAndTheChat() throws Exception {
        PacketCollector invites = bob.createPacketCollector(new PacketExtensionFilter("x", "http://jabber.org/protocol/muc#user"));
        PacketCollector roomMessages = bob.createPacketCollector(packet -> packet instanceof Message
                && ((Message) packet).getType() == Message.Type.groupchat && ((Message) packet).getBody() != null);

        // 群组 → the menu's 创建群组 → the friend picked → 确定(1)
        Activity choose = openCreateGroup();
        assertTrue(choose instanceof ChooseMemberActivity);
        OnDevice.waitFor(() -> AppStart.visibleTexts(choose).contains("Bob"));
        click(choose.getWindow().getDecorView(), "Bob");
        TextView confirm = (TextView) choose.findViewById(R.id.tv_title_bar_right);
        assertEquals("确定(1)", confirm.getText().toString());
        confirm.performClick();
        Activity chat = start.next(10000);
        assertTrue(chat instanceof IMChatActivity && AppStart.visibleTexts(chat).contains("未命名"));

        // bob is invited to the room and joins it; each side's message reaches the other
        MultiUserChat muc = new MultiUserChat(bob, received(invites).getFrom());
        muc.join("Bob");
        ((EditText) chat.findViewById(R.id.chat_content)).setText("hi all");
        chat.findViewById(R.id.chat_sendbtn).performClick();
        OnDevice.waitFor(() -> AppStart.visibleTexts(chat).contains("hi all"));
        assertEquals("hi all", received(roomMessages).getBody());
        muc.sendMessage("hello group");
        OnDevice.waitFor(() -> AppStart.visibleTexts(chat).containsAll(Arrays.asList("Bob", "hello group")));

        // back on the main screen, the next message shows in the 群组 session list and opens the room's chat
        chat.finish();
        View main = start.back(10000).getWindow().getDecorView();
        muc.sendMessage("second hello");
        OnDevice.waitFor(() -> AppStart.visibleTexts(main).containsAll(Arrays.asList("未命名", "second hello")));
        click(main, "second hello");
        Activity again = start.next(10000);
        assertTrue(again instanceof IMChatActivity);
        OnDevice.waitFor(() -> AppStart.visibleTexts(again).containsAll(Arrays.asList("hi all", "hello group", "second hello")));

        // 通讯录 → 群聊 lists the group with its two members
        again.finish();
        start.back(10000);
        click(main, "通讯录");
        click(main, "群聊");
        Activity groups = start.next(10000);
        OnDevice.waitFor(() -> AppStart.visibleTexts(groups).contains("未命名(2)"));

        // the owner's room info ends with the 删除 tile (2 members, 添加, 删除); 删除并退出 dissolves the group, closing it
        click(groups.getWindow().getDecorView(), "未命名(2)");
        Activity info = roomInfo(start.next(10000));
        ViewGroup grid = info.findViewById(R.id.ui_roomember_listview);
        OnDevice.waitFor(() -> grid.getChildCount() == 4);
        assertTrue(confirm(info, "是否解散该群组?"));
        OnDevice.waitFor(info::isFinishing);
    }

    @Test
    public void aFriendPickedFromTheMemberSearchCanBeConfirmed() throws Exception {
        // 群组 → 创建群组 → search → "Bob" → his row: the search screen offers 确定(1)
        Activity choose = openCreateGroup();
        choose.findViewById(R.id.im_search_edit).performClick();
        Activity search = start.next(5000);
        ((EditText) search.findViewById(R.id.im_searchbar_et)).setText("Bob");
        search.findViewById(R.id.im_searchbar_btn).performClick();
        View results = search.findViewById(R.id.im_search_listview);
        OnDevice.waitFor(() -> AppStart.visibleTexts(results).contains("Bob"));
        click(results, "Bob");
        assertTrue(AppStart.visibleTexts(search).contains("确定(1)"));
    }

    @Test
    public void aMemberLeavesAGroupFromItsInfoAndTheInfoCloses() throws Exception {
        // bob's group, alice a member of it (her app joins on the invitation)
        MultiUserChat muc = new MultiUserChat(bob, "team@conference.im.example");
        muc.create("Bob");
        muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
        // carol, who is not alice's friend, says two things there first and goes
        String carolId = String.valueOf(start.backend.addUser("13800000003", "secret", "Carol"));
        XMPPTCPConnection carol = new XMPPTCPConnection(config);
        carol.connect();
        carol.login(carolId, MD5Util.encrypt("secret"), "pc");
        MultiUserChat carolMuc = new MultiUserChat(carol, "team@conference.im.example");
        carolMuc.join(carolId);
        carolMuc.sendMessage("hello");
        carolMuc.sendMessage("hi again");
        carolMuc.leave();
        OnDevice.waitFor(() -> muc.getOccupants().size() == 1);
        muc.grantMembership(aliceJid);
        muc.invite(aliceJid, "join us");
        OnDevice.waitFor(() -> muc.getOccupants().size() == 2);

        View main = start.current.getWindow().getDecorView();
        click(main, "群组");
        muc.sendMessage("welcome");
        OnDevice.waitFor(() -> AppStart.visibleTexts(main).contains("welcome"));
        click(main, "welcome");
        // the chat shows carol's name on both her rows once her details come
        Activity chat = start.next(10000);
        OnDevice.waitFor(() -> Collections.frequency(AppStart.visibleTexts(chat), "Carol") == 2);
        Activity info = roomInfo(chat);
        OnDevice.waitFor(() -> AppStart.visibleTexts(info).contains("Bob"));
        assertTrue(confirm(info, "退出当前聊天?"));
        OnDevice.waitFor(() -> info.isFinishing() && muc.getOccupants().size() == 1);
        carol.disconnect();
    }

    /** From a group's chat, the title bar's right button opens the room info. */
    private Activity roomInfo(Activity chat) throws Exception {
        chat.findViewById(R.id.ly_title_bar_right).performClick();
        return start.next(10000);
    }

    /** 删除并退出 on the room info; true when the dialog asks the question, which is then confirmed. */
    private static boolean confirm(Activity info, String question) {
        info.findViewById(R.id.logoutBtn).performClick();
        boolean asked = AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(question);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        OnDevice.idle();
        return asked;
    }

    /** The next message bob's client gets, while the device goes on. */
    private static Message received(PacketCollector collector) throws Exception {
        Object[] packet = new Object[1];
        OnDevice.waitFor(() -> (packet[0] = collector.pollResult()) != null);
        return (Message) packet[0];
    }

    /** 群组 → the menu's 创建群组: the member chooser. */
    private Activity openCreateGroup() throws Exception {
        click(start.current.getWindow().getDecorView(), "群组");
        AppStart.find(start.current.getWindow().getDecorView(), SearchMenueCustom.class, null).getMenueBt().performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        OnDevice.waitFor(() -> AppStart.visibleTexts(menu).contains("创建群组"));
        click(menu, "创建群组");
        return start.next(10000);
    }

    /** Clicks the row or view that shows the text, as a finger on it does. */
    private static void click(View root, String text) {
        View view = AppStart.find(root, TextView.class, text);
        while (!(view.getParent() instanceof AdapterView) && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        OnDevice.idle();
    }
}
