package com.solveren.im.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.solveren.im.ImTestSupport;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMCommandInfo;
import com.solveren.im.entry.SEIMDiscussionMemberInfo;
import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMMUCUser;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMResponse;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.im.module.config.DiscussionConfiguration;
import com.solveren.im.utils.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Group chat through SEIMSdk as the app calls it: the local discussion tables, and rooms on the XMPP
 * stand-in with a plain Smack client as the other member.
 */
@RunWith(RobolectricTestRunner.class)
public class SEIMDiscussionManagerTest {

    private static final String DOMAIN = ImTestSupport.DOMAIN;
    private final ImTestSupport im = new ImTestSupport();
    private final Map<String, Object> results = new ConcurrentHashMap<>();
    private XMPPTCPConnection bob;

    @Before
    public void setUp() throws Exception {
        im.start("alice", "bob");
        SEIMSdk.getInstance().setSEIMDiscussionListener((type, object) -> results.put("event" + type, object));
        SEIMSdk.getInstance().setSEIMMessageListener(response ->
                results.put("message" + response.chatType + "." + response.messageType, response));
        im.awaitBound();
    }

    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            bob.disconnect();
        }
        im.stop();
    }

    private SEIMSdk.SEIMOperationCallback keep(String key) {
        return (code, object) -> {
            results.put(key + ".code", code);
            if (object != null) {
                results.put(key, object);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> T await(String key) throws Exception {
        ImTestSupport.waitFor(() -> results.containsKey(key));
        return (T) results.remove(key);
    }

    private void login() throws Exception {
        assertEquals(SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS, im.login("alice", ImTestSupport.PASSWORD));
    }

    private XMPPTCPConnection connectBob() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", im.server.getPort(), DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        bob = new XMPPTCPConnection(config);
        bob.connect();
        bob.login("bob", MD5Util.encrypt(ImTestSupport.PASSWORD), "pc");
        return bob;
    }

    @SuppressWarnings("unchecked")
    private List<SEIMMessage> roomMessages(String roomJid) throws Exception {
        SEIMSdk.getInstance().queryChatMessageByLimit(roomJid, 0, 20, keep("messages"));
        assertEquals(3, (int) await("messages.code"));
        Object messages = results.remove("messages");
        return messages == null ? new ArrayList<SEIMMessage>() : (List<SEIMMessage>) messages;
    }

    @Test
    public void roomListMembersAndLocalMessagesAreKeptPerLoginUser() throws Exception {
        SEIMSdk sdk = SEIMSdk.getInstance();
        sdk.setProperty(SEIMSdk.ACCOUNT_LOGIN_USERNAME, "alice");
        String room1 = "1@conference." + DOMAIN, room2 = "2@conference." + DOMAIN;
        sdk.saveDiscussionsToDB(Arrays.asList(room(room1, "Team", true), room(room2, "Talk", false)));

        sdk.queryDiscussionListFromDB(keep("list"));
        List<SEIMRoomInfo> rooms = await("list");
        assertEquals(2, rooms.size());
        SEIMRoomInfo team = rooms.get(0).roomId.equals(room1) ? rooms.get(0) : rooms.get(1);
        assertEquals("Team", team.roomName);
        assertEquals("alice", team.roomOwner);
        assertTrue(team.isPersistent && team.isMembersOnly);
        assertEquals(3, team.membersCount);

        // Another account on this device sees none of alice's rooms.
        sdk.setProperty(SEIMSdk.ACCOUNT_LOGIN_USERNAME, "carol");
        sdk.queryDiscussionListFromDB(keep("list"));
        assertEquals(0, ((List<?>) await("list")).size());
        sdk.setProperty(SEIMSdk.ACCOUNT_LOGIN_USERNAME, "alice");

        assertTrue(sdk.deleteDiscussionByRoomId(room1));
        sdk.queryDiscussionInfoByRoomId(room1, keep("info"));
        assertEquals(0, ((List<?>) await("info")).size());
        sdk.queryDiscussionInfoByRoomId(room2, keep("info"));
        assertEquals("Talk", ((List<SEIMRoomInfo>) await("info")).get(0).roomName);

        // A second save of a member already stored fails in the provider; the manager then clears
        // the room and saves again, so the new name wins.
        sdk.saveDiscussionMembers(Arrays.asList(member(room2, "bob@" + DOMAIN, "Bob")), keep("saved"));
        assertEquals(1, (int) (Integer) await("saved"));
        sdk.saveDiscussionMembers(Arrays.asList(member(room2, "bob@" + DOMAIN, "Bobby"),
                member(room2, "dave@" + DOMAIN, "Dave")), keep("saved"));
        assertEquals(2, (int) (Integer) await("saved"));
        sdk.queryDiscussionMembersByRoomId(room2, keep("members"));
        List<SEIMDiscussionMemberInfo> members = await("members");
        assertEquals(2, members.size());
        for (SEIMDiscussionMemberInfo member : members) {
            assertNotNull(member.id);
            if (member.userJid.startsWith("bob")) {
                assertEquals("Bobby", member.userName);
            }
        }

        // The member-left notice the app saves without a category is a room message (32).
        SEIMMessage notice = new SEIMMessage();
        notice.cmJid = room2;
        notice.cmBody = "Bob left";
        notice.cmType = 7;
        notice.roomName = "Talk";
        notice.cmStatus = 1;
        sdk.saveMessageToDB(notice);
        ImTestSupport.waitFor(() -> !roomMessages(room2).isEmpty());
        List<SEIMMessage> messages = roomMessages(room2);
        assertEquals("Bob left", messages.get(0).cmBody);
        assertEquals(32, messages.get(0).cmCategory);
        assertEquals("Talk", messages.get(0).roomName);
        assertTrue(sdk.setMessageStatusRead(room2));
    }

    private static SEIMRoomInfo room(String jid, String name, boolean persistent) {
        SEIMRoomInfo info = new SEIMRoomInfo();
        info.roomId = jid;
        info.roomName = name;
        info.isPersistent = persistent;
        info.isMembersOnly = true;
        info.membersCount = 3;
        return info;
    }

    private static SEIMDiscussionMemberInfo member(String room, String jid, String name) {
        SEIMDiscussionMemberInfo info = new SEIMDiscussionMemberInfo();
        info.roomId = room;
        info.userJid = jid;
        info.userName = name;
        info.affiliation = "member";
        return info;
    }

    @Test
    public void createdRoomCarriesMessagesBothWaysUntilDestroyed() throws Exception {
        login();
        XMPPTCPConnection peer = connectBob();
        MultiUserChat.addInvitationListener(peer, (conn, room, inviter, reason, password, message) ->
                results.put("bobInvited", room));

        DiscussionConfiguration config = new DiscussionConfiguration();
        config.setRoomName("Team");
        config.setRoomDesc("our room");
        config.setRoomAvatar("http://127.0.0.1/team.png");
        config.setInviteUserJidList(Arrays.asList("bob@" + DOMAIN));
        SEIMSdk.getInstance().createDiscussion(config, keep("created"));
        SEIMResponse created = await("created");
        assertEquals(SEIMResponse.RESULT_SUCCESS, created.resultCode);
        String roomJid = (String) created.object;
        assertEquals(roomJid, await("bobInvited"));

        MultiUserChat bobRoom = new MultiUserChat(peer, roomJid);
        bobRoom.join("bob");
        SEIMMUCUser.SEIMJoin join;
        do {
            join = await("event4");
        } while (!join.joinedUserJid.equals("bob@" + DOMAIN));
        assertEquals(roomJid, join.roomId);

        bobRoom.sendMessage("hello");
        assertTrue(((SEIMSdk.SEIMMessageListener.MessageResponse) await("message2.1")).object instanceof Long);
        List<SEIMMessage> messages = roomMessages(roomJid);
        assertEquals(1, messages.size());
        assertEquals("hello", messages.get(0).cmBody);
        assertEquals("bob@" + DOMAIN, messages.get(0).cmUserJid);
        assertEquals(0, messages.get(0).cmDirection);

        SEIMMessage hi = new SEIMMessage();
        hi.to = roomJid;
        hi.cmBody = "hi";
        hi.roomName = "Team";
        assertTrue(SEIMSdk.getInstance().sendMessage(hi));
        Message received;
        do {
            received = bobRoom.nextMessage(5000);
        } while (received != null && !"hi".equals(received.getBody()));
        assertNotNull(received);
        ImTestSupport.waitFor(() -> roomMessages(roomJid).get(0).cmSentStatus == 0);
        messages = roomMessages(roomJid);
        assertEquals("hi", messages.get(0).cmBody);
        assertEquals(2, messages.size());

        // A picture: the room's plugin accepts the ask for the sender only; after the upload the
        // sender's "download" reaches the members.
        SEIMFileTransferInfo file = new SEIMFileTransferInfo();
        file.to = roomJid;
        file.name = "a.png";
        file.mimeType = "image/png";
        file.fileSize = 10;
        file.imgWidth = 4;
        file.imgHeight = 3;
        file.roomName = "Team";
        file.status = SEIMFileTransferInfo.Status.ask;
        SEIMSdk.getInstance().sendFileTransferMessage(file);
        SEIMFileTransferInfo accepted = (SEIMFileTransferInfo)
                ((SEIMSdk.SEIMMessageListener.MessageResponse) await("message2.3")).object;
        assertEquals(SEIMFileTransferInfo.Status.accept, accepted.status);
        assertEquals(roomJid, accepted.from);
        SEIMMessage stored = roomMessages(roomJid).get(0);
        assertEquals(2, stored.cmType);
        assertEquals(accepted.key, stored.key);
        assertNotNull(stored.key);
        accepted.to = accepted.from;
        accepted.status = SEIMFileTransferInfo.Status.download;
        SEIMSdk.getInstance().sendFileTransferMessage(accepted);
        do {
            received = bobRoom.nextMessage(5000);
        } while (received != null && received.getExtension("file", "http://wwww.solveren.com/file-transfer") == null);
        assertNotNull(received);
        assertTrue(received.toXML().toString().contains("<status>download</status>"));
        ImTestSupport.waitFor(() -> roomMessages(roomJid).get(0).status == SEIMFileTransferInfo.Status.download);

        // Renaming as GroupManager.changeGroupName does, then telling the members (status 104).
        DiscussionConfiguration rename = new DiscussionConfiguration();
        rename.setRoomIdentity(roomJid.split("@")[0]);
        rename.setRoomName("Team 2");
        SEIMSdk.getInstance().modifyDiscussionConfigration(rename, keep("renamed"));
        assertEquals(Boolean.TRUE, await("renamed"));
        assertEquals("Team 2", roomMessages(roomJid).get(0).roomName);
        SEIMSdk.getInstance().sendNotificationOfConfigrationChange(roomJid, "104", keep("notified"));
        assertEquals(Boolean.TRUE, await("notified"));
        assertEquals("104", ((SEIMMUCUser.SEIMStatus) await("event6")).status);

        SEIMSdk.getInstance().getJoinedRoomsList(keep("joined"));
        List<SEIMRoomInfo> rooms = await("joined");
        assertEquals(1, rooms.size());
        assertEquals("Team 2", rooms.get(0).roomName);
        assertEquals(2, rooms.get(0).membersCount);
        assertTrue(rooms.get(0).isPersistent && rooms.get(0).isMembersOnly);

        SEIMSdk.getInstance().syncDiscussionMembers(roomJid, keep("members"));
        List<SEIMDiscussionMemberInfo> members = await("members");
        assertEquals(2, members.size());
        for (SEIMDiscussionMemberInfo member : members) {
            assertEquals(member.userJid.equals("alice@" + DOMAIN) ? "owner" : "member", member.affiliation);
        }

        SEIMSdk.getInstance().syncDiscussionInfoByRoomId(roomJid, keep("info"));
        SEIMRoomInfo info = await("info");
        assertEquals(2, info.membersCount);
        assertEquals("http://127.0.0.1/team.png", info.roomAvatar);
        assertEquals("0", info.roomType);

        SEIMSdk.getInstance().changeNickname(roomJid, "Ali", keep("nick"));
        assertEquals(Boolean.TRUE, await("nick"));
        ImTestSupport.waitFor(() -> bobRoom.getOccupants().contains(roomJid + "/Ali"));
        SEIMSdk.getInstance().kickParticipant(roomJid, "bob", keep("kicked"));
        assertEquals(Boolean.TRUE, await("kicked"));
        ImTestSupport.waitFor(() -> !bobRoom.isJoined());
        // GroupManager.leaveGroup: the plugin's removeRoomMember takes bob out of the members
        SEIMSdk.getInstance().leaveDiscussion(roomJid, "bob@" + DOMAIN, keep("left"));
        assertEquals("success", ((SEIMCommandInfo) await("left")).status);
        SEIMSdk.getInstance().syncDiscussionMembers(roomJid, keep("members"));
        assertEquals(1, ((List<?>) await("members")).size());

        SEIMSdk.getInstance().destroyDiscussion(roomJid, keep("destroyed"));
        assertEquals(Boolean.TRUE, await("destroyed"));
        assertEquals(roomJid, ((SEIMMUCUser.SEIMDestroy) await("event3")).from);
    }

    @Test
    public void loginRejoinsTheRoomsTheUserIsMemberOf() throws Exception {
        XMPPTCPConnection peer = connectBob();
        MultiUserChat bobRoom = new MultiUserChat(peer, "team@conference." + DOMAIN);
        bobRoom.create("bob");
        bobRoom.sendConfigurationForm(new org.jivesoftware.smackx.xdata.Form(
                org.jivesoftware.smackx.xdata.Form.TYPE_SUBMIT));
        bobRoom.grantMembership("alice@" + DOMAIN);

        login();
        ImTestSupport.waitFor(() -> bobRoom.getOccupants().contains("team@conference." + DOMAIN + "/alice"));
    }
}
