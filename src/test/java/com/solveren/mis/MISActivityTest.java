/*
 * Runs the image picker activity under Robolectric, with a content provider registered under the
 * media store authority, and checks the selection limit and the returned paths. The provider's
 * query always returns the same three file paths in a fixed order, and the test creates those
 * files. The activity is built from an intent with the camera shown, select mode 1 and a maximum
 * of two. Clicks on grid positions drive the selection, and a click on the done button sets the
 * result that the shadow reads.
 */
package com.solveren.mis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MISActivityTest {

	/** The device's image store: the files in DIR, newest first as the picker asks. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The files live under the JVM temp directory; the test creates them because the provider
		 * only lists paths.
		 */
		static final File DIR = new File(System.getProperty("java.io.tmpdir"), "mis-test-images");

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query, whatever its selection or sort order, gets the rows c, b, a in that
			// order, which is how newest-first is produced. Each row supplies one value, so
			// MatrixCursor.addRow accepts it only when the projection has exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String name : new String[] { "c.jpg", "b.jpg", "a.jpg" }) {
				cursor.addRow(new Object[] { new File(DIR, name).getAbsolutePath() });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void picksUpToMaxImagesAndReturnsTheirPaths() throws Exception {
		MediaProvider.DIR.mkdirs();
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			new File(MediaProvider.DIR, name).createNewFile();
		}
		// Registers the provider under MediaStore.AUTHORITY so the activity's media queries reach
		// it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// ImageLoader is a process-wide singleton, so it is initialized only if an earlier test
		// has not done so.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MISActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("select_count_mode", 1);
		intent.putExtra("max_select_count", 2);
		intent.putExtra("image_cache_dir", MediaProvider.DIR.getAbsolutePath());
		MISActivity activity = Robolectric.buildActivity(MISActivity.class, intent).setup().get();

		GridView grid = (GridView) activity.findViewById(R.id.images_grid);
		// With show_camera true, position 0 is the camera tile, so positions 1 to 3 are c.jpg,
		// b.jpg and a.jpg.
		assertEquals(4, grid.getAdapter().getCount()); // camera tile + 3 images
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		// The third click, on a.jpg, would exceed max_select_count 2. It is refused with the
		// amount-limit toast, and two images stay selected.
		grid.performItemClick(null, 3, 3);
		assertEquals(activity.getString(R.string.msg_amount_limit), ShadowToast.getTextOfLatestToast());
		// The done button label must show the count 2 of 2.
		assertEquals("完成(2/2)", ((android.widget.Button) activity.findViewById(R.id.mis_done)).getText().toString());

		activity.findViewById(R.id.mis_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result keeps click order, c then b, each as an absolute path.
		ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result");
		assertEquals(Arrays.asList(new File(MediaProvider.DIR, "c.jpg").getAbsolutePath(),
				new File(MediaProvider.DIR, "b.jpg").getAbsolutePath()), result);
	}
}
