/*
 * Hosts an on-demand video player screen. onCreate registers with EventBus and loads the layout,
 * then init sizes the WLVideoLayout to a 16:9 box in portrait and adds a detail fragment, and
 * finally request() runs Vitamio initialization through doInBackground. Pause and resume stop and
 * restart playback, and a GetVideoSourceEvent loads a new URL, poster image and title into the
 * player. In landscape, back only rotates to portrait; in portrait it saves the position to the
 * history database, releases the player and posts a refresh event. mCurrentPosition is state
 * shared by onBackPressed and savePlayRecords.
 */
package com.solveren.weilian.demo.videoActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.Constants;
import com.solveren.weilian.basic.models.event.NetworkChangeEvent;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.demo.control.event.H5RelateEvents;
import com.solveren.weilian.demo.media.Event.GetVideoSourceEvent;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;
import com.solveren.weilian.demo.media.beans.VideoSourceInfo;
import com.solveren.weilian.plugins.video.event.RefreshHistoryEvent;
import com.solveren.weilian.plugins.video.event.SavePlayHistoryEvent;
import com.solveren.weilian.plugins.video.fragment.VideoDemandDetailFragment;
import com.solveren.weilian.plugins.video.greenDaoDb.DBTools;
import com.solveren.weilian.plugins.video.listeners.ChangeOrientationListener;
import com.solveren.weilian.plugins.video.listeners.TopBarClickBackListener;
import com.solveren.weilian.plugins.video.models.VideoInfo;
import com.solveren.weilian.plugins.video.models.VideoInfoEvent;
import com.solveren.weilian.plugins.video.utils.StringUtils;
import com.solveren.weilian.plugins.video.utils.Utility;
import com.solveren.weilian.plugins.video.widgets.WLVideoLayout;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.ScreenResolution;

public class VideoDemandActivity extends NetworkBaseActivity implements ChangeOrientationListener, TopBarClickBackListener {
    /**
     * Request code passed to request() in onCreate and matched in doInBackground to start Vitamio
     * initialization.
     */
    private final int INIT_MEDIA_PLAYER_CODE = 1;
    private Context mContext;
    private VideoDemandDetailFragment mVideoDemandDetailFragment;
    private FragmentManager mFragmentManager;
    private int winWidth;
    private int winHeight;
    private DBTools mDBTools;
    RelativeLayout layoutMain;
    private WLVideoLayout mWlVideoLayout;
    private int lastPlayTime = 0;//上次播放点
    /**
     * Latest video info taken from a GetVideoSourceEvent; the runnable that event handler posts
     * reads it later, so it is kept in a field.
     */
    NewVideoInfo newVideoInfo;
    boolean isRemoveFlag = false;


    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object object = null;
        switch (requsetCode) {
            case INIT_MEDIA_PLAYER_CODE:
                // getIdentifier returns 0 when no such resource exists in this package.
                int videoRes = getResources().getIdentifier("libarm", "raw", getPackageName());
                object = Vitamio.initialize(this, videoRes);
                break;

            default:
                object = super.doInBackground(requsetCode);
                break;
        }
        return object;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registration enables the onEventMainThread handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.video_activity_demand_layout);
        mDBTools = new DBTools(this);
        // init looks views up with findViewById, so it must come after setContentView.
        init();
        request(INIT_MEDIA_PLAYER_CODE,false);

    }

    @Override
    protected boolean isApplyColorPrimary() {
        return false;
    }

    @Override
    protected void onPause() {
        if (mWlVideoLayout != null) {
            // The hidden flag is set while the screen is paused and cleared again in onResume.
            mWlVideoLayout.setHiddenFlag(true);
            if (mWlVideoLayout.getSeVideoView().isPlaying()) {
                mWlVideoLayout.getSeVideoView().pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWlVideoLayout != null) {
            mWlVideoLayout.setHiddenFlag(false);
            // Playback restarts on every resume if the view is not already playing, whether or not
            // it was playing before the pause.
            if (!mWlVideoLayout.getSeVideoView().isPlaying()) {
                mWlVideoLayout.getSeVideoView().start();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void saveRecords() {
        // On a separate thread, saves history and releases the player, but only when the layout,
        // its video view and its video info all exist.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (mWlVideoLayout != null && mWlVideoLayout.getSeVideoView() != null && mWlVideoLayout.getVideoInfo() != null) {
                    savePlayRecords(null);
                    mWlVideoLayout.getSeVideoView().release(true);
                }
            }
        }.start();
    }

    /*
    * 保存播放历史记录
    */
    private synchronized void savePlayRecords(VideoInfo mvideoInfo) {
        Log.i("saveHistory", "savePlayRecords");
        long currentTime = Utility.getCurrentTimeInMilis();
        String date = Utility.dateStrForTime(currentTime);
        VideoInfo videoInfo = mvideoInfo != null ? mvideoInfo : mWlVideoLayout.getVideoInfo();
        String titleName = videoInfo.getVideoName();
        String code = videoInfo.getProgramId();
        String url = videoInfo.getVideoImgPath();
        // A zero position is refilled from the bottom bar only when no info was passed in; a value
        // left by onBackPressed is kept.
        if (mCurrentPosition == 0) {
            if (mvideoInfo == null)
                mCurrentPosition = mWlVideoLayout.getSeVideoBottomBar().getmCurrentPosition();
        }
        if (mCurrentPosition > 0) {
            Log.i("videoName-------", titleName + ",,,");
            // Position is stored raw, e.g. 65000 as "65000", alongside a display form produced by
            // StringUtils.generateTime.
            String playedTimeStr = String.valueOf(mCurrentPosition);
            String playedTimeStrToShow = StringUtils.generateTime(mCurrentPosition);
            if (null != videoInfo) {
                // Deleting by title before adding keeps at most one history entry per title,
                // updated to the newest position and date.
                mDBTools.deleteVideoHistory(titleName);
                mDBTools.addVideoHistory(titleName, url, code, videoInfo.getVideoId(), playedTimeStr, playedTimeStrToShow, date, videoInfo.getVideoTitle());
                //通知历史更新
                EventBus.getDefault().post(new RefreshHistoryEvent());
            }
        }
    }

    /**
     * 保存播放历史事件回调，当前不做处理
     *
     * @param event
     */
    public void onEventMainThread(SavePlayHistoryEvent event) {
    }

    /**
     * 视频信息事件回调，当前不做处理
     *
     * @param event
     */
    public void onEventMainThread(VideoInfoEvent event) {
    }

    /**
     * 网络变化事件回调
     *
     * @param event
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        // mContext is set in init; the toast appears only when the network is unavailable after a
        // change.
        if (null != event&&!NetworkUtils.isNetworkAvailable(mContext)) {
            NToast.shortToast(mContext, "网络不可用,请检查网络!");
        }
    }

    /**
     * 获取播放地址
     *
     * @param getVideoSourceEvent
     */
    public void onEventMainThread(GetVideoSourceEvent getVideoSourceEvent) {
        final VideoSourceInfo videoSourceInfo = getVideoSourceEvent.getVideoSourceInfo();

        newVideoInfo = getVideoSourceEvent.getVideoInfo();
        if (mWlVideoLayout != null) {
            // Posting runs the swap on the layout's UI thread after the current event handling
            // finishes.
            mWlVideoLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The current stream is paused and released only if it is playing; otherwise
                    // the player is left as is.
                    if (mWlVideoLayout.getSeVideoView().isPlaying()) {
                        mWlVideoLayout.getSeVideoView().pause();
                        mWlVideoLayout.getSeVideoView().release(true);
                    }

                    // Shows the new poster and an unchecked play toggle, then sets the new URL and
                    // title from the event.
                    mWlVideoLayout.getVideoImageView().setVisibility(View.VISIBLE);
                    mWlVideoLayout.getVideoImageView()
                            .setImageHttpUrl(Constants.IMAGEPREURL + newVideoInfo.getImage());
                    mWlVideoLayout.getmPlayCb().setVisibility(View.VISIBLE);
                    mWlVideoLayout.getmPlayCb().setChecked(false);

                    mWlVideoLayout.setPlayUrl(videoSourceInfo.getUrl());
                    mWlVideoLayout.getSeVideoTopbar().setVideoName(newVideoInfo.getTitle());
                }
            });
        }

    }

    private void init() {
        // The "progress" extra, defaulting to 0, becomes the layout's starting point.
        lastPlayTime = getIntent().getIntExtra("progress", 0);
        mContext = this;
        mFragmentManager = getSupportFragmentManager();
        // Must run before changeViewPortrait, which sizes the player from winWidth.
        getWindowWidth();
        layoutMain = (RelativeLayout) findViewById(R.id.layout_main);

        mWlVideoLayout = (WLVideoLayout) findViewById(R.id.video_layout);
        mWlVideoLayout.setLastPlayTime(lastPlayTime);
        mWlVideoLayout.setChangeOrientationListener(VideoDemandActivity.this);
		// All three player parts are marked as not live, since this screen plays on-demand video.
		mWlVideoLayout.getSeVideoBottomBar().setLiveFlag(false);
		mWlVideoLayout.getSeVideoTopbar().setliveFlag(false);
		mWlVideoLayout.getSeVideoView().setLiveFlag(false);
        mWlVideoLayout.getSeVideoTopbar().setTopListener(this);
        changeViewPortrait();

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        mVideoDemandDetailFragment = new VideoDemandDetailFragment();

        mVideoDemandDetailFragment.setmWlVideoLayout(mWlVideoLayout);
        ft.add(R.id.video_demand_content_layout, mVideoDemandDetailFragment);
        ft.commit();
    }


    /**
     * Height is 9/16 of the width with integer division, e.g. width 1080 gives 9720 / 16 = 607.
     */
    private void changeViewPortrait() {
        // 竖屏
        int height = winWidth * 9 / 16;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWlVideoLayout
                .getLayoutParams();
        lp.width = winWidth;
        lp.height = height;
        mWlVideoLayout.setLayoutParams(lp);
    }

    /**
     * 是否横屏
     *
     * @return
     */
    private boolean isLandscape() {
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        return getResources().getConfiguration().orientation == 2;
    }

    /**
     * Fills the whole screen using the size last read by getWindowWidth.
     */
    private void changeViewLandscape() {
        // 横屏
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWlVideoLayout
                .getLayoutParams();
        lp.width = winWidth;
        lp.height = winHeight;
        mWlVideoLayout.setLayoutParams(lp);
    }

    @Override
    public void changeScreenOrientation() {
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Set in onBackPressed or filled in by savePlayRecords; it is not reset anywhere in this
     * class.
     */
    private long mCurrentPosition;

    /**
     * Stores both width and height, read from Vitamio's ScreenResolution.
     */
    private void getWindowWidth() {
        Pair<Integer, Integer> res = ScreenResolution.getResolution(this);
        int windowWidth = res.first;
        int windowHeight = res.second;
        winWidth = windowWidth;
        winHeight = windowHeight;
    }

    /**
     * 屏幕方向切换时调整播放区域大小
     **/
    @SuppressLint("InlinedApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reread after rotation because width and height change with orientation.
        getWindowWidth();
        if (isLandscape()) {
            changeViewLandscape();
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            changeViewPortrait();
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        if (mWlVideoLayout != null) {
            // Reapplies the video view's layout so the picture follows the resized container.
            mWlVideoLayout.getSeVideoView().setVideoLayout(3, 0);
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void clickBack() {
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; the activity stays open.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (mWlVideoLayout != null) {
                // The position is read before saving so savePlayRecords writes the point where the
                // user left.
                mCurrentPosition = mWlVideoLayout.getSeVideoBottomBar().getmCurrentPosition();
                if (mWlVideoLayout.getVideoInfo() != null) {
                    savePlayRecords(null);
                }
                mWlVideoLayout.getSeVideoView().release(true);
            }

            // Posted before the default back handling, with a success status and the tag
            // "VideoActivity".
            EventBus.getDefault().post(
                    new H5RelateEvents.refreshH5RelateEvent(H5RelateEvents.refreshH5RelateEvent.STATUS_SUCCESS,"VideoActivity"));
            super.onBackPressed();
        }
    }
}
