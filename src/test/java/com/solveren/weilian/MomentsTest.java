/*
 * Exercises the friend circle as three users. setUp registers Alice, Bob and Carol. Bob then posts
 * twice over HTTP through call, once to Alice only and once to Carol only, and Alice logs in on
 * the device afterwards. The single test goes through the feed load, a link post and its detail,
 * the own-posts page, a like, a comment and a pull refresh. It then logs out and back in as Carol,
 * and ends with a picture post whose part-visible friend is ticked and then unticked. Results
 * between chained activities go back by hand through receiveResult, because Robolectric does not
 * return them on its own.
 */
package com.solveren.weilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.MD5Util;
import com.solveren.mis.MISActivityTest;
import com.solveren.weilian.plugins.im.ui.activity.PublicUrlSocialActivity;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** A logged-in user reads the friend circle, posts a moment, likes and comments it; another user's post shows too. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    private final AppStart start = new AppStart();
    /**
     * A field because Carol later accepts Bob's subscription using this id.
     */
    private long bobId;

    @Before
    public void setUp() throws Exception {
        start.startServers();
        start.prepareDevice();
        long aliceId = start.backend.addUser("13800000001", "secret", "Alice");
        bobId = start.backend.addUser("13800000002", "secret", "Bob");
        long carolId = start.backend.addUser("13800000003", "secret", "Carol");
        // The app reaches its main screen before Bob posts, but Alice logs in only after both
        // posts exist. That lets the tab's first load after login include them.
        start.startToMain();

        // Bob posts from his own client through the messenger gateway
        JSONObject login = new JSONObject();
        login.put("CUserId", String.valueOf(bobId));
        login.put("CPwd", MD5Util.encrypt("secret"));
        // The sessionId inside the reply's data object is the access_token for Bob's later calls.
        String bobSession = call("messengerBizAction.login", null, login).getJSONObject("data").getString("sessionId");
        JSONObject post = new JSONObject();
        post.put("CTitle", "hello from bob");
        post.put("CType", "1");
        post.put("CPublicType", "3");
        // CUserIds lists, as strings, the ids of the users the post is addressed to.
        post.put("CUserIds", Arrays.asList(String.valueOf(aliceId)));
        assertEquals("0", call("distributeBizAction.createDistribution", bobSession, post).getString("status"));
        // 部分可见 for Carol only: Alice never sees it
        post.put("CTitle", "for carol only");
        post.put("CUserIds", Arrays.asList(String.valueOf(carolId)));
        assertEquals("0", call("distributeBizAction.createDistribution", bobSession, post).getString("status"));
        start.login("13800000001", "secret");
        start.back(10000);
    }

    @After
    public void tearDown() {
        start.stopServers();
        start.uninstall();
    }

    @Test
    public void aMomentIsPostedLikedAndCommentedAndAnotherUsersPostShows() throws Exception {
        Activity main = start.current;
        AppStart.find(main.getWindow().getDecorView(), TextView.class, "圈子").performClick();
        View pull = main.findViewById(R.id.pullRefreshLayout);
        // the tab loads right after the login, with no pull
        OnDevice.waitFor(() -> AppStart.visibleTexts(pull).containsAll(Arrays.asList("Bob", "hello from bob")));
        // Only meaningful after the wait above, once the feed has loaded.
        assertFalse(AppStart.visibleTexts(pull).contains("for carol only"));

        // 新建发布 -> 分享链接: a moment with a link
        View circle = pull;
        // Walks up from the refresh layout to the first ancestor that holds gotoLoginLl. That
        // ancestor also holds the search menu, and later shows the login prompt after logout.
        while (circle.findViewById(R.id.gotoLoginLl) == null) {
            circle = (View) circle.getParent();
        }
        circle.findViewById(R.id.searchMenu).findViewById(R.id.search_menu_btn).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.search_menu_list);
        // Entry 0 of the popup menu is taken as 新建发布, which opens the dialog with 分享链接.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "分享链接").performClick();
        Activity publish = start.next(5000);
        assertTrue(publish instanceof PublicUrlSocialActivity);
        ((EditText) publish.findViewById(R.id.txt_content)).setText("my first moment");
        ((EditText) publish.findViewById(R.id.txt_url)).setText("http://www.example.com/news");
        ((TitleHeaderBar) publish.findViewById(R.id.titleBar)).getRightTextView().performClick();
        start.back(10000);
        ListView list = (ListView) main.findViewById(R.id.socialLv);
        OnDevice.waitFor(() -> AppStart.visibleTexts(list).containsAll(Arrays.asList("Alice", "my first moment", "Bob", "hello from bob")));
        // The newest post is expected in row 0, ahead of Bob's older one.
        assertEquals("my first moment", ((TextView) list.getChildAt(0).findViewById(R.id.contentTv)).getText().toString());

        // the link card opens its detail with the link loaded
        View card = list.getChildAt(0).findViewById(R.id.urlBody);
        assertTrue(card.isShown());
        card.performClick();
        Activity detail = start.next(5000);
        // The detail's WebView must have loaded exactly the URL typed into the post.
        assertEquals("http://www.example.com/news", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        detail.finish();
        start.back(5000);

        // own avatar -> 点滴: only one's own posts
        list.getChildAt(0).findViewById(R.id.headIv).performClick();
        Activity mine = start.next(5000);
        // (the feed's cached page shows first, until the load replaces it)
        OnDevice.waitFor(() -> AppStart.visibleTexts(mine).contains("my first moment") && !AppStart.visibleTexts(mine).contains("hello from bob"));
        mine.finish();
        start.back(5000);

        // 赞, then 评论 on the new moment
        choose(list, "赞");
        // Waits for the like list to appear on the first row before commenting on the same row.
        OnDevice.waitFor(() -> list.getChildAt(0).findViewById(R.id.digList).isShown());
        choose(list, "评论");
        View bar = main.findViewById(R.id.messageBar);
        assertTrue(bar.isShown());
        ((EditText) bar.findViewById(R.id.chat_content)).setText("nice one");
        bar.findViewById(R.id.chat_sendbtn).performClick();
        OnDevice.waitFor(() -> list.getChildAt(0).findViewById(R.id.commentList).isShown());

        // what the server keeps shows after the next pull
        pullDown(pull);
        // After the pull, the row must show the like and the comment as the server returned them,
        // with the comment prefixed by its author's name.
        OnDevice.waitFor(() -> AppStart.visibleTexts(list.getChildAt(0)).containsAll(Arrays.asList("Alice", "Alice: nice one")));
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.digNameTv)).getText().toString());
        // Scrolls so that the second row is laid out and its texts can be read.
        list.setSelection(1);
        OnDevice.waitFor(() -> AppStart.visibleTexts(list).containsAll(Arrays.asList("Bob", "hello from bob")));

        // 个人中心 -> 设置 -> 退出登录, back on the main screen: the login prompt and no rows; the next user's feed has the post only she sees
        main.findViewById(R.id.btn_person_center).performClick();
        start.next(5000).findViewById(R.id.account_setting_layout).performClick();
        AppStart.find(start.next(5000).getWindow().getDecorView(), TextView.class, "退出登录").performClick();
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        // The screen opened after confirming the logout is closed with back. The next assertion
        // then requires that the same main activity instance is current.
        start.next(10000).onBackPressed();
        assertEquals(main, start.back(5000));
        assertTrue(circle.findViewById(R.id.gotoLoginLl).isShown());
        assertEquals(0, list.getCount());
        start.login("13800000003", "secret");
        start.back(10000);
        // Carol's feed must hold exactly two rows; the Carol-only post is found by scrolling to
        // the second.
        OnDevice.waitFor(() -> list.getCount() == 2);
        list.setSelection(1);
        OnDevice.waitFor(() -> AppStart.visibleTexts(list).contains("for carol only"));

        // Carol, Bob's friend, posts a picture 从相册选择 for 部分可见 with Bob ticked, then unticked: 发表 asks for a friend
        SEIMSdk.getInstance().sendSubscribed(bobId + "@im.example", (code, o) -> { }); // she accepts him
        File pictures = new File(System.getProperty("java.io.tmpdir"), "mis-test-images"); // what the device's image store lists
        pictures.mkdirs();
        new File(pictures, "c.jpg").createNewFile();
        // Registers the test media provider under the MediaStore authority, so the image picker
        // lists the empty file created above.
        Robolectric.setupContentProvider(MISActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        circle.findViewById(R.id.searchMenu).findViewById(R.id.search_menu_btn).performClick();
        menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search_menu_list);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "从相册选择").performClick();
        Activity picker = start.next(5000);
        ((GridView) picker.findViewById(com.solveren.mis.R.id.images_grid)).performItemClick(null, 1, 1);
        picker.findViewById(com.solveren.mis.R.id.mis_done).performClick();
        Activity photo = start.next(5000);
        tapTheFriendForPartVisible(photo);
        // Tapping the same row a second time unticks Bob, so no friend stays chosen. 发表 must then
        // refuse with the toast below.
        tapTheFriendForPartVisible(photo);
        photo.findViewById(R.id.ly_title_bar_right).performClick();
        assertEquals("请选择好友...", ShadowToast.getTextOfLatestToast());
    }

    /** On the picture post, 谁可以看 → 部分可见 → the friend's row tapped (ticked or unticked) → 确定; the choice comes back. */
    private void tapTheFriendForPartVisible(Activity photo) throws Exception {
        // The chain runs post, then 谁可以看, then friend chooser. Each result goes back one step at a
        // time: the chooser's result to the limit screen, and the limit screen's result to the
        // post.
        photo.findViewById(R.id.limitLl).performClick();
        Activity limit = start.next(5000);
        limit.findViewById(R.id.publicPartRl).performClick();
        Activity choose = start.next(5000);
        ListView friends = (ListView) choose.findViewById(R.id.im_choose_member_listview);
        OnDevice.waitFor(() -> AppStart.visibleTexts(friends).contains("Bob"));
        // Row 0 is the row tapped; the wait just above ensures Bob is listed before it.
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        choose.findViewById(R.id.tv_title_bar_right).performClick();
        start.back(5000);
        // Each request is the started activity's own intent. RESULT_OK is passed in every case,
        // whatever result code the activity set.
        shadowOf(limit).receiveResult(choose.getIntent(), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        start.back(5000);
        shadowOf(photo).receiveResult(limit.getIntent(), Activity.RESULT_OK, shadowOf(limit).getResultIntent());
    }

    /** Opens the 赞/评论 menu of the first row and picks an entry. */
    private static void choose(ListView list, String action) {
        list.getChildAt(0).findViewById(R.id.snsBtn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppStart.find(popup, TextView.class, action).performClick();
    }

    /** Once no refresh spinner shows, a finger drawn down the list from its top. */
    private static void pullDown(View pull) throws Exception {
        // Waits until no ProgressBar is found, so the gesture does not land during a refresh still
        // in progress.
        OnDevice.waitFor(() -> AppStart.find(pull, ProgressBar.class, null) == null);
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 200, 400, 600};
        for (int i = 0; i < ys.length; i++) {
            // Five events share one downTime t, 20 ms apart at x = 100. There is a DOWN at y = 10,
            // MOVEs at 60, 200 and 400, and an UP at 600, a 590-pixel downward drag.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }

    /**
     * Posts one JSON envelope with the method name, app key, app secret, access token and data to
     * the gateway URL from AppConfig. It returns the whole reply parsed as a JSONObject. The token
     * is null for the login call, which runs before any session exists.
     */
    private JSONObject call(String method, String token, JSONObject data) throws Exception {
        JSONObject in = new JSONObject();
        in.put("method", method);
        in.put("app_key", AppConfig.getWeiLianAppKey());
        in.put("app_secret", AppConfig.getWeiLianAppSecret());
        in.put("access_token", token);
        in.put("data", data);
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.getWeiLianDomain()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(in.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream reply = c.getInputStream()) {
            // Reads the body to the end before parsing, so a reply delivered in several chunks is
            // parsed whole.
            return JSON.parseObject(new String(reply.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
