/*
 * Checks that DBTools stores a video search keyword only once: adding the same keyword twice
 * succeeds both times, yet the history then holds a single row with that keyword.
 */
package com.solveren.weilian.plugins.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solveren.weilian.plugins.video.greenDaoDb.DBTools;
import com.solveren.weilian.plugins.video.greenDaoDb.VideoSearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The video search history keeps a keyword searched twice once. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabasesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aRepeatedSearchIsStoredOnce() {
        // Robolectric gives each test a fresh application, so the history starts empty and a size
        // of one is exact.
        DBTools videoDb = new DBTools(context);
        assertTrue(videoDb.addVideoSearchHistory("山水之间"));
        assertTrue(videoDb.addVideoSearchHistory("山水之间"));
        List<VideoSearchHistory> history = videoDb.getAllVideoSearchHistory();
        assertEquals(1, history.size());
        assertEquals("山水之间", history.get(0).getVideoName());
    }
}
