/*
 * Shows a paged, pull-to-refresh list of videos, asking the media action for either new or hot
 * videos depending on the newOrHotFlag extra. Every load goes through request with one request
 * code, runs the chosen call in doInBackground with pageNo and pageSize, and lands in onSuccess or
 * onFailure, which stop the refresh spinner and either fill the adapter or show failure tips.
 * Stopping the scroll on the last item asks for the next page, while a refresh reloads from page
 * 1; pageNo, currentPage and totalPage are shared by these paths and loadFailedTips rolls them
 * back. Tapping an item starts VideoDemandActivity with it, and the search text starts
 * SearchActivity.
 */
package com.solveren.weilian.demo.videoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.sd.core.network.http.HttpException;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.demo.media.ResponseBeans.HotOrNewResponse;
import com.solveren.weilian.demo.media.actions.MediaAction;
import com.solveren.weilian.demo.media.adapters.VideosAdapter;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;
import com.solveren.weilian.demo.widget.SearchMenueCustom;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;
import com.solveren.weilian.plugins.map.widgets.FooterView;
import com.solveren.weilian.plugins.video.activity.SearchActivity;

import java.util.Arrays;

public class NewOrVideoActivity extends NetworkBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullRefreshLayout.OnRefreshListener {

	private TitleHeaderBar mTitleHeaderBar;
	private PullRefreshLayout pullRefreshLayout;
	private SearchMenueCustom mSearchMenuCustom;

	private ScrollView noDataSv;
	private ImageView noDataImg;
	private TextView noDataTextTv;

	private VideosAdapter mVideosAdapter;
	private AppListView mAppListView;
	private FooterView footView;

	private MediaAction mMediaAction;

	/**
	 * Page number sent with the next request; set to 1 by a refresh and to currentPage when
	 * scrolling.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Highest page loaded so far by scrolling.
	 */
	private int currentPage = 1;
	/**
	 * Page count derived from the total item count of a first-page response.
	 */
	private int totalPage = 0;
	/**
	 * Position of the last visible list row, updated on each scroll callback and compared once
	 * scrolling stops.
	 */
	private int visibleLastIndex = 0;

	/**
	 * True until the first onRefresh call, which then loads with the default page size of 20.
	 */
	boolean firstFlag = true;

	/**
	 * Request code shared by the hot and the new video calls.
	 */
	private int getHotOrNewVideos = 1;

	/**
	 * false selects hot videos and the 最热 title, true selects new videos and 最新.
	 */
	private boolean newOrHotFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_or_new_lauout);
		mMediaAction = new MediaAction(this);
		newOrHotFlag = getIntent().getBooleanExtra("newOrHotFlag", false);
		initView();
		// Must follow initView, which registers this activity as the refresh listener and creates
		// the layout.
		pullRefreshLayout.doPullDownRefresh(200);
	}

	private void initView() {
		mTitleHeaderBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		if (!newOrHotFlag) {
			mTitleHeaderBar.setTitleText("最热");
		} else {
			mTitleHeaderBar.setTitleText("最新");
		}
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
		pullRefreshLayout.setOnRefreshListener(this);
		mSearchMenuCustom = (SearchMenueCustom) findViewById(R.id.searchMenu);
		// Only the search text stays visible; it acts as a button to the search screen rather than
		// as an input.
		mSearchMenuCustom.getMenueBt().setVisibility(View.GONE);
		mSearchMenuCustom.getSearchTv().setVisibility(View.VISIBLE);
		mSearchMenuCustom.getSearchTv().setOnClickListener(this);
		mSearchMenuCustom.getSearchEt().setVisibility(View.GONE);
		mSearchMenuCustom.getSearchTv().setText("输入关键字...");
		noDataSv = (ScrollView) findViewById(R.id.no_data_sv);
		noDataImg = (ImageView) findViewById(R.id.no_data_img);
		noDataTextTv = (TextView) findViewById(R.id.no_data_tips);
		// 创建底部加载View
		footView = (FooterView) View.inflate(NewOrVideoActivity.this,
				R.layout.map_footer_view_layout_new, null);
		footView.setLoadingText("拼命加载视频中...");
		// The footer only shows loading status; it is also added as non-selectable, so item clicks
		// never reach it.
		footView.setEnabled(false);
		footView.setClickable(false);
		footView.setLongClickable(false);
		mAppListView = (AppListView) findViewById(R.id.category_lv);
		mAppListView.addFooterView(footView, null, false);
		mVideosAdapter = new VideosAdapter(this);
		mAppListView.setAdapter(mVideosAdapter);
		mAppListView.setOnItemClickListener(this);
		mAppListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Indexes all list rows, so the footer counts as a row when it is attached.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 适配器最后一条数据的索引
				int itemsLastIndex = mVideosAdapter.getCount() - 1;
				int lastIndex = itemsLastIndex;
				// 状态为闲置且最后可见项是最后一条数据
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == lastIndex) {
					// currentPage starts at 1, the page the first load brings, and is not reset on
					// refresh; totalPage is 0 until a first-page load succeeds.
					if (currentPage >= totalPage) {
						showToast("没有更多数据...");
						if (mAppListView.getFooterViewsCount() >= 0) {
							mAppListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									footView.setLoadingText("加载完成");
									mAppListView.removeFooterView(footView);
								}
							}, 2000);
						}
					} else {
						// Advances before the request; if that load fails, loadFailedTips moves
						// currentPage back.
						currentPage++;
						pageNo = currentPage;
						pageSize = 20;
						footView.setLoadingText("拼命加载视频中...");
						if (mAppListView.getFooterViewsCount() <= 0) {
							mAppListView.addFooterView(footView, null, false);
						}
						request(getHotOrNewVideos, false);
					}
				}
			}
		});
		pullRefreshLayout.setTargetAbsListView(mAppListView);
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		// Runs in the background with pageNo and pageSize as set by onRefresh or the scroll
		// listener just before request.
		if (requsetCode == getHotOrNewVideos)
			return newOrHotFlag ? mMediaAction.getNewVideos(pageNo, pageSize)
					: mMediaAction.getHotVideos(pageNo, pageSize);
		return super.doInBackground(requsetCode);

	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// 获取列表数据
		if (requestCode == getHotOrNewVideos) {
			// Stops the spinner on every response to this request, whether the list gets filled or
			// not.
			doDoneRefresh();
			HotOrNewResponse getNewResponse = (HotOrNewResponse) result;
			if (getNewResponse != null) {
				// Only status "1" with at least one item counts as success; any other status, null
				// data or an empty array goes to loadFailedTips.
				if (getNewResponse.getStatus().equals("1")) {
					if (getNewResponse.getData() != null
							&& getNewResponse.getData().getItems() != null
							&& getNewResponse.getData().getItems().length > 0) {
						noDataSv.setVisibility(View.GONE);
						mAppListView.setVisibility(View.VISIBLE);
						// Only a first-page response clears the list and recomputes totalPage,
						// rounding up: 45 items with a page size of 20 gives 3 pages. The scroll
						// page size of 20 is used even when a refresh asks for more items.
						if (pageNo == 1) {
							mVideosAdapter.removeAll();
							int totalItems = getNewResponse.getData()
									.getTotalItems();
							if (totalItems % 20 == 0) {
								totalPage = totalItems / 20;
							} else {
								totalPage = totalItems / 20 + 1;
							}
						}
						// Later pages are appended after what is already shown.
						mVideosAdapter.addData(Arrays.asList(getNewResponse
								.getData().getItems()));
						mVideosAdapter.notifyDataSetChanged();
						loadSuccess();
					} else {
						loadFailedTips();
					}

				} else {
					loadFailedTips();
				}
			} else {
				loadFailedTips();
			}
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		if (requestCode == getHotOrNewVideos) {
			// A failed request is treated like an empty result, including the pageNo rollback.
			doDoneRefresh();
			loadFailedTips();
		}
		super.onFailure(requestCode, state, result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void loadSuccess() {
		// 如果存在底部视图，删除视图
		if (mAppListView.getFooterViewsCount() > 0) {
			footView.setLoadingText("加载完成");
			mAppListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAppListView.removeFooterView(footView);
				}
			}, 2000);
		}
	}

	private void doDoneRefresh() {
		// Keeps the refresh indicator visible for one more second after the response.
		pullRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshLayout.setRefreshing(false);
			}
		}, 1000);
	}

	private void showNoDataTips() {
		noDataSv.setVisibility(View.VISIBLE);
		mAppListView.setVisibility(View.GONE);
		// Both cases use the same image; only the text tells an empty result from a missing
		// network.
		if (NetworkUtils.isNetworkAvailable(this)) {
			noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
			noDataTextTv.setText("暂无数据!");
		} else {
			noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
			noDataTextTv.setText("暂无网络!");
		}
	}

	private void loadFailedTips() {
		// A failed first page replaces the list with the no-data view; failures on later pages
		// keep the list shown.
		if (pageNo == 1) {
			showNoDataTips();
			// Either shows 加载完成 on the attached footer and removes it after two seconds, or
			// briefly attaches the footer with 加载失败 and removes it after two seconds.
			if (mAppListView.getFooterViewsCount() > 0) {
				footView.setLoadingText("加载完成");
				mAppListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mAppListView.removeFooterView(footView);
					}
				}, 2000);
			} else {
				footView.setLoadingText("加载失败");
				mAppListView.addFooterView(footView, null, false);
				mAppListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						footView.setLoadingText("加载失败");
						mAppListView.removeFooterView(footView);
					}
				}, 2000);
			}

		} else {
			if (mAppListView.getFooterViewsCount() > 0) {
				footView.setLoadingText("加载完成");
				mAppListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mAppListView.removeFooterView(footView);
					}
				}, 2000);
			} else {
				footView.setLoadingText("加载失败");
				mAppListView.addFooterView(footView, null, false);
				mAppListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						footView.setLoadingText("加载失败");
						mAppListView.removeFooterView(footView);
					}
				}, 2000);
			}
		}
		// Every failure, including an empty result, decrements pageNo; for a later page currentPage
		// is rolled back too, so the next scroll asks for the failed page again. After a failed
		// first load pageNo becomes 0.
		if (pageNo > 1) {
			currentPage--;
		}
		pageNo--;
	}

	@Override
	public void onRefresh() {
		// Every refresh restarts at page 1, so onSuccess clears the adapter and recomputes
		// totalPage.
		pageNo = 1;
		if (!firstFlag) {
			// Refresh reloads everything already shown in one request by asking page 1 with a size
			// equal to the current item count, but never less than one page of 20.
			pageSize = Math.max(mVideosAdapter.getCount(), 20);
			footView.setLoadingText("刷新中...");
		} else {
			firstFlag = false;
			footView.setLoadingText("加载中...");
		}
		request(getHotOrNewVideos, false);
		// Re-attaches the footer if an earlier load removed it.
		if (mAppListView.getFooterViewsCount() <= 0) {
			mAppListView.addFooterView(footView, null, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// No header views are added, so the clicked position indexes the adapter directly.
		NewVideoInfo newVideoInfo = (NewVideoInfo) mVideosAdapter.getItem(arg2);
		Intent intent = new Intent(this, VideoDemandActivity.class);
		// The cast selects the Parcelable overload of putExtra; the item travels under the key
		// NewVideoInfo.
		intent.putExtra("NewVideoInfo", (Parcelable) newVideoInfo);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchTv:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
