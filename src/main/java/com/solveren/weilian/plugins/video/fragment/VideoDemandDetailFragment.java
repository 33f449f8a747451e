/*
 * Builds a video detail screen: a tab strip over a ViewPager of four child fragments (description,
 * series, related, comments), plus favourite and share buttons. The description tab posts a
 * GetVideoSourceEvent once it finds a playable source. This fragment's handler stores that source
 * and video info, then asks the server whether the video is already a favourite. Each favourite
 * call goes through request(code, ...): doInBackground makes the call off the UI thread, and
 * onSuccess repaints the button and updates collectFlag. Sharing needs the stored source URL, and
 * adding or removing a favourite needs a logged-in user.
 */
package com.solveren.weilian.plugins.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.sd.core.network.http.HttpException;
import com.solveren.emoji.PagerSlidingTabStrip;
import com.solveren.huanjing.R;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.share.ShareDialog;
import com.solveren.weilian.basic.share.action.VideoShareAction;
import com.solveren.weilian.basic.ui.NetworkBaseFragment;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.demo.media.Event.GetVideoSourceEvent;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;
import com.solveren.weilian.demo.media.beans.VideoSourceInfo;
import com.solveren.weilian.plugins.video.adapter.VideoFragmentViewPagerAdapter;
import com.solveren.weilian.plugins.video.api.VideoCollectAction;
import com.solveren.weilian.plugins.video.event.SelectRelateEvent;
import com.solveren.weilian.plugins.video.models.ShareInfoEvent;
import com.solveren.weilian.plugins.video.response.CollectResponse;
import com.solveren.weilian.plugins.video.widgets.WLVideoLayout;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoDemandDetailFragment extends NetworkBaseFragment implements View.OnClickListener {
    private VideoFragmentViewPagerAdapter mVideoFragmentPagerAdapter;
    /**
     * Holds the four tab fragments in display order; the adapter pairs them by index with
     * mListTitles.
     */
    private List<Fragment> mListFragments = new ArrayList<Fragment>();
    private PagerSlidingTabStrip mPagerTabStrip;
    private ViewPager mViewPager;
    private List<String> mListTitles;
    private WLVideoLayout mWlVideoLayout;
    private Button mCollectBtn, mShareBtn;
    private Context mContext;
    private VideoCollectAction mVideoCollectAction;
    private String programId;
    private NewVideoInfo videoInfo;
    /**
     * Distinct request codes passed to request() and matched again in doInBackground and
     * onSuccess.
     */
    private final int MSG_CHECK_FAVOURATE = 2;
    private final int MSG_ADD_FAVOURATE = 3;
    private final int MSG_DEL_FAVOURATE = 4;
    private ShareDialog mShareDialog;
    /**
     * Mirrors the last server-confirmed favourite state and decides whether a click adds or
     * deletes.
     */
    private boolean collectFlag = false;
    /**
     * Set only by the GetVideoSourceEvent handler, so it stays null until the description tab has
     * found a playable source.
     */
    VideoSourceInfo videoSourceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Registration is undone in onDestroy; it lets the onEventMainThread handlers receive
        // posts from sibling fragments.
        EventBus.getDefault().register(this);
        mVideoCollectAction = new VideoCollectAction(mContext);
        programId = getActivity().getIntent().getStringExtra("programId");
        // A missing programId becomes "", so favourite keys read "video:<id>:" rather than
        // containing "null".
        if (TextUtils.isEmpty(programId)) {
            programId = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_fragment_detail_layout, null);
        init(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void init(View v) {
        mCollectBtn = (Button) v.findViewById(R.id.video_collect_btn);
        mShareBtn = (Button) v.findViewById(R.id.video_share_btn);
        mCollectBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mPagerTabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.video_page_sliding_tab_strip);
        mViewPager = (ViewPager) v.findViewById(R.id.video_demand_view_pager);
        // The string array must list titles in the same order as the fragments added below, or
        // tabs get the wrong labels.
        mListTitles = Arrays.asList(getActivity().getResources().getStringArray(R.array.video_tab_strings_temp));
        VideoDescFragment descFragment = new VideoDescFragment();
        VideoRelateFragment relateFragment = new VideoRelateFragment();
        VideoCommentFragment commentFragment = new VideoCommentFragment();
        // Passes whatever layout was set through setmWlVideoLayout before the view was created; a
        // later call to the setter does not reach the description tab.
        descFragment.setmWlVideoLayout(mWlVideoLayout);
        mListFragments.add(descFragment);
        mListFragments.add(new VideoSeriesFragment());
        mListFragments.add(relateFragment);
        mListFragments.add(commentFragment);
        mVideoFragmentPagerAdapter = new VideoFragmentViewPagerAdapter(getChildFragmentManager(), mListTitles, mListFragments);
        mViewPager.setAdapter(mVideoFragmentPagerAdapter);
        // A limit equal to the page count (4) keeps every tab's page alive, so swiping never
        // rebuilds a tab or reloads its data.
        mViewPager.setOffscreenPageLimit(mListFragments.size());
        mPagerTabStrip.setViewPager(mViewPager);
    }

    public WLVideoLayout getmWlVideoLayout() {
        return mWlVideoLayout;
    }

    public void setmWlVideoLayout(WLVideoLayout mWlVideoLayout) {
        this.mWlVideoLayout = mWlVideoLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_collect_btn:
                // Logged-out users are sent to the login screen and no request is made.
                if (!WeiLian.isLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // For example, with collectFlag true a click sends MSG_DEL_FAVOURATE; onSuccess
                // then sets the flag from the server's answer.
                if (collectFlag) {
                    request(MSG_DEL_FAVOURATE, false);
                } else {
                    request(MSG_ADD_FAVOURATE, false);
                }
                break;
            case R.id.video_share_btn:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        // Sharing is refused with a toast until a source with a non-empty URL has arrived.
        if (videoSourceInfo == null || TextUtils.isEmpty(videoSourceInfo.url)) {
            Toast.makeText(getActivity(), "未获取到视频地址,暂时无法分享", Toast.LENGTH_SHORT).show();
            return;
        }
        String shareUrl = videoSourceInfo.url;
        VideoShareAction mVideoShareAction = new VideoShareAction(getActivity(), videoInfo, shareUrl);
        mShareDialog = new ShareDialog(getActivity(), mVideoShareAction);
        // Hides the send-to-friend option, so only the remaining share targets are offered.
        mShareDialog.hideSendFriendButton();
        mShareDialog.show();

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Re-runs the favourite check so the button reflects the current video.
     */
    public void onEventMainThread(ShareInfoEvent event) {
        if (event != null) {
            Log.i("pic", event.getVideoInfo().videoImgPath + ",,,,");
            request(MSG_CHECK_FAVOURATE, false);
        }
    }

    /**
     * Jumps back to the first tab (description) when a related video is selected.
     */
    public void onEventMainThread(SelectRelateEvent event) {
        if (event == null) {
            return;
        }
        if(mViewPager!=null){
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object obj = null;
        String accessToken = WeiLian.getProperty("sessionId");
        String urlType = "APP";
        switch (requsetCode) {
            case MSG_CHECK_FAVOURATE:
                // While videoInfo is null each case returns null, which onSuccess treats as a
                // failed response, e.g. clicking collect too early shows the failure toast and
                // leaves collectFlag false.
                if (videoInfo != null) {
                    // The favourite key joins video id and program id, e.g. videoId "42" with
                    // programId "" gives "video:42:".
                    obj = mVideoCollectAction.checkAddedFavourate(accessToken, "", "video:" + videoInfo.videoId + ":" + programId);
                }
                break;
            case MSG_ADD_FAVOURATE:
                if (videoInfo != null) {
                    // Sends the key, type "video", title, image URL built from
                    // Constants.IMAGEPREURL plus the image path, and remark.
                    obj = mVideoCollectAction.addFavourate(accessToken, "", urlType, "video:" + videoInfo.videoId + ":" + programId, "video", videoInfo.getTitle(), Constants.IMAGEPREURL + videoInfo.getImage(), videoInfo.getRemark(), false);
                }
                break;
            case MSG_DEL_FAVOURATE:
                if (videoInfo != null) {
                    obj = mVideoCollectAction.delFavourate(accessToken, "video:" + videoInfo.videoId + ":" + programId, AppConfig.getSpindleAppCode());
                }
                break;
            default:
                obj = super.doInBackground(requsetCode);
        }
        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A status of 1 means success; any other status or a null result falls to the else branch.
        switch (requestCode) {
            case MSG_CHECK_FAVOURATE:
                CollectResponse mCollectResponse = (CollectResponse) result;
                if (mCollectResponse != null && mCollectResponse.getStatus() == 1) {
                    if (mCollectResponse.isData()) {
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
                break;
            case MSG_ADD_FAVOURATE:
                CollectResponse addCollectResponse = (CollectResponse) result;
                if (addCollectResponse != null && addCollectResponse.getStatus() == 1) {
                    mCollectBtn.setBackgroundResource(R.drawable.video_skin_icon_collected);
                    Toast.makeText(mContext, "您收藏成功了！！", Toast.LENGTH_SHORT).show();
                    collectFlag = true;
                } else {
                    mCollectBtn.setBackgroundResource(R.drawable.video_selector_collect);
                    collectFlag = false;
                    Toast.makeText(mContext, "亲，收藏失败！", Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_DEL_FAVOURATE:
                CollectResponse delCollectResponse = (CollectResponse) result;
                if (delCollectResponse != null && delCollectResponse.getStatus() == 1) {
                    mCollectBtn.setBackgroundResource(R.drawable.video_selector_collect);
                    collectFlag = false;
                    Toast.makeText(mContext, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                } else {
                    mCollectBtn.setBackgroundResource(R.drawable.video_skin_icon_collected);
                    collectFlag = true;
                    Toast.makeText(mContext, "取消收藏失败！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

    /**
     * Posted by VideoDescFragment after it picks a playable source; stores both values for sharing
     * and favourites, then refreshes the favourite button.
     */
    public void onEventMainThread(GetVideoSourceEvent getVideoSourceEvent){
        videoSourceInfo = getVideoSourceEvent.getVideoSourceInfo();
        videoInfo = getVideoSourceEvent.getVideoInfo();
        request(MSG_CHECK_FAVOURATE, false);
    }
}
