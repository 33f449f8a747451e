/*
 * Drives the app under Robolectric as Alice while Bob talks to her from a plain Smack XMPP
 * connection to the local servers that AppStart starts. setUp logs Alice in through the screens,
 * returns to the main screen, connects Bob and sends one chat message, so every test begins with
 * an unread session from Bob. Tests open chats from the session list, type and send through the
 * chat screen, and read what Bob's packet collectors receive. File transfers run as chat messages
 * whose file-transfer element carries the status ask, accept or download, which answer sends back
 * on Bob's side. tearDown disconnects Bob, stops the servers and clears the app's kept properties,
 * so the next test is a fresh install again.
 */
package com.solveren.weilian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.im.module.extension.FileTransferExtension;
import com.solveren.im.utils.MD5Util;
import com.solveren.mis.MISActivityTest;
import com.solveren.util.http.HttpException;
import com.solveren.util.http.HttpUtils;
import com.solveren.util.http.RequestParams;
import com.solveren.util.http.ResponseInfo;
import com.solveren.util.http.callback.RequestCallBack;
import com.solveren.util.http.client.HttpRequest;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/** A logged-in user chats with another user, who is on a plain XMPP client. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own servers, back stack
     * and device state.
     */
    private final AppStart start = new AppStart();
    private XMPPTCPConnection bob;
    private ConnectionConfiguration config;
    private long aliceId;

    @Before
    public void setUp() throws Exception {
        // startServers comes first because it points the JVM's HTTP proxy at the backend before
        // the app makes any request; prepareDevice binds the IM service before the splash screen
        // starts.
        start.startServers();
        start.prepareDevice();
        // Both users must exist on the backend before the login screens ask for them.
        aliceId = start.backend.addUser("13800000001", "secret", "Alice");
        long bobId = start.backend.addUser("13800000002", "secret", "Bob");
        start.startToMain();
        start.login("13800000001", "secret");
        // back waits for the login screen to finish and brings the main screen back as
        // start.current, which openChat and the search test read.
        start.back(10000);

        // The domain must match the one startServers gave XmppServer, or Alice's address would not
        // reach her.
        config = new ConnectionConfiguration("127.0.0.1", start.xmpp.getPort(), "im.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        bob = new XMPPTCPConnection(config);
        bob.connect();
        // Bob logs in with his numeric id as the name, the MD5Util form of the password and the
        // resource pc.
        bob.login(String.valueOf(bobId), MD5Util.encrypt("secret"), "pc");
        Message hello = new Message(aliceId + "@im.example", Message.Type.chat);
        hello.setBody("hello alice");
        // Sent in setUp, so the session list of every test already holds Bob's row with this text.
        bob.sendPacket(hello);
    }

    @After
    public void tearDown() throws Exception {
        // Bob leaves before the servers stop; the app side is torn down by stopServers, and
        // uninstall removes what the login stored.
        bob.disconnect();
        start.stopServers();
        start.uninstall();
    }

    @Test
    public void aMessageShowsInTheSessionListAndTheChatAndTheReplyReachesTheSender() throws Exception {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The app posts this while the main screen is on top; the ticker starting with the
        // sender's name is what the test keys on.
        OnDevice.waitFor(() -> shadowOf(notifications).getAllNotifications().stream() // names the sender
                .anyMatch(n -> String.valueOf(n.tickerText).startsWith("Bob")));
        Activity chat = openChat();
        assertTrue(chat instanceof IMChatActivity);
        assertTrue(AppStart.visibleTexts(chat).contains("hello alice"));
        TextView hello = AppStart.find(chat.getWindow().getDecorView(), TextView.class, "hello alice");
        // Long-clicking a second time after dismiss checks the menu opens again, not only on its
        // first use.
        hello.performLongClick(); // the message menu opens
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.dismiss(); // a tap outside closes it
        hello.performLongClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // A collector only gets packets that arrive after it is made, so it is made before the
        // reply is sent.
        PacketCollector received = bob.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        send(chat, "hi bob");
        OnDevice.waitFor(() -> AppStart.visibleTexts(chat).containsAll(java.util.Arrays.asList("hello alice", "hi bob")));
        // nextResult blocks for up to five seconds; a null there makes the cast and getBody fail
        // the test.
        assertEquals("hi bob", ((Message) received.nextResult(5000)).getBody());

        send(chat, "yes, 10 is fine"); // two in one second
        send(chat, "folder is packed");
        OnDevice.waitFor(() -> AppStart.visibleTexts(chat).containsAll(java.util.Arrays.asList("yes, 10 is fine", "folder is packed")));
        List<String> texts = AppStart.visibleTexts(chat);
        // Both texts are present after the wait, so indexOf gives real positions and the check
        // holds the send order.
        assertTrue(texts.indexOf("yes, 10 is fine") < texts.indexOf("folder is packed"));
    }

    @Test
    public void aNotificationTappedInAChatOpensItsSendersChatThere() throws Exception {
        // Carol reuses Bob's connection settings; her login name is the id that addUser returns.
        XMPPTCPConnection carol = new XMPPTCPConnection(config);
        carol.connect();
        carol.login(String.valueOf(start.backend.addUser("13800000003", "secret", "Carol")), MD5Util.encrypt("secret"), "pc");
        Message hi = new Message(aliceId + "@im.example", Message.Type.chat);
        hi.setBody("hi alice, carol here");
        carol.sendPacket(hi); // while Alice is on the main screen: a chat on top posts no notification
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification[] fromCarol = new Notification[1];
        // The lambda cannot assign a local, so the matching notification is kept in a one-element
        // array for the launch that follows.
        OnDevice.waitFor(() -> (fromCarol[0] = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> String.valueOf(n.tickerText).startsWith("Carol")).findFirst().orElse(null)) != null);
        Activity chat = openChat();
        assertTrue(AppStart.visibleTexts(chat).contains("hello alice"));
        // in Bob's chat, Alice taps Carol's notification
        assertSame(chat, start.launch(shadowOf(fromCarol[0].contentIntent).getSavedIntent()));
        // AppStart.launch handed Carol's intent to the chat on top, so the same IMChatActivity
        // instance now shows Carol's conversation in place of Bob's.
        OnDevice.waitFor(() -> AppStart.visibleTexts(chat).containsAll(java.util.Arrays.asList("Carol", "hi alice, carol here")));
        assertFalse(AppStart.visibleTexts(chat).contains("hello alice"));
        PacketCollector received = carol.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        send(chat, "hi carol");
        assertEquals("hi carol", next(received).getBody());
        AppStart.find(chat.getWindow().getDecorView(), TextView.class, "hi alice, carol here").performLongClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Carol's connection belongs to this test only, so it closes here; tearDown closes just
        // Bob's.
        carol.disconnect();
    }

    @Test
    public void picturesAndAVoiceClipReachTheOtherSideAndAReceivedPictureShows() throws Exception {
        // The sent map keys each picture's bytes by file name, so the later downloads can be
        // matched to what went out.
        File dir = new File(System.getProperty("java.io.tmpdir"), "mis-test-images"); // what the device's image store lists
        dir.mkdirs();
        Map<String, byte[]> sent = new HashMap<>();
        // The two pictures differ in shape, 3x2 and 2x3, and ImageIO writes PNG data into both
        // whatever the file suffix.
        for (File f : new File[] {picture(new File(dir, "c.jpg"), 3, 2), picture(new File(dir, "b.jpg"), 2, 3)}) {
            sent.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        // The image picker lists whatever MISActivityTest.MediaProvider returns for the MediaStore
        // authority.
        Robolectric.setupContentProvider(MISActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its SD card
        Activity chat = openChat();
        PacketCollector files = bob.createPacketCollector(new PacketExtensionFilter(FileTransferExtension.ELEMENTNAME, FileTransferExtension.NAMESPACE));

        chat.findViewById(R.id.chat_add_photoframe).performClick();
        Activity picker = start.next(10000);
        GridView grid = (GridView) picker.findViewById(com.solveren.mis.R.id.images_grid);
        // The grid items at positions 1 and 2 are picked before mis_done sends the picker's
        // result.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        picker.findViewById(com.solveren.mis.R.id.mis_done).performClick();
        start.back(10000);
        // back waits until the picker finishes; receiveResult then hands the chat the picker's
        // result intent as an answer to the intent that started the picker.
        shadowOf(chat).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        chat.findViewById(R.id.btn_switchvoice).performClick();
        View talk = chat.findViewById(R.id.chat_voice);
        // Pressing, waiting two seconds of wall time and releasing is the hold on the talk button
        // that records a clip.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        long release = System.currentTimeMillis() + 2000;
        OnDevice.waitFor(() -> System.currentTimeMillis() > release); // holds the button two seconds
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        // Three asks arrive: the two pictures and the voice clip, in whatever order; each one is
        // accepted in turn.
        for (int i = 0; i < 3; i++) {
            FileTransferExtension ask = next(files, "ask");
            if (!sent.containsKey(ask.getName())) { // the clip: this device's recorder writes nothing, so its bytes go where it records
                sent.put(ask.getName(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 7, 1});
                Files.write(new File(ask.getPath()).toPath(), sent.get(ask.getName()));
            }
            answer(ask, "accept");
        }
        // Each download is fetched from its URL plus key and must equal the bytes sent under that
        // name; remove means a name seen twice compares against null and fails.
        for (int i = 0; i < 3; i++) {
            FileTransferExtension download = next(files, "download");
            assertArrayEquals(sent.remove(download.getName()), new URL(download.getDownloadURL() + download.getKey()).openStream().readAllBytes());
        }

        // Bob's picture is 7 pixels wide, so a shown bitmap of width 7 identifies it in Alice's
        // chat.
        File mine = picture(File.createTempFile("bob", ".png"), 7, 5);
        FileTransferExtension ask = new FileTransferExtension();
        ask.setMessageId("1");
        ask.setName(mine.getName());
        ask.setType("image/png");
        ask.setPath(mine.getPath());
        // Bob starts the transfer himself with an ask carrying the file's name, type and path.
        answer(ask, "ask");
        FileTransferExtension accept = next(files, "accept");
        RequestParams form = new RequestParams();
        form.addBodyParameter("key", accept.getKey());
        // The upload form carries the key from Alice's accept together with the file stream under
        // the field theFile.
        form.addBodyParameter("theFile", new FileInputStream(mine), mine.length(), mine.getName());
        boolean[] uploaded = {false};
        new HttpUtils().send(HttpRequest.HttpMethod.POST, accept.getUploadURL(), form, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> response) {
                uploaded[0] = true;
            }

            public void onFailure(HttpException error, String msg) {
            }
        });
        // onFailure leaves the flag false, so a failed upload never lets this wait pass.
        OnDevice.waitFor(() -> uploaded[0]);
        // The accept element is reused with the status download, which tells Alice to fetch the
        // uploaded file.
        answer(accept, "download");
        ListView list = AppStart.find(chat.getWindow().getDecorView(), ListView.class, null);
        // Only rows that are laid out are checked; each row's remote image view must be shown and
        // hold a bitmap 7 pixels wide.
        OnDevice.waitFor(() -> java.util.stream.IntStream.range(0, list.getChildCount()).anyMatch(i -> {
            ImageView shown = (ImageView) list.getChildAt(i).findViewById(R.id.remote_user_msg_imagefile);
            return shown != null && shown.isShown() && shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 7;
        }));
        PacketCollector received = bob.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        send(chat, "got it");
        assertEquals("got it", next(received).getBody());
        // By now every file element Alice sent has been read, so anything left would be a transfer
        // she started on her own.
        assertNull(files.pollResult()); // Alice answered the picture with no upload and no download of her own
    }

    @Test
    public void aSessionSearchEmptiesItsResultsWhenTheWordIsCleared() throws Exception {
        // start.current is the main screen that setUp returned to.
        Activity main = start.current;
        OnDevice.waitFor(() -> AppStart.visibleTexts(main).containsAll(java.util.Arrays.asList("hello alice", "Bob")));
        ListView sessions = AppStart.find(main.getWindow().getDecorView(), ListView.class, "hello alice");
        ((View) sessions.getParent().getParent()).findViewById(R.id.searchMenu_search_edit).performClick();
        Activity search = start.next(10000);
        EditText word = (EditText) search.findViewById(R.id.im_searchbar_et_body);
        word.setText("Bob");
        search.findViewById(R.id.im_searchbar_btn_body).performClick();
        ListView results = (ListView) search.findViewById(R.id.im_search_listview);
        OnDevice.waitFor(() -> AppStart.visibleTexts(results).contains("Bob"));
        word.setText("");
        // Clearing the word without pressing search again must leave the result list with no rows.
        OnDevice.waitFor(() -> results.getChildCount() == 0);
    }

    private Activity openChat() throws Exception {
        Activity main = start.current;
        // The wait needs Bob's name, his message and the text 1 in the main screen before any row
        // is picked.
        OnDevice.waitFor(() -> AppStart.visibleTexts(main).containsAll(java.util.Arrays.asList("hello alice", "Bob", "1")));
        ListView sessions = AppStart.find(main.getWindow().getDecorView(), ListView.class, "hello alice");
        // Only laid-out rows are searched; getAsInt throws when no row shows Bob's message.
        int row = java.util.stream.IntStream.range(0, sessions.getChildCount()) // Bob's row, wherever it is
                .filter(i -> AppStart.visibleTexts(sessions.getChildAt(i)).contains("hello alice")).findFirst().getAsInt();
        // The item id passed is 0; the row view and its position are what the click carries.
        sessions.performItemClick(sessions.getChildAt(row), row, 0);
        // The session row starts the chat screen, which next launches and returns.
        return start.next(10000);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_content)).setText(text);
        chat.findViewById(R.id.chat_sendbtn).performClick();
    }

    private static File picture(File file, int width, int height) throws Exception {
        // A new BufferedImage is all black; only its width and height matter to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Bob's next chat message, while the app goes on. */
    private static Message next(PacketCollector collector) throws Exception {
        // The array lets the polling lambda hand back the message; each poll returns at once, so
        // the wait loop keeps running.
        Message[] m = new Message[1];
        OnDevice.waitFor(() -> (m[0] = (Message) collector.pollResult()) != null);
        return m[0];
    }

    private static FileTransferExtension next(PacketCollector files, String status) throws Exception {
        // The next chat message Bob gets must carry a file-transfer element, and its status must
        // be the one the caller expects.
        FileTransferExtension f = (FileTransferExtension) next(files).getExtension(FileTransferExtension.ELEMENTNAME, FileTransferExtension.NAMESPACE);
        assertEquals(status, f.getStatus());
        return f;
    }

    /** Bob sends Alice the file element with a status, as the app's SDK does. */
    private void answer(FileTransferExtension f, String status) throws Exception {
        // The caller's element is changed in place, so reusing it after answer sends its new
        // status.
        f.setStatus(status);
        Message m = new Message(aliceId + "@im.example", Message.Type.chat);
        m.addExtension(f);
        bob.sendPacket(m);
    }
}
