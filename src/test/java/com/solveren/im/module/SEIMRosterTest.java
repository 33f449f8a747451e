/*
 * Tests contacts, friend requests and vCards through SEIMSdk, with the SDK logged in as alice once
 * setUp ends. Answers come back through ImTestSupport's keep and await by key, while incoming
 * subscription messages collect in the requests list that the subscription listener fills.
 * switchTo changes which account the SDK acts as, so a request sent by one account is checked on
 * the receiver's side within the same test. contact and isFriends issue a new query on each call,
 * so they can be polled with waitFor.
 */
package com.solveren.im.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solveren.im.ImTestSupport;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMUserInfo;
import com.solveren.im.entry.SEIMVCard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contacts, friend requests and vCards through SEIMSdk, as FriendsManager and FriendRequestManager call them. */
@RunWith(RobolectricTestRunner.class)
public class SEIMRosterTest {

    private static final String ALICE = "alice@" + ImTestSupport.DOMAIN, BOB = "bob@" + ImTestSupport.DOMAIN;
    private final ImTestSupport im = new ImTestSupport();
    /**
     * A copy-on-write list, because the listener adds to it while tests scan and remove on the
     * test thread. It is not cleared when the account changes, so later checks filter by
     * inviteType and sender.
     */
    private final List<SEIMMessage> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        im.start("alice", "bob", "carol");
        // Registered before awaitBound and login, so requests delivered at login are caught.
        SEIMSdk.getInstance().setSubscriptionListener(requests::add);
        im.awaitBound();
        assertEquals(SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS, im.login("alice", ImTestSupport.PASSWORD));
    }

    @After
    public void tearDown() {
        im.stop();
    }

    /**
     * Fetches the whole contact list and returns the entry whose userJid matches exactly, or null
     * if there is none.
     */
    private SEIMUserInfo contact(String jid) throws Exception {
        SEIMSdk.getInstance().queryAllContactList(im.keep("contacts"));
        for (SEIMUserInfo info : im.<List<SEIMUserInfo>>await("contacts")) {
            if (info.userJid.equals(jid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Asks the SDK whether jid is a friend and returns the Boolean it calls back with.
     */
    private boolean isFriends(String jid) throws Exception {
        SEIMSdk.getInstance().isFriends(jid, im.keep("friends"));
        return im.<Boolean>await("friends");
    }

    @Test
    public void aFriendIsListedRenamedAndRemoved() throws Exception {
        // On his own Smack connection, bob sends subscribed to alice without being asked. The test
        // waits until bob's roster holds alice before alice's SDK syncs.
        XMPPTCPConnection bob = im.connect("bob");
        Presence accept = new Presence(Presence.Type.subscribed);
        accept.setTo(ALICE);
        bob.sendPacket(accept);
        ImTestSupport.waitFor(() -> bob.getRoster().getEntry(ALICE) != null);

        // The sync callback carries only a code, so it is put into im.results directly rather than
        // through keep.
        SEIMSdk.getInstance().syncRosterInfo(code -> im.results.put("synced", code));
        assertEquals(SEIMSdk.SEIMSyncRosterCallback.ErrorCode.SUCCESS, im.await("synced"));
        ImTestSupport.waitFor(() -> contact(BOB) != null);
        // A subscription of both means the server holds the subscription in each direction.
        assertEquals("both", contact(BOB).entryTypeName);
        assertTrue(isFriends(BOB));

        SEIMSdk.getInstance().renameRosterItem(BOB, "Bobby", im.keep("renamed"));
        assertEquals(Boolean.TRUE, im.await("renamed"));
        // Once the rename callback reports true, the contact list and getRosterEntryName must both
        // show the new name.
        assertEquals("Bobby", contact(BOB).userName);
        assertEquals("Bobby", SEIMSdk.getInstance().getRosterEntryName(BOB));

        SEIMSdk.getInstance().removeRosterUser(BOB, im.keep("removed"));
        assertEquals(Boolean.TRUE, im.await("removed"));
        // Removal is checked by polling until both the friend check and the contact list no longer
        // show bob.
        ImTestSupport.waitFor(() -> !isFriends(BOB) && contact(BOB) == null);
        bob.disconnect();
    }

    @Test
    public void friendRequestsCarryTheirTextsAndReachOfflineUsersAtLogin() throws Exception {
        SEIMSdk sdk = SEIMSdk.getInstance();
        // While only alice is logged in, she sends bob a request carrying a text and a timestamp
        // string, and sends carol a refusal with a text.
        sdk.sendSubscribe(BOB, "I am Alice", "2026-12-12 05:00:00.000", im.keep("asked"));
        assertEquals(Boolean.TRUE, im.await("asked"));
        sdk.sendUnSubscribed("carol@" + ImTestSupport.DOMAIN, "no thanks", im.keep("refused"));
        assertEquals(Boolean.TRUE, im.await("refused"));

        // bob was offline: the request reaches him at login, text and time unchanged
        im.switchTo("bob");
        ImTestSupport.waitFor(() -> !requests.isEmpty());
        SEIMMessage request = requests.remove(0);
        assertEquals(ALICE, request.cmJid);
        // inviteType 0 marks a request. The checks below read 1 as an acceptance on alice's side
        // and 2 as a refusal on carol's side.
        assertEquals(0, request.inviteType);
        assertEquals("I am Alice", request.inviteExtra);
        assertEquals("2026-12-12 05:00:00.000", request.inviteTimeStamp);
        // bob accepts as himself, then the test waits until bob's SDK counts alice as a friend.
        sdk.sendSubscribed(ALICE, im.keep("accepted"));
        assertEquals(Boolean.TRUE, im.await("accepted"));
        ImTestSupport.waitFor(() -> isFriends(ALICE));

        im.switchTo("alice");
        // Back as alice, bob's acceptance arrives as type 1 from bob, and alice's side must also
        // count him as a friend.
        ImTestSupport.waitFor(() -> requests.stream().anyMatch(m -> m.inviteType == 1 && m.cmJid.equals(BOB)));
        ImTestSupport.waitFor(() -> isFriends(BOB));

        im.switchTo("carol");
        ImTestSupport.waitFor(() -> requests.stream().anyMatch(m -> m.inviteType == 2));
        // The refusal keeps alice as the sender and carries its text in inviteExtra.
        SEIMMessage refusal = requests.stream().filter(m -> m.inviteType == 2).findFirst().get();
        assertEquals(ALICE, refusal.cmJid);
        assertEquals("no thanks", refusal.inviteExtra);
    }

    @Test
    public void aSavedVCardIsReadByAnotherUser() throws Exception {
        SEIMVCard card = new SEIMVCard();
        card.userJid = ALICE;
        card.nickName = "Ali";
        card.sex = "female";
        card.desc = "hello world";
        card.avatarUrl = "http://127.0.0.1/a.png";
        SEIMSdk.getInstance().saveVCardInfo(card, im.keep("saved"));
        assertEquals(Boolean.TRUE, im.await("saved"));

        // After switching to bob, syncVCardByJid fetches alice's card from the server, so each
        // field must survive the round trip.
        im.switchTo("bob");
        SEIMSdk.getInstance().syncVCardByJid(ALICE, im.keep("card"));
        SEIMVCard read = im.await("card");
        assertEquals("Ali", read.nickName);
        assertEquals("female", read.sex);
        assertEquals("hello world", read.desc);
        assertEquals("http://127.0.0.1/a.png", read.avatarUrl);
    }
}
