/*
 * Shows the description tab: title, actors, duration, coloured score and synopsis of a video. It
 * also resolves the video's playable source. Input comes from the activity intent: a NewVideoInfo
 * is shown at once and its source fetched. A bare videoId with no programId first fetches the
 * info, then the source. When a source is found it posts a GetVideoSourceEvent carrying the source
 * and video info for the enclosing detail fragment. A GetRelateVideoInfoEvent switches the tab to
 * another video, refetching its source and posting relate and comment events.
 */
package com.solveren.weilian.plugins.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.core.network.http.HttpException;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseFragment;
import com.solveren.weilian.demo.media.Event.GetRelateByIdEvent;
import com.solveren.weilian.demo.media.Event.GetRelateVideoInfoEvent;
import com.solveren.weilian.demo.media.Event.GetVideoCommentEvent;
import com.solveren.weilian.demo.media.Event.GetVideoSourceEvent;
import com.solveren.weilian.demo.media.ResponseBeans.GetVideoInfoResponse;
import com.solveren.weilian.demo.media.ResponseBeans.GetVideoSourceResponse;
import com.solveren.weilian.demo.media.actions.MediaAction;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;
import com.solveren.weilian.demo.media.beans.VideoSourceInfo;
import com.solveren.weilian.plugins.video.utils.StringUtils;
import com.solveren.weilian.plugins.video.widgets.WLVideoLayout;

import de.greenrobot.event.EventBus;

public class VideoDescFragment extends NetworkBaseFragment {
    private Context mContext;
    private RelativeLayout mDescLayout;
    private TextView mNameTv, mActorTv, mTotalTimeTv, mScoreTv, mDescTv, mNoDataImg;
    private MediaAction mMediaAction;
    private Activity mActivity;
    private WLVideoLayout mWlVideoLayout;
    private String TAG =  VideoDescFragment.class.getName();
    /**
     * Request codes passed to request() and matched in doInBackground, onSuccess and onFailure.
     */
    private final int getVideoSourceById = 2;
    private final int getVideoInfoById = 3;
    private String mProgramId, mVideoId;
    private NewVideoInfo videoInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mActivity = getActivity();
        EventBus.getDefault().register(this);
        mMediaAction = new MediaAction(mContext);
        mProgramId = getActivity().getIntent().getStringExtra("programId");
        mVideoId = getActivity().getIntent().getStringExtra("videoId");
        // A NewVideoInfo in the intent takes precedence: onCreateView replaces mVideoId with its
        // id.
        videoInfo = getActivity().getIntent().getParcelableExtra("NewVideoInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_fragment_desc_layout, null);
        initView(v);
        // With a NewVideoInfo and no programId, both requests run; the info response then requests
        // the source a second time.
        if(videoInfo != null){
            mVideoId = videoInfo.getVideoId();
            request(getVideoSourceById, false);
        }
        if(!TextUtils.isEmpty(mVideoId) && TextUtils.isEmpty(mProgramId)){
            request(getVideoInfoById, false);
        }
        return v;
    }

    private void initView(View v) {
        mDescLayout = (RelativeLayout) v.findViewById(R.id.layout_video_detail);
        mNameTv = (TextView) v.findViewById(R.id.video_name_tv);
        mActorTv = (TextView) v.findViewById(R.id.video_actor_tv);
        mTotalTimeTv = (TextView) v.findViewById(R.id.video_total_time_tv);
        mScoreTv = (TextView) v.findViewById(R.id.video_score_tv);
        mDescTv = (TextView) v.findViewById(R.id.video_desc_tv);
        mNoDataImg = (TextView) v.findViewById(R.id.video_no_image);
        // Fills the text views before any network request, so an intent-supplied video shows
        // immediately.
        if(videoInfo != null){
            loadVideoInfo(videoInfo);
        }
    }


    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object obj = null;
        switch (requsetCode) {
            case getVideoSourceById:
                // An empty id returns null, which onSuccess reports as a failure to get a play
                // address.
                if(!TextUtils.isEmpty(mVideoId)) {
                    obj = mMediaAction.getVideoSourceById(mVideoId);
                }
                break;
            case getVideoInfoById:
                obj = mMediaAction.getVideoInfoByVideoId(mVideoId);
                break;
            default:
                obj = super.doInBackground(requsetCode);
                break;
        }
        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case getVideoSourceById:
                boolean hasVideoSourceFlag = false;
                VideoSourceInfo videoSourceInfo = null;
                GetVideoSourceResponse response = (GetVideoSourceResponse)result;
                if(response == null){
                    showToast("获取播放地址失败!");
                    break;
                }
                // Status is compared as the string "1"; the loop takes only the first item whose
                // source type equals "PALY" and whose URL is non-empty.
                if(response.getStatus().equals("1")){
                    if(response.getData() == null || response.getData().length <=0 ){
                        showToast("获取播放地址失败!");
                        break;
                    }
                    for (VideoSourceInfo item:response.getData()){
                        if(item.getSourceType().equals("PALY") && !TextUtils.isEmpty(item.getUrl())){
                            hasVideoSourceFlag = true;
                            videoSourceInfo = item;
                            break;
                        }
                    }
                }else {
                    showToast("获取播放地址失败!");
                    break;
                }
                if(!hasVideoSourceFlag){
                    showToast("获取播放地址失败!");
                    break;
                }
                // Posts the chosen source with the current videoInfo; VideoDemandDetailFragment
                // uses both for sharing and favourite keys.
                EventBus.getDefault().post(new GetVideoSourceEvent(videoSourceInfo,videoInfo));
                break;
            case getVideoInfoById:
                GetVideoInfoResponse infoResponse = (GetVideoInfoResponse)result;
                if(infoResponse == null){
                    showVideoDesc(false);
                    break;
                }
                if(infoResponse.getStatus().equals("1")){
                   if(infoResponse.getData() == null){
                       showVideoDesc(false);
                       break;
                   }
                    showVideoDesc(true);
                    // videoInfo is stored before the source request so the event posted later
                    // carries this info.
                    videoInfo = infoResponse.getData();
                    loadVideoInfo(infoResponse.getData());
                    request(getVideoSourceById, false);
                }else {
                    showVideoDesc(false);
                }
                break;
            default:
                break;
        }
        super.onSuccess(requestCode, result);
    }

    /**
     * Posts a GetRelateByIdEvent only for a non-empty id.
     */
    public void notifyGetRelate(NewVideoInfo info) {
        String videoId = info.getVideoId();
        if (!TextUtils.isEmpty(videoId)) {
            EventBus.getDefault().post(new GetRelateByIdEvent(videoId));
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case getVideoSourceById:
                // A failed source fetch only shows a toast; a failed info fetch also switches to
                // the no-data view.
                showToast("获取播放地址失败!");
               break;
            case getVideoInfoById:
                showToast("获取视频信息失败!");
                showVideoDesc(false);
                break;
            default:
                break;
        }
        super.onFailure(requestCode, state, result);
    }

    private void showVideoInfo(NewVideoInfo info) {
        // The id and info are set before request() because doInBackground reads mVideoId and the
        // posted source event reads videoInfo.
        mVideoId = info.getVideoId();
        videoInfo = info;
        request(getVideoSourceById,false);
        notifyGetRelate(info);
        GetVideoCommentEvent getVideoCommentEvent = new GetVideoCommentEvent(info.videoId);
        EventBus.getDefault().post(getVideoCommentEvent);
        loadVideoInfo(info);
    }

    private void loadVideoInfo(NewVideoInfo info) {
        // Skips updates once the fragment is detached, since getActivity() is then unavailable for
        // resources.
        if (!isAdded()) {
            return;
        }
        mNameTv.setText(info.title);
        mActorTv.setText(getActivity().getResources().getString(R.string.video_star, StringUtils.doEmpty(info.actor)));
        String score = getActivity().getResources().getString(R.string.video_score, StringUtils.doEmpty(info.score,"0.0"));
        SpannableStringBuilder builder = new SpannableStringBuilder(score);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.video_index_press_color));
        // Colours only the part after the full-width colon, e.g. for "Score：7.9" the span covers
        // "7.9". With no such colon, indexOf returns -1, the start becomes 0, and the whole text
        // is coloured.
        builder.setSpan(blackSpan, score.indexOf("：") + 1, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mScoreTv.setText(builder);

        // Concatenating with "" turns duration into a string before it is formatted.
        mTotalTimeTv.setText(getActivity().getResources().getString(R.string.video_length, StringUtils.doEmpty("" + info.duration)));
        mDescTv.setText(getActivity().getResources().getString(R.string.video_content, StringUtils.doEmpty(info.remark)));
    }

    private void showVideoDesc(boolean flag){
        if(flag){
            mDescLayout.setVisibility(View.VISIBLE);
            mNoDataImg.setVisibility(View.GONE);
        }else {
            mDescLayout.setVisibility(View.GONE);
            mNoDataImg.setVisibility(View.VISIBLE);
        }
    }

    public WLVideoLayout getmWlVideoLayout() {
        return mWlVideoLayout;
    }

    public void setmWlVideoLayout(WLVideoLayout mWlVideoLayout) {
        this.mWlVideoLayout = mWlVideoLayout;
        // Makes the player's play control visible when both the layout and its control exist.
        if(this.mWlVideoLayout != null && this.mWlVideoLayout.getmPlayCb() != null){
            this.mWlVideoLayout.getmPlayCb().setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Switches this tab to the selected related video.
     */
    public void onEventMainThread(GetRelateVideoInfoEvent getRelateVideoInfoEvent) {
        showVideoInfo(getRelateVideoInfoEvent.getVideoInfo());

    }
}
