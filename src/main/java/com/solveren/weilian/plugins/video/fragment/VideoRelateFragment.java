/*
 * Shows the videos related to one video id in a list, loaded by an asynchronous request through
 * NetworkBaseFragment's request, doInBackground and onSuccess cycle. The first id comes from the
 * NewVideoInfo parcelable in the hosting activity's intent, which onCreate reads. onCreateView
 * starts the request once the list and adapter exist. A GetRelateByIdEvent on the EventBus swaps
 * in a new id and reloads. Tapping a row broadcasts the chosen video and then a
 * GetRelateSeriesEvent.
 */
package com.solveren.weilian.plugins.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sd.core.network.http.HttpException;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseFragment;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.demo.media.Event.GetRelateByIdEvent;
import com.solveren.weilian.demo.media.Event.GetRelateSeriesEvent;
import com.solveren.weilian.demo.media.Event.GetRelateVideoInfoEvent;
import com.solveren.weilian.demo.media.ResponseBeans.GetRelateVideoResponse;
import com.solveren.weilian.demo.media.actions.MediaAction;
import com.solveren.weilian.demo.media.adapters.RelateAdapter;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;
import com.solveren.weilian.plugins.video.greenDaoDb.DBTools;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class VideoRelateFragment extends NetworkBaseFragment implements AdapterView.OnItemClickListener {

    private Activity mActivity;
    private ImageView noDataImg;
    private ScrollView noDataSv;
    private TextView noDataTextTv;

    private AppListView mAppListView;
    private MediaAction mMediaAction;
    private NewVideoInfo videoInfo;
    /**
     * Id sent with each getRelateVideo request; onCreateView sets it from the intent's video, and
     * each GetRelateByIdEvent replaces it.
     */
    private String mVideoId;
    private Context mContext;
    //GreenDao数据库
    private DBTools mDBTools;
    private RelateAdapter mRelateAdapter;
    /**
     * Request code handed to request() and matched in doInBackground and onSuccess to route this
     * fragment's one call.
     */
    private final int getRelateVideo = 1;
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment_relate_layout, null);

        initView(view);

        // Without the intent extra no request is made here, so the list stays empty until a
        // GetRelateByIdEvent supplies an id.
        if (videoInfo != null) {
            mVideoId = videoInfo.getVideoId();
            request(getRelateVideo, false);
        }
        return view;
    }

    private void initView(View view) {
        noDataSv = (ScrollView) view.findViewById(R.id.no_data_sv);
        noDataImg = (ImageView) view.findViewById(R.id.no_data_img);
        noDataTextTv = (TextView) view.findViewById(R.id.no_data_tips);
        mAppListView = (AppListView) view.findViewById(R.id.video_lv);
        mRelateAdapter = new RelateAdapter(getActivity());
        mAppListView.setAdapter(mRelateAdapter);
        mAppListView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate until the matching unregister in onDestroy; the bus
        // keeps a reference to the fragment while it is registered.
        EventBus.getDefault().register(this);
        mContext = getActivity();
        mActivity = getActivity();
        // getParcelableExtra returns null when the activity was started without the "NewVideoInfo"
        // extra, and onCreateView checks for that.
        videoInfo = ((NewVideoInfo) getActivity().getIntent().getParcelableExtra("NewVideoInfo"));
        mMediaAction = new MediaAction(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case getRelateVideo:
                return mMediaAction.getRelateVideoByVideoId(mVideoId);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case getRelateVideo:
                GetRelateVideoResponse getRelateVideoResponse = (GetRelateVideoResponse) result;
                // Only status "1" with at least one item fills the list; any other status, a null
                // data array or a zero-length array ends in the no-data panel.
                if (getRelateVideoResponse.getStatus().equals("1")) {
                    if (getRelateVideoResponse.getData() == null || getRelateVideoResponse.getData()
                            .length <= 0) {
                        showNoDataTips();
                    } else {
                        noDataSv.setVisibility(View.GONE);
                        mAppListView.setVisibility(View.VISIBLE);
                        // Clearing first makes each result replace the rows rather than append to
                        // them, e.g. 4 items for a new id after 6 for the old one leave 4 rows,
                        // not 10.
                        mRelateAdapter.removeAll();
                        mRelateAdapter.addData(Arrays.asList(getRelateVideoResponse.getData()));
                        mRelateAdapter.notifyDataSetChanged();
                    }
                } else {
                    showNoDataTips();
                }
                break;
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

    private void showNoDataTips() {
        noDataSv.setVisibility(View.VISIBLE);
        mAppListView.setVisibility(View.GONE);
        // Both branches set the same image, so only the text tells an empty result ("暂无数据!") from
        // a device with no network ("暂无网络!").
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
        NewVideoInfo newVideoInfo = (NewVideoInfo) mRelateAdapter.getItem(position);
        // The tapped video is posted before GetRelateSeriesEvent, so subscribers get the new video
        // first; VideoSeriesFragment answers the second event by clearing its program id and
        // reloading.
        EventBus.getDefault().post(new GetRelateVideoInfoEvent(newVideoInfo));

        EventBus.getDefault().post(new GetRelateSeriesEvent());
    }

    /**
     * Runs on the main thread, where the adapter may be cleared and notified. The list is emptied
     * right after the request is started, and the result arriving later fills it again.
     */
    public void onEventMainThread(GetRelateByIdEvent getRelateByIdevent) {
        mVideoId = getRelateByIdevent.getVideoId();
        request(getRelateVideo, false);
        //清空数据
        mRelateAdapter.removeAll();
        mRelateAdapter.notifyDataSetChanged();

    }

}
