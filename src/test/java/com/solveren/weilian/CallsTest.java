/*
 * Drives the app through its screens against the XMPP, backend and VoIP platform servers AppStart
 * runs, with Bob on his own Smack client. setUp registers Alice and Bob, has Bob's client accept
 * Alice, sets RemoteParty to answer after a one-second ring, then starts the app, logs Alice in
 * and returns to the main screen. Each test taps views by their shown text through click, follows
 * each started activity with start.next and returns with start.back. It then checks visible texts,
 * RemoteParty.lastHeard, the platform's recorded callbacks or the call log's database rows.
 * tearDown disconnects Bob, stops the servers and clears the kept properties, so the next test
 * starts as a fresh install.
 */
package com.solveren.weilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.CCP.phone.RemoteParty;
import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.im.utils.MD5Util;
import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecord;
import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecordDao;
import com.solveren.weilian.plugins.im.db.DBManager;
import com.solveren.weilian.plugins.im.ui.activity.IMMainActivity;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallInActivity;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallOutActivity;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPVideoActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A logged-in user's voice calls, with the VoIP SDK registered on the platform stand-in with the account
 * the backend handed out; Bob, a friend, is the remote party (he answers after a second).
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    private final AppStart start = new AppStart();
    private XMPPTCPConnection bob;
    /**
     * Backend-assigned user ids: they are the local parts of the XMPP JIDs and Bob's XMPP user
     * name.
     */
    private long aliceId, bobId;

    @Before
    public void setUp() throws Exception {
        start.startServers();
        start.prepareDevice();
        aliceId = start.backend.addUser("13800000001", "secret", "Alice");
        bobId = start.backend.addUser("13800000002", "secret", "Bob");
        // Bob's client accepts Alice as a friend
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", start.xmpp.getPort(), "im.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        bob = new XMPPTCPConnection(config);
        bob.connect();
        // Bob's XMPP login is his backend id with the MD5Util.encrypt form of the password, not
        // the plain one.
        bob.login(String.valueOf(bobId), MD5Util.encrypt("secret"), "pc");
        // A subscribed presence addressed to Alice's JID, built from her id and the domain the
        // XMPP server was started with.
        Presence accepted = new Presence(Presence.Type.subscribed);
        accepted.setTo(aliceId + "@im.example");
        bob.sendPacket(accepted);
        // RemoteParty's settings are static, and the first test switches the action to BUSY and
        // DECLINE, so each setUp puts back ANSWER and the one-second ring.
        RemoteParty.setAction(RemoteParty.ANSWER);
        RemoteParty.setRingMillis(1000);
        start.startToMain();
        start.login("13800000001", "secret");
        // Waits up to 15 s for the login screen to finish; the main screen then resumes and
        // becomes start.current.
        start.back(15000);
    }

    @After
    public void tearDown() throws Exception {
        bob.disconnect();
        // stopServers goes first because it logs the IM SDK out and clears the database singleton;
        // uninstall then removes the kept properties.
        start.stopServers();
        start.uninstall();
    }

    @Test
    public void aFriendCalledFromTheContactsAnswersAndHangingUpEndsTheCallWithItsRecordInTheChatWhereDeclinedOrBusyCallsCloseTheirScreens() throws Exception {
        // The same main instance is used throughout, because back restarts the activity below
        // rather than creating a new one.
        Activity main = start.current;
        Activity detail = openBobsDetails(main);
        detail.findViewById(R.id.ui_user_call).performClick();

        Activity call = start.next(5000);
        assertTrue(call instanceof CCPCallOutActivity);
        OnDevice.waitFor(() -> AppStart.visibleTexts(call).containsAll(List.of("Bob", "正在等待对方接听…")));
        OnDevice.waitFor(() -> call.findViewById(R.id.chronometer).isShown());
        // Checked as soon as the chronometer shows, after the remote party answers at the end of
        // its one-second ring.
        assertTrue(AppStart.visibleTexts(call).contains("00:00"));
        call.findViewById(R.id.call_reject_btn).performClick();
        OnDevice.waitFor(() -> AppStart.visibleTexts(call).contains("通话结束"));
        // "released" is the last event the remote party heard, so the hang-up reached it.
        assertEquals("released", RemoteParty.lastHeard());

        // The first back returns from the ended call to the details screen, whose onBackPressed
        // finishes it; the second back then returns to main.
        start.back(10000).onBackPressed();
        start.back(5000);
        click(main, "个人");
        OnDevice.waitFor(() -> AppStart.visibleTexts(main).stream().anyMatch(t -> t.startsWith("[语音通话]通话时长 ")));

        // from the chat (更多): a busy and a declined voice call and a declined video call close their screens
        click(main, AppStart.visibleTexts(main).stream().filter(t -> t.startsWith("[语音通话]通话时长 ")).findFirst().get());
        // The chat is opened from the call record's row.
        Activity chat = start.next(10000);
        // With BUSY and then DECLINE, the call screen closes without a click; back must return the
        // same chat instance each time.
        for (String action : List.of(RemoteParty.BUSY, RemoteParty.DECLINE)) {
            RemoteParty.setAction(action);
            chat.findViewById(R.id.chat_add_voice).performClick();
            assertTrue(start.next(5000) instanceof CCPCallOutActivity);
            assertEquals(chat, start.back(10000));
        }
        chat.findViewById(R.id.chat_add_video).performClick();
        Activity video = start.next(5000);
        assertTrue(video instanceof CCPVideoActivity);
        assertFalse(AppStart.visibleTexts(video).contains("语音通话"));
        assertEquals(chat, start.back(10000));
        // Each of the three refused calls leaves its own record in the chat.
        OnDevice.waitFor(() -> AppStart.visibleTexts(chat).containsAll(List.of("[语音通话]对方已拒绝", "[语音通话]对方忙", "[视频通话]对方已拒绝")));
    }

    @Test
    public void aNumberDialledOnTheDialPadIsCalledBackByThePlatformAndListedInTheCallLog() throws Exception {
        // the IM plug-in's own main screen, whose third tab holds the dial pad and the call log
        Activity calls = start.launch(new Intent(RuntimeEnvironment.getApplication(), IMMainActivity.class));
        // Each digit of the number is then tapped by its shown text, one click per character.
        calls.findViewById(R.id.im_main_tab_call).performClick();
        for (char digit : "13800000002".toCharArray()) {
            click(calls, String.valueOf(digit));
        }
        calls.findViewById(R.id.phoneBt).performClick();

        Activity call = start.next(5000);
        assertTrue(call instanceof CCPCallOutActivity);
        OnDevice.waitFor(() -> AppStart.visibleTexts(call).contains("回拨成功"));
        // callbacks lists caller>callee pairs, with Alice's number, taken from her login, first.
        assertEquals("[13800000001>13800000002]", start.platform.callbacks.toString());
        call.findViewById(R.id.call_reject_btn).performClick();
        start.back(5000);

        OnDevice.waitFor(() -> AppStart.visibleTexts(calls.findViewById(R.id.listview)).contains("13800000002"));
        // the records of this number
        List<VoipRecord> records = DBManager.getInstance(calls).getDaoSession().getVoipRecordDao().queryBuilder()
                .where(VoipRecordDao.Properties.PhoneNum.eq("13800000002")).list();
        // The record keeps the dialled number and Alice's backend id in ExtendKeyB, so this reads
        // "13800000002 " followed by her id.
        assertEquals("13800000002 " + aliceId, records.get(0).getPhoneNum() + " " + records.get(0).getExtendKeyB());
        // One record, since the number was dialled once.
        assertEquals(1, records.size());

        // a tap on the blank row below the call log starts no call
        AdapterView<?> log = calls.findViewById(R.id.listview);
        // The last adapter position; getChildAt(below) treats child index as position, which holds
        // while the list starts at its first row.
        int below = log.getCount() - 1;
        log.performItemClick(log.getChildAt(below), below, log.getItemIdAtPosition(below));
        // No activity started, so the tap began no call.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anIncomingCallShowsTheCallerAndIsAnswered() throws Exception {
        // Bob's VoIP account comes from the backend, so the caller matches a friend and his name
        // can show.
        RemoteParty.callIn(start.backend.getVoipAccount(bobId), false);
        Activity ringing = start.next(5000);
        assertTrue(ringing instanceof CCPCallInActivity);
        OnDevice.waitFor(() -> AppStart.visibleTexts(ringing).contains("Bob"));

        ringing.findViewById(R.id.call_receive_btn).performClick();
        OnDevice.waitFor(() -> ringing.findViewById(R.id.chronometer).isShown());
        // The remote party heard the answer before the chronometer's start is trusted.
        assertEquals("answered", RemoteParty.lastHeard());
        // Bob ends the call from his side, so the ended text comes without a tap.
        RemoteParty.hangUp();
        OnDevice.waitFor(() -> AppStart.visibleTexts(ringing).contains("通话结束"));
        start.back(10000);
    }

    @Test
    public void aDeviceContactInThePhoneBookIsCalledBackByThePlatform() throws Exception {
        // Queries the app makes under the contacts authority now reach DeviceContacts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new DeviceContacts());
        Activity main = start.current;
        click(main, "通讯录");
        OnDevice.waitFor(() -> AppStart.visibleTexts(main).contains("手机通讯录"));
        click(main, "手机通讯录");
        Activity book = start.next(5000);
        OnDevice.waitFor(() -> AppStart.visibleTexts(book).containsAll(List.of("Carol", "13800000003", "Dave", "13800000004")));
        click(book, "Dave");
        Activity call = start.next(5000);
        OnDevice.waitFor(() -> AppStart.visibleTexts(call).contains("回拨成功"));
        // callbacks accumulate within a test: Erin's call below appends a second pair after
        // Dave's.
        assertEquals("[13800000001>13800000004]", start.platform.callbacks.toString());
        call.findViewById(R.id.call_reject_btn).performClick();

        // Erin's second number, written with spaces, from her list of numbers
        start.back(10000);
        click(book, "Erin");
        Activity numbers = start.next(5000);
        // The number with spaces is tapped; the callback at 429 shows it without them.
        click(numbers, "139 0000 2223");
        Activity second = start.next(5000);
        OnDevice.waitFor(() -> AppStart.visibleTexts(second).contains("回拨成功"));
        assertEquals("[13800000001>13800000004, 13800000001>13900002223]", start.platform.callbacks.toString());
        second.findViewById(R.id.call_reject_btn).performClick();
    }

    @Test
    public void aFriendsPhoneRowOnTheDetailsIsCalledBackAndNeedsTheOwnNumber() throws Exception {
        Activity main = start.current;
        Activity detail = openBobsDetails(main);
        // The own number is blanked, which must give the toast and start no call, then restored so
        // the second tap calls back from 13800000001.
        String own = WeiLian.getProperty("presh_key_mobelphone");
        WeiLian.setProperty("presh_key_mobelphone", "");
        detail.findViewById(R.id.ui_user_worktel_layout).performClick();
        assertEquals("未获取到本机号码,无法拨打电话", ShadowToast.getTextOfLatestToast());
        WeiLian.setProperty("presh_key_mobelphone", own);
        detail.findViewById(R.id.ui_user_worktel_layout).performClick();
        Activity call = start.next(5000);
        OnDevice.waitFor(() -> AppStart.visibleTexts(call).contains("回拨成功"));
        assertEquals("[13800000001>13800000002]", start.platform.callbacks.toString());
        call.findViewById(R.id.call_reject_btn).performClick();
    }

    /** The device's contacts provider: two people with a number each and one with two, all of them or those with the number asked for. */
    static class DeviceContacts extends ContentProvider {
        /**
         * Rows of id, name and number; Erin's two rows share id "3", so they belong to one person.
         */
        private static final String[][] PEOPLE = {{"1", "Dave", "13800000004"}, {"2", "Carol", "13800000003"}, {"3", "Erin", "13900002222"}, {"3", "Erin", "139 0000 2223"}};
        @Override public boolean onCreate() { return true; }
        /**
         * With no args every row is returned; otherwise only rows whose number equals args[0]
         * exactly, so "139 0000 2223" matches only when asked with its spaces. The selection text
         * itself is ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] person : PEOPLE) {
                if (args == null || args[0].equals(person[2])) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < row.length; i++) {
                        // DISPLAY_NAME gets the name, NUMBER the number and any other column the
                        // id; with args {"13800000004"} only Dave's row comes back.
                        row[i] = projection[i].equals(Phone.DISPLAY_NAME) ? person[1] : projection[i].equals(Phone.NUMBER) ? person[2] : person[0];
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        /**
         * Writes change nothing: the rows are fixed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** 通讯录 -> Bob: his 详细资料, once loaded. */
    private Activity openBobsDetails(Activity main) throws Exception {
        click(main, "通讯录");
        // The friend list fills after the screen shows, so Bob's row is waited for before the tap.
        OnDevice.waitFor(() -> AppStart.visibleTexts(main).contains("Bob"));
        click(main, "Bob");
        Activity detail = start.next(5000);
        // The details count as loaded once the 微链号 line shows Bob's number.
        OnDevice.waitFor(() -> AppStart.visibleTexts(detail).contains("微链号：13800000002"));
        return detail;
    }

    /** Taps the shown text: a list row as an item click, anything else on its clickable view. */
    private static void click(Activity activity, String text) {
        View view = AppStart.find(activity.getWindow().getDecorView(), TextView.class, text);
        // Climbs to the first clickable ancestor, or stops at a list row, whose own click handler
        // would bypass the list's item listener.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            // A list row is tapped as an item click at its adapter position, as a touch on a row
            // reaches the list's listener.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }
}
