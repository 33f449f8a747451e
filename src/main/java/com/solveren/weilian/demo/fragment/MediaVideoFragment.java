/*
 * Loads the list of top-level video categories and shows it with pull-to-refresh. It also offers a
 * search entry and a two-entry menu for the latest and hottest videos, and shows a placeholder
 * when there is nothing to list. onViewCreated builds the views and starts a refresh, and
 * onRefresh requests code getTopCategorys. doInBackground answers that code through MediaAction,
 * and onSuccess or onFailure then either fill the adapter or show the placeholder. Each outcome
 * also stops the refresh spinner.
 */
package com.solveren.weilian.demo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.sd.core.network.http.HttpException;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.demo.media.ResponseBeans.TopCategorysResponse;
import com.solveren.weilian.demo.media.actions.MediaAction;
import com.solveren.weilian.demo.media.adapters.TopCategoryAdapter;
import com.solveren.weilian.demo.media.beans.TopCategory;
import com.solveren.weilian.demo.videoActivity.NewOrVideoActivity;
import com.solveren.weilian.demo.videoActivity.ProgramActivity;
import com.solveren.weilian.demo.widget.SearchMenueCustom;
import com.solveren.weilian.plugins.video.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频Fragment
 *
 */
public class MediaVideoFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener {

    private TopCategoryAdapter mTopCategoryAdapter;

    private AppListView mAppListView;

    private MediaAction mMediaAction;

    private SearchMenueCustom mSearchMenuCustom;

    private List<String> menuStrs = new ArrayList<String>();

    /**
     * Request code that ties request, doInBackground and both callbacks together; any other code
     * makes doInBackground return null and is left to the base class in the callbacks.
     */
    private int getTopCategorys = 1;

    private ScrollView noDataSv;

    private ImageView noDataImg;

    private TextView noDataTextTv;

    private PullRefreshLayout pullRefreshLayout;

    @Override
    protected String getPageClassName() {
        return MediaVideoFragment.class.getSimpleName();
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        // Rebuilds the shared static image URL prefix from a config property each time the view is
        // created, so other code reading Constants.IMAGEPREURL sees this value afterwards.
        Constants.IMAGEPREURL = WeiLian.getProperty("config_spindle_file_server") + Constants.IMAGEENDSTRS;
        initView(itemView);
        // Runs after initView, so the refresh listener is already registered when this refresh
        // starts with a 200 delay.
        pullRefreshLayout.doPullDownRefresh(200);
    }

    private void initView(View itemView) {
    	pullRefreshLayout = (PullRefreshLayout)itemView.findViewById(R.id.pullRefreshLayout);
    	pullRefreshLayout.setOnRefreshListener(this);

        mSearchMenuCustom = (SearchMenueCustom) itemView.findViewById(R.id.searchMenu);

        // menuStrs is a field that outlives the view, so it is cleared before adding entries to
        // avoid doubling the menu when the view is created again.
        menuStrs.clear();
        menuStrs.add("最新");
        menuStrs.add("最热");
        mSearchMenuCustom.setMenuDatas(menuStrs);
        mSearchMenuCustom.getSearchTv().setVisibility(View.VISIBLE);
        mSearchMenuCustom.getSearchTv().setOnClickListener(this);
        mSearchMenuCustom.getSearchEt().setVisibility(View.GONE);
        mSearchMenuCustom.getSearchTv().setText("输入关键字...");
        mSearchMenuCustom.setmOnItemClickListener(menuItemClickListener);

        noDataSv = (ScrollView) itemView.findViewById(R.id.no_data_sv);
        noDataImg = (ImageView) itemView.findViewById(R.id.no_data_img);
        noDataTextTv = (TextView) itemView.findViewById(R.id.no_data_tips);
        mAppListView = (AppListView) itemView.findViewById(R.id.category_lv);

        mTopCategoryAdapter = new TopCategoryAdapter(getActivity());
        mAppListView.setAdapter(mTopCategoryAdapter);
        mAppListView.setOnItemClickListener(this);
        pullRefreshLayout.setTargetAbsListView(mAppListView);

        mMediaAction = new MediaAction(getActivity());
    }

    /**
     * Menu positions follow the order menuStrs was filled: position 0 ("最新") opens
     * NewOrVideoActivity with newOrHotFlag true, position 1 ("最热") with false, and any other
     * position does nothing.
     */
    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent newIntent = null;
            switch (position) {
                case 0:
                    newIntent = new Intent(getActivity(), NewOrVideoActivity.class);
                    newIntent.putExtra("newOrHotFlag", true);
                    getActivity().startActivity(newIntent);
                    break;
                case 1:
                    newIntent = new Intent(getActivity(), NewOrVideoActivity.class);
                    newIntent.putExtra("newOrHotFlag", false);
                    getActivity().startActivity(newIntent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.video_fragment_layout_new;
    }

    @Override
    protected void onFragmentVisible() {

    }

    @Override
    protected void onFragmentInvisible() {

    }

    @Override
    public void onClick(View v) {
        // Only the search text view is handled here; it opens SearchActivity, and clicks on any
        // other view are ignored.
        switch (v.getId()) {
            case R.id.searchTv:
                Intent searIntent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(searIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        // For getTopCategorys this fetches categories for the configured enterprise code, and an
        // HttpException propagates to the caller; any other code yields null.
        return requsetCode == getTopCategorys ? mMediaAction
                .getTopCategorys(AppConfig.getSpindleEnterpriseCode()) : null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == getTopCategorys) {
            // The spinner is stopped first so it clears whatever the response holds.
            doDoneRefresh();
            TopCategorysResponse topCategoryResponse = (TopCategorysResponse) result;
            // Status "1" with a non-empty list fills the adapter; status "1" with null or empty
            // data, or any other status, shows the placeholder instead.
            if (topCategoryResponse.getStatus().equals("1")) {
                if (topCategoryResponse.getData() == null
                        || topCategoryResponse.getData().size() <= 0) {
                    showNoDataTips();
                } else {
                    // 清除数据源,以防重复加载
                    mTopCategoryAdapter.removeAll();
                    // 隐藏NoDataTips
                    noDataSv.setVisibility(View.GONE);
                    // The list must be shown again because an earlier showNoDataTips call may have
                    // hidden it.
                    mAppListView.setVisibility(View.VISIBLE);
                    mTopCategoryAdapter.addData(topCategoryResponse.getData());
                    mTopCategoryAdapter.notifyDataSetChanged();
                }
            } else {
                showNoDataTips();
            }
        }
        // The base class is called after the category handling, for every request code.
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == getTopCategorys) {
            // A failed load also stops the spinner, then falls back to the placeholder.
            doDoneRefresh();
            // 展示没有数据的提示
            showNoDataTips();
        }
        super.onFailure(requestCode, state, result);
    }

    /**
     * 展示没有数据的提示的页面
     */
    private void showNoDataTips() {
        // 展示NoDataTips
        noDataSv.setVisibility(View.VISIBLE);
        mAppListView.setVisibility(View.GONE);
        // Both branches set the same image; only the text differs, "暂无数据!" when a network is
        // available and "暂无网络!" when it is not.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            noDataTextTv.setText("暂无数据!");
        } else {
            noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            noDataTextTv.setText("暂无网络!");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the clicked position, used to fetch the TopCategory from the adapter.
        TopCategory topCategory = (TopCategory) mTopCategoryAdapter.getItem(arg2);
        Intent intent = new Intent(getActivity(), ProgramActivity.class);
        Bundle bundle = new Bundle();

        // Only category id "0102" adds liveFlag true; for every other id the key is absent, while
        // categoryId and categoryName are always passed.
        if(topCategory.getCategoryId().equals("0102")){
            bundle.putBoolean("liveFlag", true);
        }
        bundle.putString("categoryId", topCategory.getCategoryId());
        bundle.putString("categoryName", topCategory.getName());
        intent.putExtras(bundle);
        getActivity().startActivity(intent);

    }

    @Override
    public void onRefresh() {
        // Every pull, including the one started in onViewCreated, re-requests the category list.
        request(getTopCategorys,false);
    }

    private void doDoneRefresh() {
        // The spinner is hidden 1000 ms after the response, through the layout's own message queue
        // rather than at once.
        pullRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullRefreshLayout.setRefreshing(false);
            }
        }, 1000);

    }

}
