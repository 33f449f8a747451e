/*
 * Checks the photo viewer in edit mode. The test writes two small red PNG files, opens the viewer
 * at the second one, and checks the pager page, the index text and the send button label. Clicking
 * send must finish with RESULT_OK and a result list holding one file per picture, each inside the
 * given cache directory and non-empty.
 */
package com.solveren.mis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

	@Test
	public void showsPicturesFromInitIndexAndReturnsKeptPathsInEditMode() throws Exception {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		// The pictures go in dir. cacheDir is only passed to the activity and is where the
		// returned files are expected to be.
		File dir = new File(System.getProperty("java.io.tmpdir"), "photoview-test");
		File cacheDir = new File(dir, "cache");
		dir.mkdirs();
		ArrayList<String> picUrls = new ArrayList<String>();
		for (String name : new String[] { "one.png", "two.png" }) {
			File file = new File(dir, name);
			// Each picture is a 40 by 30 ARGB bitmap filled red and written as PNG; the quality
			// value 100 has no effect for PNG.
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.RED);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			picUrls.add(file.getAbsolutePath());
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
		intent.putStringArrayListExtra("picUrls", picUrls);
		// initIndex 1 selects the second picture, which the one-based index text shows as 2/2.
		intent.putExtra("initIndex", 1);
		intent.putExtra("image_cache_dir", cacheDir.getAbsolutePath());
		// With view_model false, the test expects the send button to carry the given text and to
		// return paths.
		intent.putExtra("view_model", false);
		intent.putExtra("complete_btn_text", "完成");
		PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();

		assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) activity.findViewById(R.id.index_display_tv)).getText().toString());
		TextView send = (TextView) activity.findViewById(R.id.mis_photoview_send);
		assertEquals("完成", send.getText().toString());

		send.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra("result");
		assertEquals(2, result.size());
		// The returned paths point into cacheDir, not to the source files, and each file must hold
		// some bytes.
		for (String path : result) {
			File kept = new File(path);
			assertEquals(cacheDir, kept.getParentFile());
			assertTrue(kept.length() > 0);
		}
	}
}
