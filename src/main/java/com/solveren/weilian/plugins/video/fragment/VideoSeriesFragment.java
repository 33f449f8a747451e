/*
 * Shows the videos of one program in a grid and announces which one is current. onCreate reads a
 * program id, an optional video id and a search flag from the activity's intent. onViewCreated
 * binds the grid, sends an addVideoSearch request when the flag is set, and then sends
 * getVideosByProgramId. A successful load refills the grid and posts a GetRelateVideoInfoEvent for
 * the video matching the intent's id, or for the first video when no id was given. A
 * GetRelateSeriesEvent wipes the program id, so later loads end in the no-data panel.
 */
package com.solveren.weilian.plugins.video.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sd.core.network.http.HttpException;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseFragment;
import com.solveren.weilian.demo.media.Event.GetRelateSeriesEvent;
import com.solveren.weilian.demo.media.Event.GetRelateVideoInfoEvent;
import com.solveren.weilian.demo.media.ResponseBeans.GetProgramInfosResponse;
import com.solveren.weilian.demo.media.actions.MediaAction;
import com.solveren.weilian.demo.media.adapters.SeriesVideoAdapter;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

/**
 * @类描述：视频系列视频Fragment
 */
public class VideoSeriesFragment extends NetworkBaseFragment implements AdapterView.OnItemClickListener {

    private GridView seriesGridView;
    private SeriesVideoAdapter videoAdapter;
    /**
     * Program whose videos are loaded; when it is null or empty, both requests return null from
     * doInBackground without calling MediaAction.
     */
    private String mProgramId;
    private MediaAction mMediaAction;
    private ImageView noDataImg;
    private ScrollView noDataSv;
    private TextView noDataTextTv;
    /**
     * Request codes 1 and 2 route this fragment's two calls through doInBackground, onSuccess and
     * onFailure.
     */
    private final int getVideosByProgramId = 1;
    /**
     * Video to announce after loading; when it is empty the first video of the program is
     * announced instead.
     */
    private String videoId;
    /**
     * When the intent sets this, the fragment also sends addSearch for the program before loading
     * its videos.
     */
    private boolean searchFlag;
    private final int addVideoSearch = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMediaAction = new MediaAction(getActivity());
        mProgramId = getActivity().getIntent().getStringExtra("programId");
        searchFlag = getActivity().getIntent().getBooleanExtra("searchFlag", false);
        videoId = getActivity().getIntent().getStringExtra("videoId");
        EventBus.getDefault().register(this);
    }

    /**
     * 异步获取数据
     * @param requsetCode
     * @return
     * @throws HttpException
     */
    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object responseBean = null;
        switch (requsetCode) {
            case getVideosByProgramId:
                // A missing program id leaves responseBean null, which onSuccess turns into the
                // no-data panel for the program load.
                if (!TextUtils.isEmpty(mProgramId)){
                    responseBean = mMediaAction.getVideosByProgramId(mProgramId);
                }
                break;
            case addVideoSearch:
                if (!TextUtils.isEmpty(mProgramId)){
                    responseBean = mMediaAction.addSearch(mProgramId);
                }
                break;
            default:
                responseBean = super.doInBackground(requsetCode);
                break;
        }
        return responseBean;
    }

    /**
     * 接口调用成功
     * @param requestCode
     * @param result
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case getVideosByProgramId:
                GetProgramInfosResponse getProgramInfosResponse = (GetProgramInfosResponse) result;
                // Null arrives here when doInBackground skipped the call because the program id
                // was empty, e.g. after a GetRelateSeriesEvent.
                if (getProgramInfosResponse != null) {
                    if (getProgramInfosResponse.getStatus().equals("1")) {
                        if (getProgramInfosResponse.getData() == null || getProgramInfosResponse.getData().length <= 0) {
                            showNoDataTips();
                        } else {
                            noDataSv.setVisibility(View.GONE);
                            seriesGridView.setVisibility(View.VISIBLE);
                            // Clearing first makes a reload replace the grid contents instead of
                            // appending to them.
                            videoAdapter.removeAll();
                            videoAdapter.addData(Arrays.asList(getProgramInfosResponse.getData()));
                            videoAdapter.notifyDataSetChanged();
                            // Each item whose id equals videoId gets its own event: with items a,
                            // b and c and videoId "b", one event carries b, while an id that
                            // matches none of them posts no event at all.
                            if (!TextUtils.isEmpty(videoId)) {
                                for (int i = 0; i < getProgramInfosResponse.getData().length; i++) {
                                    if (videoId.equals(getProgramInfosResponse.getData()[i].getVideoId())) {
                                        EventBus.getDefault().post(new GetRelateVideoInfoEvent(getProgramInfosResponse.getData()[i]));
                                    }
                                }
                            } else {
                                // Index 0 exists here because a null or empty array already took
                                // the no-data branch.
                                EventBus.getDefault().post(new GetRelateVideoInfoEvent(getProgramInfosResponse.getData()[0]));
                            }
                        }
                    } else {
                        showNoDataTips();
                    }
                } else {
                    showNoDataTips();
                }
                break;
            // The addVideoSearch result is not examined; only the program load changes the UI.
            default:
                break;
        }
        super.onSuccess(requestCode, result);
    }

    /**
     * 接口调用失败
     * @param requestCode
     * @param state
     * @param result
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case getVideosByProgramId:
                // Only a failed program load shows the panel; a failed addVideoSearch leaves the
                // UI as it is.
                showNoDataTips();
                break;
            default:
                break;
        }
        super.onFailure(requestCode, state, result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_series_fragment_layout, null);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs before either request so that the grid, adapter and no-data views exist by
        // the time the result handlers use them.
        initView(view);
        if (searchFlag) {
            request(addVideoSearch, false);
        }
        request(getVideosByProgramId, false);
    }

    /**
     * 初始化UI
     *
     * @param view
     */
    public void initView(View view) {
        seriesGridView = (GridView) view.findViewById(R.id.image_gv);
        videoAdapter = new SeriesVideoAdapter(getActivity());
        seriesGridView.setAdapter(videoAdapter);
        seriesGridView.setOnItemClickListener(this);
        noDataSv = (ScrollView) view.findViewById(R.id.no_data_sv);
        noDataImg = (ImageView) view.findViewById(R.id.no_data_img);
        noDataTextTv = (TextView) view.findViewById(R.id.no_data_tips);
    }

    private void showNoDataTips() {
        noDataSv.setVisibility(View.VISIBLE);
        seriesGridView.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            noDataTextTv.setText("暂无数据!");
        } else {
            noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            noDataTextTv.setText("暂无网络!");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewVideoInfo newVideoInfo = (NewVideoInfo) videoAdapter.getItem(position);
        // The adapter records the tapped position before the video is posted.
        videoAdapter.setCurrentIndex(position);
        EventBus.getDefault().post(new GetRelateVideoInfoEvent(newVideoInfo));

    }

    public void onEventMainThread(GetRelateSeriesEvent getRelateVideoInfoEvent) {
        // Clearing the program id makes this load and each later one return null from
        // doInBackground, which onSuccess shows as the no-data panel; VideoRelateFragment posts
        // this event when a related video is tapped.
        mProgramId = null;
        request(getVideosByProgramId, false);
    }
}
