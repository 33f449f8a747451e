/*
 * Fills alice's local store through a running SDK: three chat messages come from bob over a plain
 * Smack connection, and the server pushes one notice with headline type 1. The test then checks
 * paging, keyword and type search, unread counts per category and in total, session lists, marking
 * read and deleting by peer. Before each test ImTestSupport starts the local XMPP test server and
 * binds the service, and afterwards it logs out and stops both.
 */
package com.solveren.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solveren.im.entry.SEIMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local message store as IMChatActivity, MessagePresenter and the search screen query it. */
@RunWith(RobolectricTestRunner.class)
public class SEIMMessageStoreTest {

    /**
     * The peer's full bare JID. The page, session and delete calls all key bob's history by this
     * form.
     */
    private static final String BOB = "bob@" + ImTestSupport.DOMAIN;
    private final ImTestSupport im = new ImTestSupport();

    @Before
    public void setUp() throws Exception {
        im.start("alice", "bob");
        im.awaitBound();
    }

    @After
    public void tearDown() {
        im.stop();
    }

    /**
     * Waits on "page.code" rather than "page", because keep stores the list only when it is
     * non-null. An empty result therefore becomes an empty list instead of a timeout.
     */
    private List<SEIMMessage> page(int index, int size) throws Exception {
        SEIMSdk.getInstance().queryChatMessageByLimit(BOB, index, size, im.keep("page"));
        im.await("page.code");
        List<SEIMMessage> page = (List<SEIMMessage>) im.results.remove("page");
        return page == null ? new ArrayList<SEIMMessage>() : page;
    }

    /**
     * await removes the entry, so each key is read once and can be reused later.
     */
    private List<SEIMMessage> result(String key) throws Exception {
        return im.await(key);
    }

    @Test
    public void storedMessagesArePagedSearchedCountedMarkedReadAndDeleted() throws Exception {
        assertEquals(SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS, im.login("alice", ImTestSupport.PASSWORD));
        XMPPTCPConnection bob = im.connect("bob");
        for (String body : new String[]{"apple pie", "banana", "apple juice"}) {
            Message chat = new Message("alice@" + ImTestSupport.DOMAIN, Message.Type.chat);
            chat.setBody(body);
            bob.sendPacket(chat);
        }
        // A normal message carrying headlineType 1 counts toward the total unread but not toward
        // chat. The total is therefore 4 and the chat count 3.
        im.server.send("alice@" + ImTestSupport.DOMAIN, "<message type='normal'><body>meeting at 9</body>"
                + "<headlineType xmlns='http://www.solveren.com/headline-type'><type>1</type></headlineType></message>");
        SEIMSdk sdk = SEIMSdk.getInstance();
        // Messages arrive asynchronously. Polling until the count reaches 4 makes sure all four
        // are stored before any query.
        ImTestSupport.waitFor(() -> sdk.queryAllUnReadMessageCount() == 4);
        assertEquals(3, sdk.queryAllUnReadMessageCountByCategory(SEIMMessage.MSG_CATEGORY_CHAT_MSG));

        Set<String> bodies = new HashSet<>();
        // index is an offset, so pages of 2 starting at 0 and at 2 hold 2 and 1 of the 3 chats.
        // Collecting bodies into a set shows no message repeats across pages.
        List<SEIMMessage> first = page(0, 2), second = page(2, 2);
        assertEquals(2, first.size());
        assertEquals(1, second.size());
        first.addAll(second);
        for (SEIMMessage m : first) {
            bodies.add(m.cmBody);
        }
        assertEquals(3, bodies.size());

        // Matches "apple pie" and "apple juice" but not "banana".
        sdk.queryMessageByKeyword("apple", im.keep("found"));
        assertEquals(2, result("found").size());
        sdk.queryMessageByType(1, im.keep("notices"));
        assertEquals("meeting at 9", result("notices").get(0).cmBody);

        // The chat session list collapses bob's three messages into one entry keyed by his JID.
        sdk.querySessionMessageList(SEIMMessage.MSG_CATEGORY_CHAT_MSG, im.keep("chats"));
        List<SEIMMessage> chats = result("chats");
        assertEquals(1, chats.size());
        assertEquals(BOB, chats.get(0).cmJid);
        // Passing category 1, the notice's headline type, lists the notice's session on its own.
        sdk.querySessionMessageList(1, im.keep("noticeSessions"));
        assertEquals("meeting at 9", result("noticeSessions").get(0).cmBody);

        // Marking bob read clears his 3 chat unreads, leaving only the notice: 4 − 3 = 1.
        assertTrue(sdk.setMessageStatusRead(BOB));
        assertEquals(0, sdk.queryAllUnReadMessageCountByCategory(SEIMMessage.MSG_CATEGORY_CHAT_MSG));
        assertEquals(1, sdk.queryAllUnReadMessageCount());

        // After bob's history is deleted his pages are empty, and the all-category session list
        // keeps only the notice session.
        assertTrue(sdk.deleteMessageByUserJid(BOB));
        assertTrue(page(0, 10).isEmpty());
        sdk.querySessionMessageList(im.keep("all"));
        assertEquals(1, result("all").size());
        bob.disconnect();
    }
}
