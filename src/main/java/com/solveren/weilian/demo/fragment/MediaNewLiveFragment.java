/*
 * Plays one live program. At view creation it asks the server for the videos of the program id
 * given in the arguments and takes the first video's id. With that id it requests the program
 * guide for the list and the play sources, and plays the first "PALY" source that has a URL. Each
 * call goes through request(id), is dispatched by id in doInBackground, and its result comes back
 * to onSuccess or onFailure under the same id. The collect button adds or removes a favourite
 * keyed on program id and name, and rotation switches the player between a 16:9 strip and full
 * screen.
 */
package com.solveren.weilian.demo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.models.event.NetworkChangeEvent;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.demo.control.event.H5RelateEvents;
import com.solveren.weilian.demo.media.ResponseBeans.GetLiveVideoMenuResponse;
import com.solveren.weilian.demo.media.ResponseBeans.GetProgramInfosResponse;
import com.solveren.weilian.demo.media.ResponseBeans.GetVideoSourceResponse;
import com.solveren.weilian.demo.media.actions.MediaAction;
import com.solveren.weilian.demo.media.adapters.NewVideoLiveAdapter;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;
import com.solveren.weilian.demo.media.beans.VideoSourceInfo;
import com.solveren.weilian.plugins.video.api.VideoCollectAction;
import com.solveren.weilian.plugins.video.listeners.ChangeOrientationListener;
import com.solveren.weilian.plugins.video.models.NotifyLiveNewEvent;
import com.solveren.weilian.plugins.video.models.VideoTabChangeModel;
import com.solveren.weilian.plugins.video.response.CollectResponse;
import com.solveren.weilian.plugins.video.widgets.WLVideoLayout;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.utils.ScreenResolution;

import java.util.Arrays;

public class MediaNewLiveFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, ChangeOrientationListener, View.OnClickListener {

    private static final String TAG = MediaNewLiveFragment.class.getSimpleName();

    /**
     * Request ids shared by request, doInBackground, onSuccess and onFailure, so each value must
     * stay distinct; getVideosByProgramId must finish before getLiveMenu or getLiveUrl, because
     * only it sets videoId.
     */
    private final int MSG_REFRESH_LIST = 0x01;
    private final int MSG_CHECK_FAVOURATE = 0x02;
    private final int MSG_ADD_FAVOURATE = 0x03;
    private final int MSG_DEL_FAVOURATE = 0x04;
    private final int getLiveMenu = 0x06;
    private final int getLiveUrl = 0x07;
    private final int getVideosByProgramId = 0x08;

    private MediaAction mMediaAction;
    private VideoCollectAction mVideoCollectAction;

    private Context mContext;
    private ListView mVideoLiveLv;

    private RelativeLayout mBottomLayout;

    private ScrollView noDataSv;
    private ImageView noDataImg;
    private TextView noDataTextTv;
    private WLVideoLayout seVideoLayout;
    private RelativeLayout layout_main;
    private NewVideoLiveAdapter newVideoLiveAdapter;
    private int winWidth;
    private int winHeight;
    private Button mCollectBtn;
    /**
     * When true, a favourite delete also posts a refresh event for the H5-related screen.
     */
    private boolean backFresh;
    private String channelId;
    private String channelName;
    private String programId;
    private String programName;
    /**
     * Stays null until the getVideosByProgramId response arrives, which is why onRefresh checks it
     * before reloading the guide.
     */
    private String videoId;
    private String urlVideo;
    /**
     * Sent as the favourite's image whenever the program is added to favourites.
     */
    private String liveImgUrl="http://media.example/video/image/category/categoryImg1444876380467.jpg";
    /**
     * Mirrors the server's favourite state as last reported, and decides whether a tap on the
     * collect button deletes or adds.
     */
    private boolean collectFlag = false;
    boolean hiddenFlag = true;
    private PullRefreshLayout mPullRefreshLayout;
    private TextView mVideoCurrentProgramTv; //当前播放的节目

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.video_live_channel_fragment_layout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        EventBus.getDefault().register(this);
        mMediaAction = new MediaAction(mContext);
        mVideoCollectAction = new VideoCollectAction(mContext);
        // getArguments() must be non-null; missing keys fall back to false and empty strings, so
        // the favourite key can end up as "liveVideo::".
        backFresh = getArguments().getBoolean("backFresh", false);
        programId = getArguments().getString("programId", "");
        programName = getArguments().getString("programName", "");
        // The channel name is the program name; it is shown as the title and sent as the
        // favourite's display name.
        channelName = programName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before changeViewPortrait, which sizes the player from winWidth; while winWidth
        // is still 0 the player would be 0 by 0.
        getWindowWidth();
        layout_main = (RelativeLayout) view.findViewById(R.id.layout_main);
        mCollectBtn = (Button) view.findViewById(R.id.video_collect_btn);
        mCollectBtn.setOnClickListener(this);
        seVideoLayout = (WLVideoLayout) view.findViewById(R.id.video_layout);
        seVideoLayout.setChangeOrientationListener(this);
        // All three player parts are switched to live mode, and the play control is shown before
        // any source has loaded.
        seVideoLayout.getSeVideoBottomBar().setLiveFlag(true);
        seVideoLayout.getSeVideoTopbar().setliveFlag(true);
        seVideoLayout.getSeVideoView().setLiveFlag(true);
        seVideoLayout.getmPlayCb().setVisibility(View.VISIBLE);
        // Portrait height is width times 9/16 in integer math, e.g. a 1080-pixel-wide screen gives
        // 1080 * 9 / 16 = 607.
        changeViewPortrait();
        noDataSv = (ScrollView) view.findViewById(R.id.no_data_sv);
        noDataImg = (ImageView) view.findViewById(R.id.no_data_img);
        noDataTextTv = (TextView) view.findViewById(R.id.no_data_tips);
        mBottomLayout = (RelativeLayout) view.findViewById(R.id.video_live_bottom_bar_layout);
        mVideoLiveLv = (ListView) view.findViewById(R.id.video_live_program_guide_lv);
        newVideoLiveAdapter = new NewVideoLiveAdapter(getActivity());
        newVideoLiveAdapter.setSeVideoLayout(seVideoLayout);
        mVideoLiveLv.setAdapter(newVideoLiveAdapter);
        mVideoCurrentProgramTv = (TextView) view.findViewById(R.id.video_live_current_program_tv);
        mPullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.video_pull_refresh_live_layout);
        mPullRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh only starts when the program guide list is scrolled to its top edge.
        mPullRefreshLayout.setTargetAbsListView(mVideoLiveLv);
        mVideoCurrentProgramTv.setText(channelName);
        showLoadDialog("加载中,请稍后...");
        /*
         * 根据节目ID获取所属的直播ID
		 */
        request(getVideosByProgramId, false);

    }


    /**
     * true hides the video surface with INVISIBLE, which keeps its layout space, and false shows
     * it; before onViewCreated the layout is null and nothing happens.
     */
    public void setHiddenTvLive(boolean flag) {
        if (!flag) {
            if (seVideoLayout != null) {
                seVideoLayout.getSeVideoView().setVisibility(View.VISIBLE);
            }
        } else {
            if (seVideoLayout != null) {
                seVideoLayout.getSeVideoView().setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hiddenFlag = hidden;
        if (seVideoLayout != null) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the tab while playing releases the player and detaches the video layout from
        // layout_main; the layout is re-added when the tab becomes visible again.
        if (!isVisibleToUser) {// 将paly按钮显示 暂停播放
            if (seVideoLayout != null) {
                if (seVideoLayout.getSeVideoView().isPlaying()) {
                    seVideoLayout.setHiddenFlag(true);
                    if (seVideoLayout != null && seVideoLayout.getmPlayCb() != null) {
                        seVideoLayout.getmPlayCb().setVisibility(View.VISIBLE);
                        seVideoLayout.getSeVideoView().pause();
                        seVideoLayout.getSeVideoView().releaseMediaPlayer();
                        layout_main.removeView(seVideoLayout);
                    }

                }
            }

        } else {
            // The parent check keeps the layout from being added twice, since adding a view that
            // already has a parent throws IllegalStateException.
            if (seVideoLayout != null && seVideoLayout.getParent() == null) {
                layout_main.addView(seVideoLayout);
            }
            if (seVideoLayout != null && seVideoLayout.getmPlayCb() != null) {
                seVideoLayout.getmPlayCb().setVisibility(View.VISIBLE);
                seVideoLayout.setHiddenFlag(false);
            }
        }

    }

    /**
     * Pauses only a playing player, then lets the base class run.
     */
    @Override
    public void onPause() {

        if (seVideoLayout != null && seVideoLayout.getSeVideoView().isPlaying()) {

            seVideoLayout.getSeVideoView().pause();

        }
        super.onPause();
    }

    /**
     * On every resume the player is started if it is not already playing; super.onResume runs
     * afterwards.
     */
    @Override
    public void onResume() {
        if (seVideoLayout != null) {
            if (!seVideoLayout.getSeVideoView().isPlaying()) {
                seVideoLayout.getSeVideoView().start();
            }


        }
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs even if onViewCreated never ran; then there is no player to release.
        if (seVideoLayout != null) {
            seVideoLayout.getSeVideoView().releaseMediaPlayer();
        }
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Object doInBackground(int id) throws HttpException {
        Object msg = null;

        String sessiong = WeiLian.getProperty("sessionId");
        String userId = "";
        String type = "APP";
        switch (id) {
            case getLiveUrl: {
                msg = mMediaAction.getVideoSourceById(videoId);
            }
            break;
            case getLiveMenu: {
                msg = mMediaAction.getLiveVideoMenuById(videoId);
            }
            break;
            case getVideosByProgramId:
                msg = mMediaAction.getVideosByProgramId(programId);
                break;
            case MSG_ADD_FAVOURATE: {
                String sourceType = "video";

                msg = mVideoCollectAction.addFavourate(sessiong, userId, type, "liveVideo:" + programId + ":" + programName, sourceType, channelName, liveImgUrl, "", true);
            }
            break;
            case MSG_DEL_FAVOURATE: {
                // Posted before the delete call, so the event goes out whether or not the delete
                // succeeds.
                if (backFresh) {
                    EventBus.getDefault().post(new H5RelateEvents.refreshH5RelateEvent(H5RelateEvents.refreshH5RelateEvent.STATUS_SUCCESS, "VideoActivity"));
                }
                msg = mVideoCollectAction.delFavourate(sessiong, "liveVideo:" + programId + ":" + programName, AppConfig.getSpindleAppCode());
            }
            break;
            case MSG_CHECK_FAVOURATE: {
                msg = mVideoCollectAction.checkAddedFavourate(sessiong, "", "liveVideo:" + programId + ":" + programName);
            }
            break;
            default:
                msg = super.doInBackground(id);
                break;
        }
        return msg;
    }

    /**
     * Swaps the list for the empty-state panel; the image is the same in both cases and only the
     * text depends on network availability.
     */
    private void showNoDataTips() {
        noDataSv.setVisibility(View.VISIBLE);
        mVideoLiveLv.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            noDataTextTv.setText("暂无数据!");
        } else {
            noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            noDataTextTv.setText("暂无网络!");
        }
    }

    @Override
    public void onSuccess(int id, Object msg) {
        hideLoadDialog();
        stopRefreshing();
        switch (id) {
            case getVideosByProgramId:
                GetProgramInfosResponse programInfosResponse = (GetProgramInfosResponse) msg;
                if (programInfosResponse != null) {
                    // The status comes as the string "1" here, while CollectResponse below uses
                    // the int 1.
                    if (programInfosResponse.getStatus().equals("1")) {
                        if (programInfosResponse.getData() != null && programInfosResponse.getData().length > 0) {
                            // Only the first video of the program is used; any later entries are
                            // ignored.
                            NewVideoInfo newVideoInfo = programInfosResponse.getData()[0];
                            videoId = newVideoInfo.getVideoId();
                            // Both requests read the videoId that was just set, so neither may be
                            // issued before this point.
                            request(getLiveMenu, false);
                            request(getLiveUrl, false);
                        } else {
                            showToast("获取直播节目信息失败!");
                            showNoDataTips();
                        }
                    } else {
                        showToast("获取直播节目信息失败!");
                        showNoDataTips();
                    }
                } else {
                    showToast("获取直播节目信息失败!");
                    showNoDataTips();
                }
                break;
            case getLiveMenu:
                if (msg != null) {
                    GetLiveVideoMenuResponse getLiveVideoMenuResponse = (GetLiveVideoMenuResponse) msg;
                    if (getLiveVideoMenuResponse.getStatus().equals("1")) {
                        if (getLiveVideoMenuResponse.getData() != null && getLiveVideoMenuResponse.getData().length > 0) {
                            noDataSv.setVisibility(View.GONE);
                            mVideoLiveLv.setVisibility(View.VISIBLE);
                            // The adapter is cleared before it is refilled, so a refresh replaces
                            // the guide instead of appending to it.
                            newVideoLiveAdapter.removeAll();
                            newVideoLiveAdapter.addData(Arrays.asList(getLiveVideoMenuResponse.getData()));
                            newVideoLiveAdapter.notifyDataSetChanged();
                            hideLoadDialog();

                        } else {

                            showNoDataTips();
                        }

                    } else {
                        showNoDataTips();
                    }
                } else {
                    showNoDataTips();
                }

                break;
            case getLiveUrl:

                GetVideoSourceResponse getVideoSourceResponse = (GetVideoSourceResponse) msg;
                if (getVideoSourceResponse != null) {
                    if (getVideoSourceResponse.getStatus().equals("1")) {
                        if (getVideoSourceResponse.getData() != null && getVideoSourceResponse.getData().length > 0) {
                            VideoSourceInfo[] datas = getVideoSourceResponse.getData();
                            boolean hasVideoSourceFlag = false;
                            // The first source whose type is exactly "PALY" and whose URL is
                            // non-empty wins and the loop breaks. The favourite state is checked
                            // only once such a URL exists.
                            for (VideoSourceInfo videoSource : datas) {
                                if (videoSource.getSourceType().equals("PALY") && !TextUtils.isEmpty(videoSource.getUrl())) {
                                    urlVideo = videoSource.url;
                                    request(MSG_CHECK_FAVOURATE, false);
                                    seVideoLayout.setPlayUrl(videoSource.url);
                                    hasVideoSourceFlag = true;
                                    break;
                                }
                            }
                            if (!hasVideoSourceFlag) {
                                showToast("获取播放地址失败!");
                            }
                        } else {
                            showToast("获取播放地址失败!");
                        }
                    } else {
                        showToast("获取播放地址失败!");
                    }
                } else {
                    showToast("获取播放地址失败!");
                }
                break;
            case MSG_ADD_FAVOURATE: {
                CollectResponse data = (CollectResponse) msg;
                // On success the button shows the collected icon; on any failure, null included,
                // it shows the uncollected icon and the flag is reset.
                if (data != null && data.getStatus() == 1) {
                    mCollectBtn.setBackgroundResource(R.drawable.video_skin_icon_collected);
                    Toast.makeText(mContext, "您收藏成功了！！", Toast.LENGTH_SHORT).show();
                    collectFlag = true;
                } else {
                    mCollectBtn.setBackgroundResource(R.drawable.video_selector_collect);
                    collectFlag = false;
                    Toast.makeText(mContext, "亲，收藏失败！", Toast.LENGTH_SHORT).show();
                }

            }
            break;
            case MSG_CHECK_FAVOURATE: {
                stopRefreshing();
                CollectResponse data = (CollectResponse) msg;
                if (data != null && data.getStatus() == 1) {
                    // isData() reports whether this program is already a favourite for the
                    // session.
                    if (data.isData()) {

                        mCollectBtn.setBackgroundResource(R.drawable.video_skin_icon_collected);
                        collectFlag = true;
                    } else {
                        mCollectBtn.setBackgroundResource(R.drawable.video_selector_collect);
                        collectFlag = false;
                    }
                } else {
                    mCollectBtn.setBackgroundResource(R.drawable.video_selector_collect);
                    collectFlag = false;
                }

            }
            break;
            case MSG_DEL_FAVOURATE: {
                CollectResponse data = (CollectResponse) msg;
                if (data != null && data.getStatus() == 1) {
                    mCollectBtn.setBackgroundResource(R.drawable.video_selector_collect);
                    Toast.makeText(mContext, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                    collectFlag = false;
                } else {
                    // A failed delete keeps the collected icon and the flag, so the next tap tries
                    // the delete again.
                    mCollectBtn.setBackgroundResource(R.drawable.video_skin_icon_collected);
                    Toast.makeText(mContext, "取消收藏失败！", Toast.LENGTH_SHORT).show();
                    collectFlag = true;
                }

            }
            break;
        }
    }

    @Override
    public void onFailure(int id, int state, Object msg) {
        super.onFailure(id, state, msg);
        switch (id) {
            case getVideosByProgramId:
                hideLoadDialog();
                break;
            case getLiveMenu:
                hideLoadDialog();
                break;
            case getLiveUrl:
                hideLoadDialog();
                break;
            default:
                break;
        }
        stopRefreshing();

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Reads the current screen size from ScreenResolution; the pair's first value is the width and
     * its second the height.
     */
    private void getWindowWidth() {
        Pair<Integer, Integer> res = ScreenResolution.getResolution(mContext);
        int windowWidth, windowHeight;
        windowWidth = res.first;// 获得屏幕宽度
        windowHeight = res.second;// 获得屏幕高度
        winWidth = windowWidth;
        winHeight = windowHeight;
    }

    /**
     * Landscape fills the whole screen with the player and tells the video view its new parent
     * width.
     */
    private void changeViewLandscape() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seVideoLayout.getLayoutParams();
        lp.width = winWidth;
        lp.height = winHeight;
        seVideoLayout.setLayoutParams(lp);
        seVideoLayout.getSeVideoView().setParentWidth(lp.width);
    }

    private void changeViewPortrait() {
        int height = winWidth * 9 / 16;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seVideoLayout.getLayoutParams();
        lp.width = winWidth;
        lp.height = height;
        seVideoLayout.setLayoutParams(lp);
        seVideoLayout.getSeVideoView().setParentWidth(lp.width);
    }

    @Override
    public void changeScreenOrientation() {
        if (isLandscape()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Width and height swap on rotation, so the size is read again before the player is
        // resized.
        getWindowWidth();
        if (isLandscape()) {
            changeViewLandscape();

            seVideoLayout.getSeVideoBottomBar().getChangeBtn().setBackgroundResource(R.drawable.video_selector_small);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
            // The bottom bar is hidden in landscape and shown again in portrait, and the change
            // button icon switches between "small" and "full".
            mBottomLayout.setVisibility(View.GONE);
        } else {
            changeViewPortrait();
            seVideoLayout.getSeVideoBottomBar().getChangeBtn().setBackgroundResource(R.drawable.video_selector_full);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
        }
        seVideoLayout.getSeVideoView().setVideoLayout(3, 0);
        super.onConfigurationChanged(newConfig);
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reloads only the guide, and only when the event's flag is set and the fragment is visible;
     * the play URL is not fetched again.
     */
    public void onEventMainThread(NotifyLiveNewEvent notifyLiveNewEvent) {
        if (notifyLiveNewEvent != null && notifyLiveNewEvent.isFlag() && isVisible()) {
            request(getLiveMenu, false);
        }
    }

    public void onEventMainThread(VideoTabChangeModel videoTabChangeModel) {

    }

    /**
     * Shows a toast only when the network has been lost; gaining a connection does nothing.
     */
    public void onEventMainThread(NetworkChangeEvent networkChangeEvent) {
        if (networkChangeEvent != null) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                NToast.shortToast(mContext, "网络不可用,请检查网络!");
            }
        }
    }

    /**
     * A user who is not logged in goes to the login screen and no request is sent; otherwise
     * collectFlag picks delete or add.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_collect_btn:
                if (!WeiLian.isLogin()) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                if (collectFlag) {
                    request(MSG_DEL_FAVOURATE, false);
                } else {
                    request(MSG_ADD_FAVOURATE, false);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(videoId)) {
            stopRefreshing();
        } else {
            request(getLiveMenu, false);
            showLoadDialog("刷新中");
        }

    }

    /**
     * Each call posts its own runnable that ends the spinner 2000 ms later, so several calls in a
     * row each clear it again.
     */
    private void stopRefreshing() {
        mPullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

}
