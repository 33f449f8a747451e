/*
 * Shows the programs of one category, passed in by the intent, as a paged list with
 * pull-to-refresh, and opens a video screen when a program is tapped. onCreate starts a pull-down
 * refresh, and onRefresh sends the getProgramByCategory request for page 1. Stopping a scroll at
 * the last item raises currentPage and requests the next page. doInBackground runs the request
 * picked by the task ID, and onSuccess and onFailure update the adapter, page counters, footer and
 * empty view. A tap stores the program in currentProgram and requests its videos, and the first
 * video's type picks the live or on-demand screen.
 */
package com.solveren.weilian.demo.videoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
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
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.demo.media.ResponseBeans.GetProgramInfosResponse;
import com.solveren.weilian.demo.media.ResponseBeans.ProgramsResponse;
import com.solveren.weilian.demo.media.actions.MediaAction;
import com.solveren.weilian.demo.media.adapters.ProgramsAdapter;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;
import com.solveren.weilian.demo.media.beans.Program;
import com.solveren.weilian.demo.widget.SearchMenueCustom;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;
import com.solveren.weilian.plugins.map.widgets.FooterView;
import com.solveren.weilian.plugins.video.activity.SearchActivity;

import java.util.Arrays;

/**
 * 节目分类页面
 */
public class ProgramActivity extends NetworkBaseActivity implements
		View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private TitleHeaderBar mTitleHeaderBar;
	private PullRefreshLayout pullRefreshLayout;
	private ScrollView noDataSv;
	private ImageView noDataImg;
	private TextView noDataTextTv;

	private SearchMenueCustom mSearchMenuCustom;

	private FooterView footView;

	private AppListView mAppListView;

	private ProgramsAdapter mProgramAdapter;

	private MediaAction mMediaAction;
	/** 根据自定义分类查询节目列表的任务ID **/
	private int getProgramByCategory = 1;
	/** 根据节目ID查询具体的视频的任务ID **/
	private int getVideoByProgram = 2;

	/** 当前的页码 **/
	private int pageNo = 1;
	/** 每页的个数 **/
	private int pageSize = 20;

	/**
	 * currentPage is the last page loaded by scrolling; totalPage is only computed from a
	 * first-page response.
	 */
	private int currentPage = 1;// 当前的页面
	private int totalPage = 0;// 总页数
	/**
	 * Written by onScroll and compared with the adapter's last index in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;

	/** 传递过来的自定义分类ID **/
	private String categoryId;
	/** 传递过来的自定义分类名称 **/
	private String categoryName;
	/** 获取具体视频的节目ID **/
	private String programId;
	/**
	 * Lets onRefresh tell the first load from later refreshes.
	 */
	boolean firstFlag = true;
	boolean liveFlag = false;
	/** 点击跳转的具体节目 **/
	Program currentProgram = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_layout);
		// Must run before initView, which sets the title from categoryName.
		getIntentInfo();
		initView();
		pullRefreshLayout.doPullDownRefresh(200);// 触发下拉刷新，加载节目列表
	}

	/**
	 * 获取视频分类页面跳转过来传递的数据
	 */
	public void getIntentInfo() {
		Bundle bundle = getIntent().getExtras();
		// A missing key yields an empty string rather than null.
		categoryId = bundle.getString("categoryId", "");
		categoryName = bundle.getString("categoryName", "");
		liveFlag = bundle.getBoolean("liveFlag", false);
	}

	/**
	 * 视图控件初始化
	 */
	public void initView() {
		mTitleHeaderBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		mTitleHeaderBar.setTitleText(categoryName);// 标题
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
		pullRefreshLayout.setOnRefreshListener(this);
		mSearchMenuCustom = (SearchMenueCustom) this
				.findViewById(R.id.searchMenu);
		// 自定义搜索栏
		mSearchMenuCustom.getSearchTv().setVisibility(View.VISIBLE);
		mSearchMenuCustom.getSearchTv().setOnClickListener(this);
		mSearchMenuCustom.getSearchEt().setVisibility(View.GONE);
		mSearchMenuCustom.getSearchTv().setText("输入关键字...");
		mSearchMenuCustom.getMenueBt().setVisibility(View.GONE);
		noDataSv = (ScrollView) findViewById(R.id.no_data_sv);
		noDataImg = (ImageView) findViewById(R.id.no_data_img);
		noDataTextTv = (TextView) findViewById(R.id.no_data_tips);

		// 滚动加载列表时，显示加载中的图标
		footView = (FooterView) View.inflate(this,
				R.layout.map_footer_view_layout_new, null);
		footView.setLoadingText("拼命加载视频中...");
		// The footer is only a loading indicator, so it takes no clicks.
		footView.setEnabled(false);
		footView.setClickable(false);
		footView.setLongClickable(false);
		mAppListView = (AppListView) findViewById(R.id.category_lv);
		// Passing false keeps the footer row unselectable.
		mAppListView.addFooterView(footView, null, false);
		mProgramAdapter = new ProgramsAdapter(this);
		mAppListView.setAdapter(mProgramAdapter);
		mAppListView.setOnItemClickListener(this);
		// 增加监听器
		mAppListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView absListView,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                //当前显示的list的最后索引
				visibleLastIndex = firstVisibleItem + visibleItemCount
						- 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView,int scrollState) {
				int itemsLastIndex = mProgramAdapter.getCount() - 1;  //数据集最后一项的索引
				int lastIndex = itemsLastIndex ;
                // Loading is triggered only when scrolling stops and the last visible position
                // equals the last adapter index, e.g. 19 for 20 programs.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == lastIndex){
                	//滑动停止且到达底部
	                 if (currentPage >= totalPage) {
							showToast("没有更多数据...");
							if (mAppListView.getFooterViewsCount() >= 0) {
								// The footer is removed two seconds later, after it has shown the
								// done text.
								mAppListView.postDelayed(new Runnable() {
									@Override
									public void run() {
										footView.setLoadingText("加载完成");
										mAppListView.removeFooterView(footView);
									}
								}, 2000);
							}
					} else {
						currentPage++;
						// doInBackground reads pageNo, so it must follow currentPage before the
						// request.
						pageNo = currentPage;
						// onRefresh may have set pageSize to the whole item count, so paging goes
						// back to 20 per page.
						pageSize = 20;
						footView.setLoadingText("拼命加载视频中...");
						// The footer may have been removed after an earlier load, so it is added
						// back before loading.
						if (mAppListView.getFooterViewsCount() <= 0) {
							mAppListView.addFooterView(footView, null, false);
						}
						request(getProgramByCategory, false);//查询节目列表
					}
                }
			}
		});
		pullRefreshLayout.setTargetAbsListView(mAppListView);
		mMediaAction = new MediaAction(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		// Any other request code returns null.
		if (requsetCode == getProgramByCategory) {
			return mMediaAction.getProgramsByCategory(categoryName, AppConfig.getSpindleEnterpriseCode(), categoryId,
					pageNo, pageSize);
		} else if (requsetCode == getVideoByProgram) {
			return mMediaAction
					.getVideosByProgramId(this.programId);
		}
		return null;

	}

	@Override
	public void onSuccess(int requestCode, Object result) {

		if (requestCode == getProgramByCategory) {
			// The refresh spinner stops for every list response, whether or not it has items.
			doDoneRefresh();
			ProgramsResponse programResponse = (ProgramsResponse) result;

			// Only status "1" with a non-empty item array is shown; any other response goes to
			// loadFailedTips.
			if (programResponse.getStatus().equals("1")) {
				if (programResponse.getData() != null
						&& programResponse.getData().getItems() != null
						&& programResponse.getData().getItems().length > 0) {
					noDataSv.setVisibility(View.GONE);
					mAppListView.setVisibility(View.VISIBLE);
					// Page 1 replaces the adapter contents and sets totalPage by rounding up with
					// a fixed 20 per page: 45 items give 45 / 20 + 1 = 3 pages, and 40 items give
					// exactly 2.
					if (pageNo == 1) {
						mProgramAdapter.removeAll();
						int totalItems = programResponse.getData()
								.getTotalItems();// 数据总条数
						if (totalItems % 20 == 0) {
							this.totalPage = totalItems / 20;
						} else {
							this.totalPage = totalItems / 20 + 1;

						}
					}
					// Later pages are appended after the existing rows.
					mProgramAdapter.addData(Arrays.asList(programResponse
							.getData().getItems()));
					mProgramAdapter.notifyDataSetChanged();

					loadSuccess();
				} else {
					loadFailedTips();
				}
			} else {
				loadFailedTips();
			}
		}else if (requestCode == getVideoByProgram) {
			GetProgramInfosResponse  getProgramInfosResponse=(GetProgramInfosResponse)result;
			// Only the first video in the response decides which screen opens.
			if(getProgramInfosResponse!=null&&getProgramInfosResponse.getStatus().equals("1")&&getProgramInfosResponse.getData()!=null&&getProgramInfosResponse.getData().length >0){
			NewVideoInfo newVideoInfo=	getProgramInfosResponse.getData()[0];
				if(!TextUtils.isEmpty(newVideoInfo.getVideoType())){
			        // A "LIVE" type, in any case, opens the live screen with the program id and
			        // name; any other non-empty type opens the on-demand screen with the id only,
			        // and an empty type opens nothing.
			        if(newVideoInfo.getVideoType().equalsIgnoreCase("LIVE")){
			        	Intent intent=new Intent(this,NewLiveVideoActivity.class);
			        	intent.putExtra("programId", this.currentProgram.getProgramId());
						intent.putExtra("programName", this.currentProgram.getName());
						this.startActivity(intent);
			        }else{
			        	Intent intent=new Intent(this,VideoDemandActivity.class);
			        	intent.putExtra("programId", this.currentProgram.getProgramId());
						this.startActivity(intent);
			        }
				}
			}
		}
		super.onSuccess(requestCode, result);
	}

	/**
	 * Shows the done text, then removes the footer two seconds later so the text can be seen.
	 */
	private void loadSuccess() {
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

	/**
	 * On page 1 the empty view replaces the list. The footer then shows the done text if it is
	 * attached, or is added with the failure text. Either way it is removed two seconds later. The
	 * page counters are then rolled back.
	 */
	private void loadFailedTips() {
		if (pageNo == 1) {
			showNoDataTips();
			if (mAppListView.getFooterViewsCount() > 0) {
				footView.setLoadingText("加载完成");
				mAppListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mAppListView.removeFooterView(footView);
					}
				}, 2000);
			} else {// 如果没有add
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
			} else {// 如果没有add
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
		// Rolling back makes the next scroll ask for the same page again. Example: a failed page 3
		// leaves currentPage 2 and pageNo 2. A failed page 1 leaves pageNo 0 until onRefresh sets
		// it back to 1.
		if (pageNo > 1) {
			currentPage = pageNo - 1;
		}
		pageNo--;
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {

		// Only list failures are handled here; a failed video lookup goes straight to the base
		// class.
		if (requestCode == getProgramByCategory) {
			doDoneRefresh();
			loadFailedTips();
		}
		super.onFailure(requestCode, state, result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索窗口
		case R.id.searchTv:
			Intent intent = new Intent(this, SearchActivity.class);
			this.startActivity(intent);
			break;
		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// A refresh always reloads from page 1.
		pageNo = 1;
		if (!firstFlag) {
			// After the first load, one request reloads every row already shown, e.g. 40 loaded
			// programs give pageSize 40.
			pageSize = mProgramAdapter.getCount() > 0 ? mProgramAdapter.getCount() : 20;
			footView.setLoadingText("刷新中...");
		} else {
			firstFlag = false;
			footView.setLoadingText("加载中...");
		}
		request(getProgramByCategory, false);
		if (mAppListView.getFooterViewsCount() <= 0) {
			mAppListView.addFooterView(footView, null, false);
		}
	}

	/**
	 * 结束刷新动画
	 */
	private void doDoneRefresh() {
		// The spinner is stopped one second later rather than at once.
		pullRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshLayout.setRefreshing(false);
			}
		}, 1000);
	}

	/**
	 * 请求无数据时显示
	 */

	private void showNoDataTips() {
		noDataSv.setVisibility(View.VISIBLE);
		mAppListView.setVisibility(View.GONE);
		// The message depends on whether a network is available; the image is the same either way.
		if (NetworkUtils.isNetworkAvailable(this)) {
			noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
			noDataTextTv.setText("暂无数据!");
		} else {
			noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
			noDataTextTv.setText("暂无网络!");
		}

	}

	/**
	 * 节目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// Excludes the footer row, whose position equals the adapter count.
		if(position<mProgramAdapter.getCount()){
		this.currentProgram= (Program)mProgramAdapter.getItem(position);
		programId = currentProgram.getProgramId();
		// A program without an id starts no video request.
		if (!TextUtils.isEmpty(programId)) {
			request(getVideoByProgram, false);// 查询具体视频
		}
		}
	}

	/** 获取数据 **/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The values already set from the intent are the defaults when a key is absent.
		categoryId = savedInstanceState.getString("categoryId", categoryId);
		categoryName = savedInstanceState.getString("categoryName", categoryName);
		// initView has already set the title from the intent, so it is set again with the restored
		// name.
		mTitleHeaderBar.setTitleText(categoryName);
		super.onRestoreInstanceState(savedInstanceState);

	}

	/** 横，竖屏切换前保存数据 **/
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		// These keys match the ones read back in onRestoreInstanceState.
		outState.putString("categoryId", categoryId);
		outState.putString("categoryName", categoryName);
		super.onSaveInstanceState(outState, outPersistentState);
	}
}
