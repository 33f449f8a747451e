/*
 * Shows the images in picUrls in a swipeable pager starting at initIndex, and in confirm mode
 * (view_model false) returns a list of image paths as the activity result. onCreate reads every
 * Intent extra into fields once. The pager adapter and the index label both read mPicUrls, so the
 * list must stay the same while the activity runs. On send, complete() keeps each path as is when
 * the original checkbox is ticked, or else swaps it for a copy made by compress(). It can delete
 * the replaced originals, then finishes with RESULT_OK.
 */
package com.solveren.mis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片浏览：左右滑动查看 picUrls 中的图片（网络地址或本地路径），从 initIndex 开始。
 * view_model 为 false 时是确认模式：点完成后把要用的图片路径放在 result 中返回，
 * 未勾选“原图”时返回压缩到 image_cache_dir 的副本。
 */
public class PhotoViewActivity extends Activity {

	/** 压缩后图片的最长边 */
	private static final int MAX_SIDE = 1280;

	/**
	 * Never null after onCreate: a missing picUrls extra becomes an empty list, so getCount
	 * returns 0 and the label reads 1/0.
	 */
	private ArrayList<String> mPicUrls;
	private String mCacheDir;
	/**
	 * When true, complete() deletes each original whose compressed copy replaced it in the result;
	 * paths returned unchanged are not deleted.
	 */
	private boolean mDeleteOrigin;
	private TextView mIndexTv;
	private CheckBox mOriginCb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_photoview_layout);
		Intent intent = getIntent();
		mPicUrls = intent.getStringArrayListExtra("picUrls");
		if (mPicUrls == null) {
			mPicUrls = new ArrayList<String>();
		}
		// Defaults to true, the view-only mode that hides the bottom bar holding the original
		// checkbox and the send button.
		boolean viewModel = intent.getBooleanExtra("view_model", true);
		mCacheDir = intent.getStringExtra("image_cache_dir");
		mDeleteOrigin = intent.getBooleanExtra("after_complete_delete_origin_picture", false);
		String completeText = intent.getStringExtra("complete_btn_text");

		mIndexTv = (TextView) findViewById(R.id.index_display_tv);
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new PhotoPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int initIndex = intent.getIntExtra("initIndex", 0);
		pager.setCurrentItem(initIndex);
		// The label is set here as well as by the page listener, so it shows a value before any
		// page change.
		showIndex(initIndex);

		findViewById(R.id.mis_photoview_back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mis_photoview_bottom_layout).setVisibility(viewModel ? View.GONE : View.VISIBLE);
		mOriginCb = (CheckBox) findViewById(R.id.mis_photoview_orgin_image);
		Button sendBtn = (Button) findViewById(R.id.mis_photoview_send);
		sendBtn.setText(completeText != null ? completeText : getString(R.string.mis_btn_text_send));
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete();
			}
		});
	}

	private void showIndex(int position) {
		// Positions are 0-based, so the label adds 1: position 2 of 5 pictures reads 3/5.
		mIndexTv.setText((position + 1) + "/" + mPicUrls.size());
	}

	private void complete() {
		ArrayList<String> result = new ArrayList<String>();
		for (String path : mPicUrls) {
			// The checkbox is read at send time, so one choice applies to every picture in the
			// list.
			String kept = mOriginCb.isChecked() ? path : compress(path);
			result.add(kept);
			// compress returns the same path when it cannot make a copy, so this check keeps the
			// only file from being deleted.
			if (mDeleteOrigin && !kept.equals(path)) {
				new File(path).delete();
			}
		}
		Intent data = new Intent();
		data.putStringArrayListExtra("result", result);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 把图片缩到最长边不超过 MAX_SIDE 并存为 JPEG 放到缓存目录，失败时返回原路径
	 */
	private String compress(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills outWidth/outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size until the longest side fits: for 4000x3000, 4000/1 and 4000/2
		// are too big and 4000/4=1000 fits, so inSampleSize is 4 and the bitmap decodes at about
		// 1000x750. If the bounds could not be read they are -1, and the factor stays 1.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// An unreadable image or a missing cache dir keeps the original path, which complete()
		// then neither replaces nor deletes.
		if (bitmap == null || mCacheDir == null) {
			return path;
		}
		File dir = new File(mCacheDir);
		dir.mkdirs();
		// The millisecond prefix keeps a new copy from overwriting earlier ones. The original file
		// name is kept even though the content is always JPEG.
		File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + new File(path).getName());
		try {
			FileOutputStream fos = new FileOutputStream(out);
			try {
				// Quality is 80 of 100; the stream is closed in finally even if compress throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} finally {
				fos.close();
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			// On a write failure the original path is returned, so the result still names the
			// source file.
			e.printStackTrace();
			return path;
		}
	}

	/**
	 * Makes one ImageView per page when the pager asks for it and removes it when the pager drops
	 * it; the view itself is the page key that isViewFromObject compares.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPicUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoViewActivity.this);
			String url = mPicUrls.get(position);
			ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
