/*
 * Shows a grid of the device's images from MediaStore, newest first, and lets the user pick one
 * image, or up to a maximum number, or take a new photo; it then hands back the chosen file paths.
 * Settings come from intent extras in onCreate. Grid taps go to showCameraAction or selectImage,
 * and the camera reply comes back through onActivityResult. mResultList holds the selection and is
 * read by the adapter, the done button and deliverResult. deliverResult either returns the list
 * with RESULT_OK or starts the named target activity with it, and finishes in both cases.
 */
package com.solveren.mis;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.mis.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择：列出手机里的图片（MediaStore），可拍照，选好后把图片路径放在 select_result 中返回，
 * 给了 target_activity 时改为带着结果打开该页面
 */
public class MISActivity extends Activity {

	private static final String EXTRA_SHOW_CAMERA = "show_camera";
	private static final String EXTRA_SELECT_MODE = "select_count_mode";
	private static final String EXTRA_SELECT_COUNT = "max_select_count";
	private static final String EXTRA_IMAGE_CACHE_DIR = "image_cache_dir";
	private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	private static final String EXTRA_TARGET_ACTIVITY = "target_activity";
	private static final String EXTRA_RESULT = "select_result";

	/** 单选 */
	private static final int MODE_SINGLE = 0;
	/** 多选 */
	private static final int MODE_MULTI = 1;

	/**
	 * The request code that identifies the camera reply in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 100;

	private boolean mShowCamera;
	private int mMode;
	private int mMaxCount;
	private String mCacheDir;
	private String mTargetActivity;
	/**
	 * Paths of existing image files in display order. With the camera tile shown, grid position p
	 * maps to index p - 1.
	 */
	private ArrayList<String> mImages = new ArrayList<String>();
	/**
	 * The current selection, seeded from the default list. Taps and photos never push it past
	 * mMaxCount, but a longer default list is kept as given.
	 */
	private ArrayList<String> mResultList = new ArrayList<String>();
	/**
	 * The file the camera writes into. It is set before the capture is launched and checked when
	 * the reply arrives.
	 */
	private File mTmpFile;
	private Button mDoneBtn;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mis_activity_main);
		Intent intent = getIntent();
		// Defaults are camera tile on, multi-select and at most 9 images. The cache directory and
		// the target activity may be null.
		mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		mMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		mCacheDir = intent.getStringExtra(EXTRA_IMAGE_CACHE_DIR);
		mTargetActivity = intent.getStringExtra(EXTRA_TARGET_ACTIVITY);
		ArrayList<String> defaultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (defaultList != null) {
			mResultList.addAll(defaultList);
		}

		findViewById(R.id.mis_back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		mDoneBtn = (Button) findViewById(R.id.mis_done);
		// Single mode hides the done button because a tap already returns the result.
		mDoneBtn.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
		mDoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deliverResult();
			}
		});
		// Runs once so preselected items show in the count and enable the button.
		updateDoneText();

		// Images are loaded before the adapter is set, so the first layout already has the full
		// list.
		loadImages();
		GridView grid = (GridView) findViewById(R.id.images_grid);
		mAdapter = new ImageGridAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the camera tile when it is shown. Other positions resolve to a
				// path through the adapter's offset.
				if (mShowCamera && position == 0) {
					showCameraAction();
				} else {
					selectImage((String) mAdapter.getItem(position));
				}
			}
		});
	}

	/**
	 * 按添加时间倒序读取手机里的图片
	 */
	private void loadImages() {
		// Requests only the file path column, sorted by date added, newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Skips rows with no path or whose file no longer exists, so grid positions cover only
			// real files.
			if (path != null && new File(path).exists()) {
				mImages.add(path);
			}
		}
		cursor.close();
	}

	private void selectImage(String path) {
		// Single mode replaces the selection and returns at once.
		if (mMode == MODE_SINGLE) {
			mResultList.clear();
			mResultList.add(path);
			deliverResult();
			return;
		}
		// Multi mode toggles: tapping a selected path removes it. Adding is refused with a toast
		// once the count reaches mMaxCount, for example on the tenth pick with the default limit
		// of 9.
		if (mResultList.contains(path)) {
			mResultList.remove(path);
		} else if (mResultList.size() >= mMaxCount) {
			Toast.makeText(this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
			return;
		} else {
			mResultList.add(path);
		}
		updateDoneText();
		mAdapter.notifyDataSetChanged();
	}

	private void updateDoneText() {
		// The button is disabled while nothing is selected.
		mDoneBtn.setText(getString(R.string.choice_image_done, mResultList.size(), mMaxCount));
		mDoneBtn.setEnabled(!mResultList.isEmpty());
	}

	private void showCameraAction() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app can handle the capture intent, a toast is shown and nothing else happens.
		if (cameraIntent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
			return;
		}
		mTmpFile = FileUtils.createTmpFile(this, mCacheDir);
		// The camera writes the photo straight into the temp file, so the reply's data intent is
		// not read.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
		startActivityForResult(cameraIntent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, and replies that arrive with no temp file recorded.
		if (requestCode != REQUEST_CAMERA || mTmpFile == null) {
			return;
		}
		// A cancelled capture, or one that wrote no file, goes to the else branch, which deletes
		// the temp file.
		if (resultCode == RESULT_OK && mTmpFile.exists()) {
			if (mMode == MODE_SINGLE) {
				mResultList.clear();
			} else if (mResultList.size() >= mMaxCount) {
				Toast.makeText(this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
				mTmpFile.delete();
				return;
			}
			// 拍好的照片直接作为选中结果返回
			mResultList.add(mTmpFile.getAbsolutePath());
			deliverResult();
		} else {
			mTmpFile.delete();
		}
	}

	private void deliverResult() {
		// With a target activity, the list goes forward as an extra of the new activity and no
		// result is set for the caller.
		if (mTargetActivity != null) {
			Intent intent = new Intent();
			intent.setClassName(this, mTargetActivity);
			intent.putStringArrayListExtra(EXTRA_RESULT, mResultList);
			startActivity(intent);
		} else {
			Intent data = new Intent();
			data.putStringArrayListExtra(EXTRA_RESULT, mResultList);
			setResult(RESULT_OK, data);
		}
		// Finishes in both branches so the picker leaves the back stack.
		finish();
	}

	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds one slot for the camera tile, so 20 images give 21 cells.
			return mShowCamera ? mImages.size() + 1 : mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(mShowCamera ? position - 1 : position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the camera tile and image cells from being recycled into each
			// other.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mShowCamera && position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				// The camera tile has no data to bind, so a recycled view is returned unchanged.
				return convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.mis_view_list_item_camera, parent, false);
			}
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.mis_view_list_item_image, parent, false);
			}
			String path = (String) getItem(position);
			ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.image));
			// The checkmark's selected state follows membership in mResultList, and the checkmark
			// is shown only in multi mode. notifyDataSetChanged after each toggle rebinds it.
			convertView.findViewById(R.id.checkmark).setSelected(mResultList.contains(path));
			convertView.findViewById(R.id.checkmark).setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
