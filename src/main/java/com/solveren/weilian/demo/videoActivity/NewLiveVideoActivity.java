/*
 * Hosts a live video screen: it keeps the display on, passes the programId and programName intent
 * extras to a MediaNewLiveFragment placed in the content layout, and initializes the Vitamio
 * library in the background through the base class's request and doInBackground cycle. Orientation
 * drives the rest: back in landscape returns to portrait, back in portrait posts a refresh event
 * and leaves, and configuration changes toggle fullscreen.
 */
package com.solveren.weilian.demo.videoActivity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.sd.core.network.http.HttpException;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.demo.control.event.H5RelateEvents;
import com.solveren.weilian.demo.fragment.MediaNewLiveFragment;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.Vitamio;

public class NewLiveVideoActivity extends NetworkBaseActivity {

	/**
	 * Request code passed to request and matched in doInBackground to run the Vitamio
	 * initialization.
	 */
	private final int INIT_MEDIA_PLAYER_CODE = 1;
	private FragmentManager mFragmentManager;
	private MediaNewLiveFragment mVideoLiveFragment;

	private String programId;
	private String programName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_live_layout);
		programId = getIntent().getStringExtra("programId");
		programName = getIntent().getStringExtra("programName");
		initView();
		// Starts the initialization after the fragment transaction is queued; its result is
		// handled only by the base class.
		request(INIT_MEDIA_PLAYER_CODE, false);

	}

	@Override
	protected boolean isApplyColorPrimary() {
		return false;
	}

	private void initView() {
		mVideoLiveFragment = new MediaNewLiveFragment();
		// Without a programId the fragment gets no arguments, so programName is dropped even when
		// present.
		if (!TextUtils.isEmpty(programId)) {
			Bundle liveBundle = new Bundle();
			liveBundle.putString("programId", programId);
			liveBundle.putString("programName", programName);
			mVideoLiveFragment.setArguments(liveBundle);
		}
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.add(R.id.video_content_layout, mVideoLiveFragment);
		ft.commit();
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode) {
		case INIT_MEDIA_PLAYER_CODE:
			// Looks up the raw resource named libarm by name at run time; getIdentifier returns 0
			// when no such resource exists.
			return Vitamio.initialize(this, getResources()
					.getIdentifier("libarm", "raw", getPackageName()));
		default:
			return super.doInBackground(requsetCode);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {

		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {

		super.onFailure(requestCode, state, result);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// In landscape the back key only forces portrait and stays here; a press in portrait posts
		// a refresh event tagged VideoActivity before finishing.
		if (isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// 发送刷新通知
			EventBus.getDefault().post(
					new H5RelateEvents.refreshH5RelateEvent(
							H5RelateEvents.refreshH5RelateEvent.STATUS_SUCCESS,
							"VideoActivity"));
			super.onBackPressed();
		}
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Hides the status bar in landscape and restores it in portrait, reading the orientation
		// from the current resources rather than newConfig.
		if (isLandscape()) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_VISIBLE);
		}
		super.onConfigurationChanged(newConfig);

	}
}
