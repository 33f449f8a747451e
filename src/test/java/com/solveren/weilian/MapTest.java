/*
 * Runs one chat session end to end under Robolectric. setUp registers Alice and Bob, logs Alice in
 * on the device, and connects Bob as a plain XMPP client whose greeting gives Alice a chat row to
 * open. The test sends a place chosen in the location picker through its nearby list, keyword
 * dialog and 写字楼 tab, and hands the picker's result to the chat by hand. It checks the XML Bob
 * receives. Bob then sends two location extensions, and each must open the map centred on its
 * coordinates.
 */
package com.solveren.weilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.im.module.extension.LocationMessageExtension;
import com.solveren.im.utils.MD5Util;
import com.solveren.weilian.plugins.map.activitys.LocationActivity;
import com.solveren.weilian.plugins.map.activitys.UserLocaActivity;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** In a chat the user sends a place near them (found by tab and by search), and opens a place the friend sent. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private final AppStart start = new AppStart();
    private XMPPTCPConnection bob;
    private long aliceId;

    @Before
    public void setUp() throws Exception {
        // Set before any server or device starts and cleared as the last step of tearDown, so the
        // position holds for the whole run and does not carry into other test classes in the same
        // JVM.
        System.setProperty("baidu.location", "39.9150,116.4040"); // 王府井
        start.startServers();
        start.prepareDevice();
        aliceId = start.backend.addUser("13800000001", "secret", "Alice");
        long bobId = start.backend.addUser("13800000002", "secret", "Bob");
        start.startToMain();
        start.login("13800000001", "secret");
        start.back(10000);
        // Local XMPP port with TLS off; the service name im.example must match the domain of the
        // JIDs built from the user ids.
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", start.xmpp.getPort(), "im.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        bob = new XMPPTCPConnection(config);
        bob.connect();
        // Bob logs in with his numeric id as the user name, the MD5 of the password and the
        // resource "pc".
        bob.login(String.valueOf(bobId), MD5Util.encrypt("secret"), "pc");
        Message hello = new Message(aliceId + "@im.example", Message.Type.chat);
        hello.setBody("hello alice");
        // Without this greeting the main screen has no session row for the test to open the chat
        // from.
        bob.sendPacket(hello);
    }

    @After
    public void tearDown() throws Exception {
        bob.disconnect();
        start.stopServers();
        start.uninstall();
        System.clearProperty("baidu.location");
    }

    /** Taps the text as a person does: a list row is clicked as an item, anything else as its clickable parent. */
    private static void tap(View root, String text) {
        // The walk stops at the first view that is clickable or that sits directly in an
        // AdapterView. A clickable row inside a list is therefore clicked itself, and not as a
        // list item.
        View child = AppStart.find(root, TextView.class, text);
        while (!child.isClickable() && !(child.getParent() instanceof AdapterView)) {
            child = (View) child.getParent();
        }
        if (child.getParent() instanceof AdapterView && !child.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) child.getParent();
            int position = list.getPositionForView(child);
            list.performItemClick(child, position, list.getItemIdAtPosition(position));
        } else {
            child.performClick();
        }
    }

    @Test
    public void aPlaceNearbyIsSentAndAReceivedPlaceOpensOnTheMap() throws Exception {
        Activity main = start.current;
        OnDevice.waitFor(() -> AppStart.visibleTexts(main).contains("hello alice"));
        tap(main.getWindow().getDecorView(), "hello alice");
        Activity chat = start.next(10000);
        // Created only after the chat opens, so it collects just the chat messages Bob receives
        // from this point, starting with the location Alice sends.
        PacketCollector received = bob.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

        // 更多 -> 位置: the map screen lists the places around the device, nearest first
        chat.findViewById(R.id.chat_extra).performClick();
        tap(chat.getWindow().getDecorView(), "位置");
        // Peeked before start.next takes the picker, because receiveResult later needs this
        // request intent to pair the picker's result with it.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity loc = start.next(10000);
        assertTrue(loc instanceof LocationActivity);
        OnDevice.waitFor(() -> AppStart.visibleTexts(loc).containsAll(Arrays.asList("百货大楼", "金宝写字楼", "和平里小区")));

        // searching a keyword lists matching places; choosing one lists the places around it
        tap(loc.getWindow().getDecorView(), "输入关键字...");
        // The keyword search is a dialog, not an activity, so it is fetched from ShadowDialog and
        // not from start.next.
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.map_input_edit_text)).setText("饭店");
        OnDevice.waitFor(() -> AppStart.visibleTexts(search.getWindow().getDecorView()).containsAll(Arrays.asList("北京饭店", "王府饭店")));
        tap(search.getWindow().getDecorView(), "北京饭店");
        // Both conditions are needed: the dialog closes first, and then the list refills around
        // the chosen hotel.
        OnDevice.waitFor(() -> !search.isShowing() && AppStart.visibleTexts(loc).contains("华贸中心"));

        // the 写字楼 tab: choose a place and send it
        tap(loc.getWindow().getDecorView(), "写字楼");
        ViewPager pager = AppStart.find(loc.getWindow().getDecorView(), ViewPager.class, null);
        // Tapping the tab label must move the pager to page 1, and the rows for that tab are
        // looked up in pager child 1.
        assertEquals(1, pager.getCurrentItem());
        tap(pager.getChildAt(1), "金宝写字楼");
        loc.findViewById(R.id.ly_title_bar_right).performClick();
        start.back(10000);
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent go to the chat by hand.
        shadowOf(chat).receiveResult(request, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());

        // Waits up to 5000 ms and then compares the serialized stanza, which checks the
        // extension's child elements and not only the body.
        String sent = ((Message) received.nextResult(5000)).toXML().toString();
        assertTrue(sent, sent.contains("<building>金宝写字楼</building>") && sent.contains("<street>北京市北京市金宝街88号</street>")
                && sent.contains("<longitude>116.406</longitude><latitude>39.9138</latitude>"));
        OnDevice.waitFor(() -> AppStart.visibleTexts(chat).containsAll(Arrays.asList("金宝写字楼", "北京市北京市金宝街88号")));

        // Bob sends a place; tapping it shows it on the map
        LocationMessageExtension place = new LocationMessageExtension();
        place.setCity("北京市");
        place.setStreet("东长安街33号");
        place.setBuilding("北京饭店");
        place.setLatitude(39.913);
        place.setLongitude(116.405);
        Message where = new Message(aliceId + "@im.example", Message.Type.chat);
        where.setBody("[位置]");
        where.addExtension(place);
        bob.sendPacket(where);
        OnDevice.waitFor(() -> AppStart.visibleTexts(chat).contains("北京饭店"));
        tap(chat.getWindow().getDecorView(), "北京饭店");
        Activity map = start.next(10000);
        assertTrue(map instanceof UserLocaActivity);
        assertTrue(AppStart.visibleTexts(map).containsAll(Arrays.asList("北京饭店", "东长安街33号")));
        // The map's camera target and its overlay count show where the received place was put and
        // that one marker was drawn.
        BaiduMap shown = ((MapView) map.findViewById(R.id.my_map_view)).getMap();
        assertEquals(39.913, shown.getMapStatus().target.latitude, 1e-6);
        assertEquals(116.405, shown.getMapStatus().target.longitude, 1e-6);
        assertEquals(1, shown.getOverlays().size());

        // back in the chat, Bob sends a place south of the equator and west of Greenwich; it opens there
        map.findViewById(R.id.tv_title_header_left).performClick();
        start.back(10000);
        place.setCity("布宜诺斯艾利斯");
        place.setStreet("七月九日大道");
        place.setBuilding("方尖碑");
        // A negative latitude and longitude must survive sending, parsing and map centring without
        // losing their sign.
        place.setLatitude(-34.6037);
        place.setLongitude(-58.3816);
        Message southWest = new Message(aliceId + "@im.example", Message.Type.chat);
        southWest.setBody("[位置]");
        southWest.addExtension(place);
        bob.sendPacket(southWest);
        OnDevice.waitFor(() -> AppStart.visibleTexts(chat).contains("方尖碑"));
        tap(chat.getWindow().getDecorView(), "方尖碑");
        Activity far = start.next(10000);
        assertTrue(far instanceof UserLocaActivity);
        BaiduMap farShown = ((MapView) far.findViewById(R.id.my_map_view)).getMap();
        assertEquals(-34.6037, farShown.getMapStatus().target.latitude, 1e-6);
        assertEquals(-58.3816, farShown.getMapStatus().target.longitude, 1e-6);
    }
}
