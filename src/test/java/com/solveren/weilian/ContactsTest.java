/*
 * Tests friend requests, contacts screens and the QR scanner with Alice in the app and Bob on a
 * plain Smack connection. setUp logs Alice in as ChatTest does, gathers every presence Bob
 * receives into one collector and opens the 通讯录 tab. click finds a shown text and taps it or the
 * list row holding it, then lets half a second pass so the app can react. Presences go to Alice
 * through send and are read back with nextPresence, which skips other presence types. openScan and
 * showCode start the scanner's camera and feed it one preview frame drawn with a QR code.
 */
package com.solveren.weilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.im.utils.MD5Util;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.basic.ui.activity.QRCodeWebActivity;
import com.solveren.weilian.demo.scan.camera.CameraManager;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Friend requests between a logged-in user and another user on a plain XMPP client. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private final AppStart start = new AppStart();
    private XMPPTCPConnection bob;
    /**
     * Alice's bare address, which send addresses and the subscribed check compares with.
     */
    private String alice;
    private PacketCollector presences;

    @Before
    public void setUp() throws Exception {
        start.startServers();
        start.prepareDevice();
        alice = start.backend.addUser("13800000001", "secret", "Alice") + "@im.example";
        long bobId = start.backend.addUser("13800000002", "secret", "Bob");
        start.startToMain();
        start.login("13800000001", "secret");
        start.back(10000);
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", start.xmpp.getPort(), "im.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        bob = new XMPPTCPConnection(config);
        bob.connect();
        bob.login(String.valueOf(bobId), MD5Util.encrypt("secret"), "pc");
        // Made before any test acts, so every presence Alice sends Bob is kept until nextPresence
        // reads it.
        presences = bob.createPacketCollector(new PacketTypeFilter(Presence.class));
        // Each test starts on the contacts tab of the main screen.
        click("通讯录");
    }

    @After
    public void tearDown() throws Exception {
        bob.disconnect();
        start.stopServers();
        start.uninstall();
    }

    @Test
    public void aRequestSentWithItsTextAndAcceptedListsTheFriend() throws Exception {
        // The path runs from the new-friends screen into its search, by phone number, to Bob's
        // card and its add button.
        click("新的朋友");
        start.next(5000).findViewById(R.id.im_search_edit).performClick();
        Activity search = start.next(5000);
        ((EditText) search.findViewById(R.id.im_searchbar_et)).setText("13800000002");
        search.findViewById(R.id.im_searchbar_btn).performClick();
        OnDevice.waitFor(() -> AppStart.visibleTexts(search).contains("Bob"));
        click("Bob");
        start.next(5000).findViewById(R.id.im_add_friend_btn).performClick();
        Activity verify = start.next(5000);
        ((EditText) verify.findViewById(R.id.im_friend_verify_et)).setText("I am Alice");
        ((TitleHeaderBar) verify.findViewById(R.id.titleBar)).getRightTextView().performClick();

        Presence request = nextPresence(Presence.Type.subscribe);
        // The typed verify text must travel in the request's XML as a verifyContent element.
        assertTrue(request.toXML().toString().contains("<verifyContent>I am Alice</verifyContent>"));
        // Bob accepts and asks back, so both sides hold the subscription.
        send(Presence.Type.subscribed, null);
        send(Presence.Type.subscribe, null);
        // Each pass finishes the top screen and lets back bring the one below it, until the main
        // screen is on top.
        while (!(start.current instanceof MainActivity)) {
            start.current.finish();
            start.back(5000);
        }
        assertFriendListed();
    }

    @Test
    public void aRequestReceivedIsShownInNewFriendsAndAccepted() throws Exception {
        // The extension carries the action type, the verify text and a timestamp in the app's
        // presence-extra namespace.
        DefaultPacketExtension extra = new DefaultPacketExtension("extra", "http://www.solveren.com/presence-extra");
        extra.setValue("actionType", "0");
        extra.setValue("verifyContent", "I am Bob");
        extra.setValue("timestamp", "2026-12-12 06:00:00.000");
        send(Presence.Type.subscribe, extra);
        // Two seconds let the app handle the request before checking Bob is not yet listed.
        settle(2000);
        assertFalse("not a friend before the answer", AppStart.visibleTexts(start.current).contains("Bob"));

        click("新的朋友");
        Activity requests = start.next(5000);
        OnDevice.waitFor(() -> AppStart.visibleTexts(requests).containsAll(Arrays.asList("I am Bob", "接受")));
        click("接受");
        // After 接受 the row must show 已添加 while keeping Bob's name and text.
        OnDevice.waitFor(() -> AppStart.visibleTexts(requests).containsAll(Arrays.asList("Bob", "I am Bob", "已添加")));
        // Accepting must send Bob a subscribed presence from Alice's bare address.
        assertEquals(alice, nextPresence(Presence.Type.subscribed).getFrom());
        requests.finish();
        start.back(5000);
        assertFriendListed();

        // 详细资料 -> 备注 "老同学阿博" -> 保存: back on 通讯录 the list shows the remark without a pull
        click("Bob");
        Activity detail = start.next(5000);
        OnDevice.waitFor(() -> AppStart.visibleTexts(detail).contains("备注"));
        click("备注");
        Activity note = start.next(5000);
        ((EditText) note.findViewById(R.id.nickModifyEt)).setText("老同学阿博");
        click("保存");
        // back waits until saving finishes the note screen, and the detail screen it returns is
        // finished in turn.
        start.back(10000).finish();
        // The second back brings the main screen, whose contacts list must show the remark within
        // ten seconds.
        ListView friends = start.back(5000).findViewById(R.id.im_contacts_listview);
        OnDevice.waitFor(() -> AppStart.visibleTexts(friends).contains("老同学阿博"), 10000);
    }

    @Test
    public void theAddFriendScreenScansAUsersCardAndALinkAndRefusesAForeignCode() throws Exception {
        // Carol's id is what her card's QR code holds.
        long carol = start.backend.addUser("13800000003", "secret", "Carol");
        click("新的朋友");
        start.next(5000).findViewById(R.id.im_search_edit).performClick();
        start.next(5000);
        openScan();
        // A code that is neither a user id nor a link must be refused with a toast.
        showCode("WIFI:S:CafeNet;T:WPA;P:secret99;;");
        OnDevice.waitFor(() -> "未识别到二维码".equals(ShadowToast.getTextOfLatestToast()));
        showCode(String.valueOf(carol));
        Activity detail = start.next(5000);
        OnDevice.waitFor(() -> AppStart.visibleTexts(detail).contains("微链号：13800000003"));
        detail.finish();
        start.back(5000);
        openScan();
        showCode("https://www.example.com/card");
        // A link opens QRCodeWebActivity with the link as its url extra.
        assertEquals("https://www.example.com/card", start.next(5000).getIntent().getStringExtra("url"));
        assertTrue(start.current instanceof QRCodeWebActivity);
    }

    @Test
    public void theOrganisationOpenedAgainListsTheStaffItLoadedBefore() throws Exception {
        // The first open loads the head office's staff; finishing it and going back returns to
        // contacts.
        openOrganisation().finish();
        start.back(5000);
        // Carol joins the company; opened again, the head office lists the staff it loaded before
        start.backend.addUser("13800000003", "secret", "Carol");
        // Carol exists on the backend only after the first load, so her absence shows the list
        // came from that load.
        assertFalse("listed from the first load", AppStart.visibleTexts(openOrganisation()).contains("Carol"));
    }

    /** 通讯录 -> the row named by the enterprise: the head office opens with its staff listed. */
    private Activity openOrganisation() throws Exception {
        // The enterprise row appears once the contacts load, so the wait comes before the click.
        OnDevice.waitFor(() -> AppStart.visibleTexts(start.current).contains("示例企业"));
        click("示例企业");
        Activity org = start.next(5000);
        // Alice and Bob both listed means the staff load has finished before the caller checks
        // anything.
        OnDevice.waitFor(() -> AppStart.visibleTexts(org).containsAll(Arrays.asList("Alice", "Bob")));
        return org;
    }

    /** Opens 扫一扫; the device creates its preview surface and the camera starts. */
    private void openScan() throws Exception {
        click("扫一扫");
        SurfaceView preview = start.next(5000).findViewById(R.id.preview_view);
        // Robolectric creates no surface on its own, so each registered callback is told the
        // surface exists, which starts the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /** Holds a QR code before the camera: a preview frame (landscape luminance) with the code in its middle. */
    private static void showCode(String text) throws Exception {
        // The camera is read from CameraManager's private field, so showCode needs openScan to
        // have run first.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code's side is half the preview height; a 640x480 preview gives a 240-square matrix.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        // The buffer has the preview size of a 4:2:0 frame, width*height luminance bytes plus half
        // as many again, all 255 so only the code's dark modules stand out.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Modules are written into the luminance rows, centred; with 640x480 and a 240
                    // code the top-left module lands at row 120, column 200, index 120*640+200 =
                    // 77000.
                    frame[(size.height - code.getHeight()) / 2 * size.width + y * size.width + (size.width - code.getWidth()) / 2 + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private void assertFriendListed() throws Exception {
        ListView friends = start.current.findViewById(R.id.im_contacts_listview);
        OnDevice.waitFor(() -> AppStart.visibleTexts(friends).contains("Bob"));
        // Header rows are left out, so exactly one friend entry must be listed.
        assertEquals(1, friends.getAdapter().getCount() - friends.getHeaderViewsCount());
    }

    private Presence nextPresence(Presence.Type type) {
        Presence p;
        // Presences of other types are dropped; each read waits up to five seconds, and a wait
        // with nothing returns null.
        while ((p = (Presence) presences.nextResult(5000)) != null && p.getType() != type) { }
        return p;
    }

    private void send(Presence.Type type, DefaultPacketExtension extra) throws Exception {
        Presence p = new Presence(type);
        p.setTo(alice);
        if (extra != null) {
            p.addExtension(extra);
        }
        bob.sendPacket(p);
    }

    /** Clicks the shown text, or the list row or clickable parent that holds it, as a finger does. */
    private void click(String text) throws Exception {
        // find gives null when the text is not shown, and the loop below then fails on it.
        View v = AppStart.find(start.current.getWindow().getDecorView(), TextView.class, text);
        // Climbs until a view takes clicks itself or sits directly in a ListView, whose rows go
        // through performItemClick.
        while (!v.isClickable() && !(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            ListView list = (ListView) v.getParent();
            // The row's position and item id come from the list, as a real tap would report them.
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        }
        settle(500);
    }

    private static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The wait ends once the given time has passed; the extra second keeps its timeout from
        // firing before that.
        OnDevice.waitFor(() -> System.currentTimeMillis() >= end, millis + 1000);
    }
}
