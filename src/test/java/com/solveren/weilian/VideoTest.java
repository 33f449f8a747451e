/*
 * Drives the video plugin end to end as a logged-in user. setUp starts the servers, prepares the
 * device, adds Alice to the backend, brings the app to the main screen, logs in and goes back. The
 * test then walks the live channel, a film and a search through real views. Clicks by text go
 * through click, which climbs from the matching TextView to something that takes a tap. play
 * starts a player and waits until it plays. favourites reads the backend's private favourites
 * field, so the test can check what keeping and unkeeping a film changed.
 */
package com.solveren.weilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solveren.OnDevice;
import com.solveren.huanjing.R;
import com.solveren.weilian.demo.videoActivity.NewLiveVideoActivity;
import com.solveren.weilian.demo.videoActivity.VideoDemandActivity;
import com.solveren.weilian.plugins.video.activity.SearchActivity;
import com.solveren.weilian.plugins.video.widgets.WLVideoLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A logged-in user watches the live channel, then a film: plays it, comments on it, keeps it, and finds another by keyword. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private final AppStart start = new AppStart();

    @Before
    public void setUp() throws Exception {
        start.startServers();
        start.prepareDevice();
        start.backend.addUser("13800000001", "secret", "Alice");
        start.startToMain();
        start.login("13800000001", "secret");
        start.back(10000);
    }

    @After
    public void tearDown() throws Exception {
        start.stopServers();
        start.uninstall();
    }

    /** Clicks the shown text as a person does: its clickable view, or its row in a list. */
    private void click(String text) throws Exception {
        // Waits until the text appears, then looks it up again, since the lambda cannot hand the
        // view out.
        OnDevice.waitFor(() -> AppStart.find(start.current.getWindow().getDecorView(), TextView.class, text) != null);
        View v = AppStart.find(start.current.getWindow().getDecorView(), TextView.class, text);
        // Climbs to the nearest clickable ancestor, stopping early at a direct child of an
        // AdapterView; the loop relies on one of the two being above the text.
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        // When the loop stopped at a row that is not clickable, the click goes through
        // performItemClick with the row's position and id, which calls the list's item click
        // listener as a tap on that row would.
        if (!v.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int row = list.getPositionForView(v);
            list.performItemClick(v, row, list.getItemIdAtPosition(row));
        } else {
            v.performClick();
        }
    }

    /** Clicks the player's play box once its address has come, and waits until it plays. */
    private WLVideoLayout play(Activity activity) throws Exception {
        WLVideoLayout player = (WLVideoLayout) activity.findViewById(R.id.video_layout);
        // The play box is only clicked once it is shown and the player has a non-empty play
        // address; clicking earlier would have nothing to play.
        OnDevice.waitFor(() -> player.getmPlayCb().isShown() && !player.getPlayUrl().isEmpty());
        player.getmPlayCb().performClick();
        OnDevice.waitFor(player::isPlaying);
        return player;
    }

    /** The favourites the backend keeps, by user. */
    private String favourites() throws Exception {
        // The field is private, so it is read by reflection; String.valueOf turns its content into
        // text so contains can look for an entry such as video:v1:p1.
        java.lang.reflect.Field f = start.backend.getClass().getDeclaredField("favourites");
        f.setAccessible(true);
        return String.valueOf(f.get(start.backend));
    }

    @Test
    public void theLiveChannelAndAFilmPlayAFilmTakesACommentIsKeptAndIsFound() throws Exception {
        click("视讯");
        click("电视直播");
        // The result is not checked; next is called so that the following click looks in the
        // activity that just opened.
        start.next(10000);
        click("新闻频道");
        Activity live = start.next(10000);
        assertTrue(live instanceof NewLiveVideoActivity);
        // The channel name and both programme texts must show before playing is tried.
        OnDevice.waitFor(() -> AppStart.visibleTexts(live).containsAll(Arrays.asList("新闻频道", "早间新闻", "晚间新闻")));
        play(live);
        live.onBackPressed();
        start.back(5000);
        click("返回");
        start.back(5000);

        click("点播电影");
        start.next(10000);
        click("山水之间");
        Activity film = start.next(10000);
        assertTrue(film instanceof VideoDemandActivity);
        OnDevice.waitFor(() -> AppStart.visibleTexts(film).containsAll(Arrays.asList("山水之间 第1集", "主演：旁白甲", "山水之间 第2集")));
        WLVideoLayout player = play(film);
        TextView playTime = (TextView) film.findViewById(io.vov.vitamio.R.id.mediacontroller_time_current);
        // Waits until the controller's clock reads 00:02, then checks that the bottom bar's
        // position agrees, at 2000 ms or more.
        OnDevice.waitFor(() -> "00:02".equals(playTime.getText().toString()));
        assertTrue(player.getSeVideoBottomBar().getmCurrentPosition() >= 2000);

        click("评论");
        ((EditText) film.findViewById(R.id.comment_input_edit_text)).setText("风景真好");
        click("发表");
        // The comment count line, the author name added in setUp and the text typed above must all
        // show.
        OnDevice.waitFor(() -> AppStart.visibleTexts(film).containsAll(Arrays.asList("共1条评论", "Alice", "风景真好")));

        // The same button keeps and then unkeeps the film. Each step is checked both by its toast
        // and by video:v1:p1 appearing in and then leaving the backend's favourites.
        click("收藏");
        OnDevice.waitFor(() -> "您收藏成功了！！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favourites().contains("video:v1:p1"));
        click("收藏");
        OnDevice.waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(favourites().contains("video:v1:p1"));

        film.onBackPressed();
        start.back(5000);
        click("输入关键字...");
        Activity search = start.next(10000);
        assertTrue(search instanceof SearchActivity);
        ((EditText) search.findViewById(R.id.video_input_edit_text)).setText("城市");
        click("搜索");
        OnDevice.waitFor(() -> AppStart.visibleTexts(search).contains("城市夜色"));
        // The keyword must narrow the results: the first film's title must not be listed.
        assertEquals(false, AppStart.visibleTexts(search).contains("山水之间"));
        click("城市夜色");
        Activity found = start.next(10000);
        OnDevice.waitFor(() -> AppStart.visibleTexts(found).containsAll(Arrays.asList("城市夜色", "主演：旁白乙")));
    }
}
