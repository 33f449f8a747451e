/*
 * Shows the paged comment list for one video and lets a logged-in user post a new comment. The
 * video id comes from the host activity's NewVideoInfo extra or from a GetVideoCommentEvent. Work
 * is issued with a request code, which doInBackground, onSuccess and onFailure all switch on. The
 * scroll listener, pull-to-refresh, the posting path and the callbacks share paging state: pageNo
 * and pageSize feed the fetch, while currentPage and totalPage decide whether reaching the end
 * asks for more. A page-1 reply replaces the list and recomputes totalPage, while later pages are
 * appended; a footer row shows load progress and is removed two seconds after a load ends.
 */
package com.solveren.weilian.plugins.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.sd.core.network.http.HttpException;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.NetworkBaseFragment;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.demo.media.Event.GetVideoCommentEvent;
import com.solveren.weilian.demo.media.ResponseBeans.AddCommentResponse;
import com.solveren.weilian.demo.media.ResponseBeans.CommentInfosResponse;
import com.solveren.weilian.demo.media.actions.MediaAction;
import com.solveren.weilian.demo.media.adapters.VideoCommentAdapter;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;
import com.solveren.weilian.demo.videoActivity.VideoDemandActivity;
import com.solveren.weilian.plugins.map.widgets.FooterView;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

/**
 * @description:评论fragment
 * 
 */
public class VideoCommentFragment extends NetworkBaseFragment implements View.OnClickListener, TextWatcher, PullRefreshLayout.OnRefreshListener {

	private Activity mActivity;
	private Context mContext;
	private AppListView mCommentListView;
	private PullRefreshLayout mPullRefreshlayout;
	private VideoCommentAdapter mCommentAdapter;
	private EditText mInputEditText;
	private Button mSubmitBtn;
	private TextView mCommentNumberTv;
	/**
	 * pageNo is the page sent to the server, and currentPage is the last page counted as loaded.
	 * The two move together, except after a post, where currentPage is derived from the enlarged
	 * pageSize.
	 */
	private int pageNo = 1;
	/**
	 * Rows requested per fetch. It is normally 20, but after a post it is enlarged so one page-1
	 * request reloads every loaded row.
	 */
	private int pageSize = 20;

	private FooterView footView;

	private int currentPage = 1;
	/**
	 * Set from the page-1 reply's total item count; it stays 0 until that reply arrives.
	 */
	private int totalPage = 0;

	/**
	 * Written by onScroll as the position of the last visible row, and read when scrolling stops.
	 */
	private int visibleLastIndex = 0;// 最后一条可见的item索引
	/**
	 * Also picks the footer label in onRefresh: the first pull shows the loading text and later
	 * pulls show the refreshing text.
	 */
	boolean firstFlag = true;// 判断是不是第一次加载,为了判断footview显示 “加载中”

	private String comment;

	public String videoId;

	private MediaAction mMediaAction;
	/**
	 * Request codes that doInBackground, onSuccess and onFailure switch on.
	 */
	private final int getComment = 101;
	private final int addComment = 102;

	boolean nextPageFlag = false; // 是否在加载下一页
	/**
	 * Set after a successful post, so the next page-1 reply resets currentPage from the enlarged
	 * pageSize.
	 */
	boolean addCommentFlag = false; // 是否刚添加过评论
	/** 无数据 */
	private ScrollView noDataSv;
	private ImageView noDataImg;
	private TextView noDataTextTv;
	private NewVideoInfo videoInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mContext = getActivity();
		mMediaAction = new MediaAction(mContext);
		// Without this extra, nothing loads until a GetVideoCommentEvent supplies a video id.
		videoInfo = getActivity().getIntent().getParcelableExtra("NewVideoInfo");
		// Registering here and unregistering in onDestroy bound the span in which
		// onEventMainThread can receive GetVideoCommentEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_fragment_comment_layout, null);
		initView(view);
		if (videoInfo != null) {
			videoId = videoInfo.getVideoId();
			request(getComment, false);
		}
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 已经获取到视频信息了
		if (videoInfo != null) {
			// 清除数据
			mCommentAdapter.removeAll();
			// Each resume discards the loaded rows and restarts paging from page 1 with 20 rows.
			mCommentAdapter.notifyDataSetChanged();
			// 设置一页显示多少数据
			pageSize = 20;
			firstFlag = true;
			nextPageFlag = false;
			pageNo = 1;
			currentPage = 1;
			videoId = videoInfo.getVideoId();
			// 加载数据
			request(getComment, false);
		}
	}

	private void initView(View view) {
		// 初始化下拉刷新控件
		mPullRefreshlayout = (PullRefreshLayout) view.findViewById(R.id.video_comment_pull_refresh_layout);
		// 评论提交按钮
		mSubmitBtn = (Button) view.findViewById(R.id.comment_submit_btn);
		// 注册点击事件
		mSubmitBtn.setOnClickListener(this);
		// 评论输入框
		mInputEditText = (EditText) view.findViewById(R.id.comment_input_edit_text);
		// 注册文字变化监听
		mInputEditText.addTextChangedListener(this);
		// 评论条数
		mCommentNumberTv = (TextView) view.findViewById(R.id.comment_number_tv);
		// 初始化无数据控件
		noDataSv = (ScrollView) view.findViewById(R.id.no_data_sv);
		// 无数据图标
		noDataImg = (ImageView) view.findViewById(R.id.no_data_img);
		// 提示语
		noDataTextTv = (TextView) view.findViewById(R.id.no_data_tips);
		// 加载更多的底部视图
		footView = (FooterView) View.inflate(getActivity(), R.layout.map_footer_view_layout_new, null);
		// 设置显示加载文字
		footView.setLoadingText("拼命加载评论中...");
		// 去除视觉和触摸事件
		footView.setEnabled(false);
		footView.setClickable(false);
		footView.setLongClickable(false);
		// listview
		mCommentListView = (AppListView) view.findViewById(R.id.comment_list_view);
		// 设置footer
		mCommentListView.addFooterView(footView, null, false);
		// 找到listview
		mCommentListView = (AppListView) view.findViewById(R.id.comment_list_view);
		// 初始化适配器
		mCommentAdapter = new VideoCommentAdapter(mContext);
		// 设置适配器
		mCommentListView.setAdapter(mCommentAdapter);
		// 设置listview滑动时，PullRefreshlayout也可以相应的滑动
		mPullRefreshlayout.setTargetAbsListView(mCommentListView);
		// 设置下拉刷新监听
		mPullRefreshlayout.setOnRefreshListener(this);
		// 注册滚动监听
		mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 设置当前页面最后一条可见数据索引
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 获取最后一条数据索引
				int itemsLastIndex = mCommentAdapter.getCount() - 1;
				int lastIndex = itemsLastIndex;
				// More is requested only when scrolling stops with the last visible position equal
				// to the last adapter row; for example, with 20 rows loaded that is position 19.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
					// currentPage starts at 1 and totalPage at 0 before the first response, so a
					// stop here before data arrives shows the no-more toast.
					if (currentPage >= totalPage) { // 没有更多数据了，提示用户
						showToast("没有更多数据...");
						// Removal is delayed two seconds so the finished label is seen first.
						if ((mCommentListView.getFooterViewsCount()) >= 0) {
							mCommentListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									footView.setLoadingText("加载完成");
									mCommentListView.removeFooterView(footView);
								}
							}, 2000);
						}
					} else {
						nextPageFlag = true;
						// currentPage and pageNo advance before the request; loadFailedTips rolls
						// both back on failure.
						currentPage++;
						pageNo = currentPage;
						// 加载下一页
						pageSize = 20;
						footView.setLoadingText("拼命加载评论中...");
						// Re-adds the footer if an earlier load removed it, so the loading label
						// shows during the fetch.
						if (mCommentListView.getFooterViewsCount() <= 0) {
							mCommentListView.addFooterView(footView, null, false);
						}
						request(getComment, false);
					}
				}
			}
		});
	}

	/**
	 * Maps a request code to the matching MediaAction call. It reads videoId, pageNo, pageSize and
	 * comment at the moment it runs, so callers set those fields before calling request. Unknown
	 * codes are passed to the base class.
	 */
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		// 访问网络的执行方法
		Object obj = null;
		switch (requsetCode) {
		case getComment:
			obj = mMediaAction.getCommentByVideoId(videoId, pageNo, pageSize);
			break;
		case addComment:
			obj = mMediaAction.addCommentForVideo(WeiLian.getProperty("sessionId"), videoId, comment, 0);
			break;
		default:
			obj = super.doInBackground(requsetCode);
			break;
		}
		return obj;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// 成功的回调方法
		switch (requestCode) {
		case getComment:
			// The refresh spinner is stopped for every getComment reply, whether or not it carries
			// data.
			doDoneRefresh();
			CommentInfosResponse commentInfosResponse = (CommentInfosResponse) result;
			// Status "1" means success. Any other status, or a success with no items, goes to
			// loadFailedTips.
			if (commentInfosResponse.getStatus().equals("1")) {
				if (commentInfosResponse.getData() == null || commentInfosResponse.getData().getItems() == null || commentInfosResponse.getData().getItems().length <= 0) {
					// 没有数据，提示用户
					loadFailedTips();
				} else {
					noDataSv.setVisibility(View.GONE);
					mCommentListView.setVisibility(View.VISIBLE);
					// Only a page-1 reply clears the list and recomputes totalPage; later pages
					// are appended below it.
					if (pageNo == 1) {
						mCommentAdapter.removeAll();
						int totalItems = commentInfosResponse.getData().getTotalItems();
						// totalPage is totalItems / 20 rounded up. For example, 45 items give 45 /
						// 20 + 1 = 3 pages, while 40 items give exactly 2.
						if (totalItems % 20 == 0) {
							totalPage = totalItems / 20;
						} else {
							totalPage = totalItems / 20 + 1;
						}
						if (addCommentFlag) {
							addCommentFlag = false;
							// After a post, page 1 was fetched with an enlarged pageSize, and
							// dividing by 20 maps it back onto 20-row pages. For example, pageSize
							// 40 sets currentPage to 2, so the next scroll asks for page 3.
							currentPage = pageSize / 20;
						}
					}
					mCommentAdapter.addData(Arrays.asList(commentInfosResponse.getData().getItems()));
					mCommentAdapter.notifyDataSetChanged();
					// getResources needs the fragment to still be attached when the reply arrives.
					if (isAdded()) {
						// 设置评论总条数显示
						mCommentNumberTv.setText(getResources().getString(R.string.video_comment_count, commentInfosResponse.getData().getTotalItems()));
					}
					// 本次数据加载完成
					loadSuccess();
				}
			} else {
				// 请求失败，提示用户
				loadFailedTips();
			}
			break;
		case addComment:
			AddCommentResponse addCommentResponse = (AddCommentResponse) result;
			if (addCommentResponse != null) {
				if (addCommentResponse.getStatus().equals("1")) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard using the activity's decor-view window token.
					imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0); // 隐藏软键盘
					showToast("评论成功!");
					// 标记刚评论过
					addCommentFlag = true;
					mInputEditText.setText("");
					pageSize = 20;
					firstFlag = true;
					nextPageFlag = false;
					currentPage = 1;
					pageNo = 1;
					// 重新加载第一页，包含新评论
					pageSize = (mCommentAdapter.getCount() / 20 + 1) * 20;
					request(getComment, false);
				} else {
					showToast("评论失败!");
				}
			} else {
				showToast("评论失败!");
			}
			break;
		default:
			break;
		}

		// The base handling runs after the fragment's own, for every request code.
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// 失败的回调方法
		switch (requestCode) {
		case getComment:
			doDoneRefresh();
			loadFailedTips();
			break;
		case addComment:
			showToast("评论失败!");
			break;
		}
		super.onFailure(requestCode, state, result);
	}

	@Override
	public void onClick(View v) {
		// viewID
		switch (v.getId()) {
		// 评论按钮
		case R.id.comment_submit_btn:
			// When not logged in, opens LoginActivity with VideoDemandActivity's class name as the
			// targetActivity extra and posts nothing.
			if (!WeiLian.isLogin()) {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				loginIntent.putExtra("targetActivity", VideoDemandActivity.class.getName());
				startActivity(loginIntent);
				return;
			}
			// Input made only of whitespace is empty after trim, so it is refused with a toast.
			String inputString = mInputEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(inputString)) {
				comment = inputString;
				request(addComment, false);
				// The button is hidden once the request is sent and shows again on the next text
				// change.
				mSubmitBtn.setVisibility(View.GONE);
			} else {
				showToast("评论不能为空!");
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 有输入时显示评论按钮，否则隐藏
		if (s != null && s.toString().length() > 0) {
			// Any non-empty text shows the button, even spaces alone; the trim check happens only
			// in onClick.
			mSubmitBtn.setVisibility(View.VISIBLE);
		} else if (s != null && TextUtils.isEmpty(s.toString())) {
			mSubmitBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts at page 1 with 20 rows.
		pageNo = 1;
		currentPage = 1;
		nextPageFlag = false;
		if (!firstFlag) {
			pageSize = 20;
			footView.setLoadingText("刷新中...");
		} else {
			pageSize = 20;
			firstFlag = false;
			footView.setLoadingText("加载中...");
		}
		request(getComment, false);
		// If the footer was removed earlier, it is re-added after the request is issued.
		if (mCommentListView.getFooterViewsCount() <= 0) {
			mCommentListView.addFooterView(footView, null, false);
		}
	}

	/**
	 * @Description: 完成刷新操作
	 */
	private void doDoneRefresh() {
		// 停止刷新
		mPullRefreshlayout.postDelayed(new Runnable() {
			// The spinner is stopped one second later, not at once.
			public void run() {
				// 取消
				mPullRefreshlayout.setRefreshing(false);
			}
		}, 1000);
	}

	/**
	 * @Description: 完成加载更多操作
	 */
	private void loadSuccess() {
		// Acts only while the footer is attached: it switches the label to done, then removes the
		// footer two seconds later.
		if (mCommentListView.getFooterViewsCount() > 0) {
			footView.setLoadingText("加载完成");
			mCommentListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCommentListView.removeFooterView(footView);
				}
			}, 2000);
		} 
	}

	/**
	 * @Description: 请求失败或无数据，提示用户
	 */
	private void loadFailedTips() {

		// A page-1 failure or empty reply replaces the list with the no-data panel, while a
		// later-page failure leaves the loaded rows visible.
		if (pageNo == 1) {
			// 请求第一页失败，提示用户。
			showNoDataTips();
			if (mCommentListView.getFooterViewsCount() > 0) {
				footView.setLoadingText("加载完成");
				mCommentListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mCommentListView.removeFooterView(footView);
					}
				}, 2000);
			} else {
				// With no footer attached, one is added only to show the failure label for two
				// seconds.
				footView.setLoadingText("加载失败");
				mCommentListView.addFooterView(footView, null, false);
				mCommentListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						footView.setLoadingText("加载失败");
						mCommentListView.removeFooterView(footView);
					}
				}, 2000);
			}

		} else {
			// 请求下一页失败，提示用户。
			if (mCommentListView.getFooterViewsCount() > 0) {
				footView.setLoadingText("加载完成");
				mCommentListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mCommentListView.removeFooterView(footView);
					}
				}, 2000);
			} else {
				footView.setLoadingText("加载失败");
				mCommentListView.addFooterView(footView, null, false);
				mCommentListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						footView.setLoadingText("加载失败");
						mCommentListView.removeFooterView(footView);
					}
				}, 2000);
			}
			// Undoes the page increment from a failed load-more so the same page is asked for
			// next time.
			if (nextPageFlag) {
				currentPage--;
				pageNo--;
			}
		}
	}

	private void showNoDataTips() {
		// Both branches set the same icon; only the message depends on whether a network is
		// available.
		noDataSv.setVisibility(View.VISIBLE);
		mCommentListView.setVisibility(View.GONE);
		// 网络请求决定无数据图标和提示语
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// 无数据
			noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
			noDataTextTv.setText("暂无数据!");
		} else {
			// 无网络
			noDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
			noDataTextTv.setText("暂无网络!");
		}

	}
	
	/**
	 * 接收评论列表内容改变事件
	 * @param getVideoCommentEvent
	 */
	public void onEventMainThread(GetVideoCommentEvent getVideoCommentEvent) {
		// 清除数据
		mCommentAdapter.removeAll();
		// Switches to the event's video and reloads it. The adapter is cleared, and paging is
		// reset to page 1 with 20 rows, around the request call.
		videoId = getVideoCommentEvent.videoId;
		request(getComment, false);
		mCommentAdapter.removeAll();
		mCommentAdapter.notifyDataSetChanged();
		// 设置一页显示多少数据
		pageSize = 20;
		firstFlag = true;
		nextPageFlag = false;
		pageNo = 1;
		currentPage = 1;
	}

}
