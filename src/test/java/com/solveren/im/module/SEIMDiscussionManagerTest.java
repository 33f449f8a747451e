/*
 * Tests group chat through the SEIMSdk singleton in two ways: storing rooms, members and room
 * messages in the local tables, and joining a room that a separate plain Smack client creates on
 * the server behind ImTestSupport. The SDK answers asynchronously, so every callback and listener
 * writes into the shared results map under a string key. await polls that map until the key
 * appears, then removes it, so a later call with the same key waits for a fresh answer. setUp
 * registers both listeners before awaitBound. tearDown disconnects the extra client, if one was
 * made, before stopping the support object.
 */
package com.solveren.im.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.solveren.im.ImTestSupport;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMDiscussionMemberInfo;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.im.utils.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.ConnectionConfiguration;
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
    /**
     * A concurrent map, so it can be written from whatever thread the SDK calls back on while the
     * test thread polls it. Keys are a caller-chosen name, that name plus .code, or the event and
     * message keys built in setUp.
     */
    private final Map<String, Object> results = new ConcurrentHashMap<>();
    /**
     * Set only by connectBob and null in tests that never call it, which is why tearDown checks
     * it.
     */
    private XMPPTCPConnection bob;

    @Before
    public void setUp() throws Exception {
        im.start("alice", "bob");
        // Discussion events are stored under event plus the type, so a type of 3 gives the key
        // event3; a later event of the same type overwrites the earlier one.
        SEIMSdk.getInstance().setSEIMDiscussionListener((type, object) -> results.put("event" + type, object));
        // Messages are keyed by chat type and message type joined with a dot, so only the latest
        // message for each pair is held.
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

    /**
     * The code is always stored under key.code, but the object is stored under key only when it is
     * non-null. A null answer therefore leaves key absent, and waiting on key would not be
     * satisfied; that is why roomMessages waits on the code and reads the object directly.
     */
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
        // Logs the SDK in as alice and fails the test unless the login reports SUCCESS.
        assertEquals(SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS, im.login("alice", ImTestSupport.PASSWORD));
    }

    private XMPPTCPConnection connectBob() throws Exception {
        // Opens a second session on the same server port with security disabled. It logs in as bob
        // with the password passed through MD5Util.encrypt under resource pc, and keeps the
        // connection in the field so tearDown can close it.
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", im.server.getPort(), DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        bob = new XMPPTCPConnection(config);
        bob.connect();
        bob.login("bob", MD5Util.encrypt(ImTestSupport.PASSWORD), "pc");
        return bob;
    }

    @SuppressWarnings("unchecked")
    private List<SEIMMessage> roomMessages(String roomJid) throws Exception {
        // Reads up to 20 messages from offset 0 for the room and waits for the query code. It then
        // takes the list straight from results, because keep stores no entry for a null list; null
        // becomes an empty list so callers can poll on isEmpty.
        SEIMSdk.getInstance().queryChatMessageByLimit(roomJid, 0, 20, keep("messages"));
        assertEquals(SEIMSdk.SEIMOperationCallback.TYPE_QUERY_CHAT_MESSAGELIST, (int) await("messages.code"));
        Object messages = results.remove("messages");
        return messages == null ? new ArrayList<SEIMMessage>() : (List<SEIMMessage>) messages;
    }

    @Test
    public void roomListMembersAndLocalMessagesAreKeptPerLoginUser() throws Exception {
        SEIMSdk sdk = SEIMSdk.getInstance();
        // The login user is set before saving because rows are filed under the current account, as
        // the check for another account further down shows.
        sdk.setProperty(SEIMSdk.ACCOUNT_LOGIN_USERNAME, "alice");
        String room1 = "1@conference." + DOMAIN, room2 = "2@conference." + DOMAIN;
        sdk.saveDiscussionsToDB(Arrays.asList(room(room1, "Team", true), room(room2, "Talk", false)));

        sdk.queryDiscussionListFromDB(keep("list"));
        List<SEIMRoomInfo> rooms = await("list");
        assertEquals(2, rooms.size());
        // The list order is not assumed, so the Team room is picked by its id.
        SEIMRoomInfo team = rooms.get(0).roomId.equals(room1) ? rooms.get(0) : rooms.get(1);
        assertEquals("Team", team.roomName);
        // The room helper leaves roomOwner unset, so this value comes from the login user in
        // effect when the rooms were saved.
        assertEquals("alice", team.roomOwner);
        assertTrue(team.isPersistent && team.isMembersOnly);
        assertEquals(3, team.membersCount);

        // Another account on this device sees none of alice's rooms.
        sdk.setProperty(SEIMSdk.ACCOUNT_LOGIN_USERNAME, "carol");
        sdk.queryDiscussionListFromDB(keep("list"));
        assertEquals(0, ((List<?>) await("list")).size());
        // Switches back so the delete and the queries below act on alice's rows.
        sdk.setProperty(SEIMSdk.ACCOUNT_LOGIN_USERNAME, "alice");

        // Deleting room1 must leave room2 in place. The query for the deleted room returns an
        // empty list rather than null, otherwise keep would store nothing and await would not
        // return.
        assertTrue(sdk.deleteDiscussionByRoomId(room1));
        sdk.queryDiscussionInfoByRoomId(room1, keep("info"));
        assertEquals(0, ((List<?>) await("info")).size());
        sdk.queryDiscussionInfoByRoomId(room2, keep("info"));
        assertEquals("Talk", ((List<SEIMRoomInfo>) await("info")).get(0).roomName);

        // A second save of a member already stored fails in the provider; the manager then clears
        // the room and saves again, so the new name wins.
        sdk.saveDiscussionMembers(Arrays.asList(member(room2, "bob@" + DOMAIN, "Bob")), keep("saved"));
        // The callback object is the count of members saved: 1 for this batch and 2 for the next.
        assertEquals(1, (int) await("saved"));
        sdk.saveDiscussionMembers(Arrays.asList(member(room2, "bob@" + DOMAIN, "Bobby"),
                member(room2, "dave@" + DOMAIN, "Dave")), keep("saved"));
        // The table must end with two rows, not three, because bob's earlier row is replaced
        // rather than duplicated.
        assertEquals(2, (int) await("saved"));
        sdk.queryDiscussionMembersByRoomId(room2, keep("members"));
        List<SEIMDiscussionMemberInfo> members = await("members");
        assertEquals(2, members.size());
        for (SEIMDiscussionMemberInfo member : members) {
            // Each stored member gets an id that the member helper never sets.
            assertNotNull(member.id);
            if (member.userJid.startsWith("bob")) {
                assertEquals("Bobby", member.userName);
            }
        }

        // The member-left notice the app saves without a category is a room message (MSG_CATEGORY_DISCUSSION_MSG).
        SEIMMessage notice = new SEIMMessage();
        // No cmCategory is set here, so the category checked below must be filled in by the SDK.
        notice.cmJid = room2;
        notice.cmBody = "Bob left";
        notice.cmType = SEIMMessage.MSG_TYPE_MEMBER_LEAVE;
        notice.roomName = "Talk";
        notice.cmStatus = 1;
        sdk.saveMessageToDB(notice);
        // Polls, because the saved row may not be readable at once after saveMessageToDB returns.
        ImTestSupport.waitFor(() -> !roomMessages(room2).isEmpty());
        List<SEIMMessage> messages = roomMessages(room2);
        assertEquals("Bob left", messages.get(0).cmBody);
        assertEquals(SEIMMessage.MSG_CATEGORY_DISCUSSION_MSG, messages.get(0).cmCategory);
        assertEquals("Talk", messages.get(0).roomName);
        assertTrue(sdk.setMessageStatusRead(room2));
    }

    /**
     * Builds a room with the given id, name and persistence. membersOnly is fixed at true, the
     * member count at 3, and the owner is left unset.
     */
    private static SEIMRoomInfo room(String jid, String name, boolean persistent) {
        SEIMRoomInfo info = new SEIMRoomInfo();
        info.roomId = jid;
        info.roomName = name;
        info.isPersistent = persistent;
        info.isMembersOnly = true;
        info.membersCount = 3;
        return info;
    }

    /**
     * Builds a member row with affiliation member; the id is left for the database to assign.
     */
    private static SEIMDiscussionMemberInfo member(String room, String jid, String name) {
        SEIMDiscussionMemberInfo info = new SEIMDiscussionMemberInfo();
        info.roomId = room;
        info.userJid = jid;
        info.userName = name;
        info.affiliation = "member";
        return info;
    }

    @Test
    public void loginRejoinsTheRoomsTheUserIsMemberOf() throws Exception {
        XMPPTCPConnection peer = connectBob();
        MultiUserChat bobRoom = new MultiUserChat(peer, "team@conference." + DOMAIN);
        bobRoom.create("bob");
        // Submitting an empty form accepts the default room configuration, so the new room is
        // unlocked. bob then grants alice membership while she is still logged out.
        bobRoom.sendConfigurationForm(new org.jivesoftware.smackx.xdata.Form(
                org.jivesoftware.smackx.xdata.Form.TYPE_SUBMIT));
        bobRoom.grantMembership("alice@" + DOMAIN);

        login();
        // Success is read from bob's side: alice's occupant JID, the room JID plus /alice, must
        // appear after login alone, since the test never calls a join.
        ImTestSupport.waitFor(() -> bobRoom.getOccupants().contains("team@conference." + DOMAIN + "/alice"));
    }
}
