/*
 * Shows a paged, pull-to-refresh list of social posts in one of three modes picked by the
 * launching intent, and passes like, comment and delete actions to a CirclePresenter whose results
 * return through the ICircleListView callbacks below. onCreate reads the extras, builds the views,
 * fills the list from a per-user cache, then starts a pull-down refresh. Pull-down and
 * scroll-to-bottom both go through loadDatas, which asks the presenter for page pageNo of pageSize
 * rows. getListDatasUpdate then replaces the adapter data (type 1) or appends to it (type 2), and
 * shows the footer while the server reports more rows. The scroll listener and the callbacks share
 * pageNo, rowCount, footView and the adapter's list, and the like and comment callbacks edit a
 * post's lists in place instead of reloading.
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.sd.core.common.CacheManager;
import com.sd.core.common.parse.JsonMananger;
import com.sd.core.utils.NLog;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.ToastUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.common.UserInfoCacheManager;
import com.solveren.weilian.basic.models.ReCuserIdInfo;
import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.demo.fragment.CircleWQFragment;
import com.solveren.weilian.demo.presenter.CirclePresenter;
import com.solveren.weilian.demo.view.ICircleListView;
import com.solveren.weilian.demo.widget.SearchMenueCustom;
import com.solveren.weilian.plugins.im.models.ReviewInfo;
import com.solveren.weilian.plugins.im.models.SocialInfo;
import com.solveren.weilian.plugins.im.models.response.DigOrBbsResponse;
import com.solveren.weilian.plugins.im.models.response.SocialListResponse;
import com.solveren.weilian.plugins.im.models.response.UserInfoListResponse;
import com.solveren.weilian.plugins.im.ui.adapter.SocialListAdapter;
import com.solveren.weilian.plugins.im.widgets.MessageBar;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表：点滴、关于我的动态、提醒的动态
 */
public class MySocialActivity extends NetworkBaseActivity implements
		ICircleListView {

	/**
	 * TAG .
	 */
	protected static final String TAG = MySocialActivity.class
			.getSimpleName();
	/**
	 * adapter.
	 */
	private SocialListAdapter mAdapter;
	/**
	 * presenter.
	 */
	private CirclePresenter presenter;
	/**
	 * listview.
	 */
	private AppListView socialLv;
	/**
	 * login session id.
	 */
	private String sessionId;
	/**
	 * current user id.
	 */
	private String curUserId;
	/**
	 * Read from the login properties and copied into each like or comment built locally in the
	 * callbacks below.
	 */
	private String wlcode;
	/**
	 * userjid.
	 */
	private String userJid;
	/**
	 * target user id.
	 */
	private String targetUserid;
	/**
	 * target user nickname.
	 */
	private String targetUserNikeName;
	/**
	 * current user name.
	 */
	private String curUserName;

	private LinearLayout nodataLy;
	/**
	 * comments and private message bar.
	 */
	private MessageBar messageBar;
	/**
	 * current user nickname.
	 */
	private String curUserNikeName;
	/**
	 * Its refresh listener restarts loading from page 1, and pullRefreshComplete clears its
	 * refreshing state.
	 */
	private PullRefreshLayout mPullToRefreshListView;
	
	/**
	 * 行数.
	 */
	private int rowCount;

	/**
	 * The mode picks the title in initTitle and the id passed to the presenter in loadDatas.
	 */
	public static final int TYPE_MYSOCIAL = 0; // 点滴
	public static final int TYPE_ABOUTME = 1; // 关于我
	public static final int TYPE_REMIND = 2; // 提醒

	/**
	 * Stays TYPE_MYSOCIAL when the intent carries no "key_social_type" extra.
	 */
	private int mType = TYPE_MYSOCIAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_social);
		// Created before initView because the adapter built there is given this presenter.
		presenter = new CirclePresenter(this, this);
		if (getIntent() != null) {
			// The "data" extra is the user whose posts are listed in TYPE_MYSOCIAL mode, and it is
			// also handed to the adapter.
			targetUserid = getIntent().getStringExtra("data");
			targetUserNikeName = getIntent().getStringExtra(
					"key_intent_mysocial_usernikename");
			mType = getIntent().getIntExtra("key_social_type",
					TYPE_MYSOCIAL);
		}
		// initView must run first: initUserData may call setAdapterData, which needs socialLv and
		// mAdapter.
		initView();
		initUserData();
		// Cached posts are already on screen at this point, and the refresh fetches fresh ones.
		mPullToRefreshListView.doPullDownRefresh(200);
	}

	/**
	 * 载入登录用户信息.
	 */
	private void initUserData() {
		this.sessionId = WeiLian.getProperty("sessionId");
		this.curUserId = WeiLian.getProperty("userId");
		this.userJid = WeiLian
				.getProperty("current_login_userjid");
		this.wlcode = WeiLian
				.getProperty("presh_key_wlcode");
		this.curUserName = WeiLian
				.getProperty("presh_key_realname");
		this.curUserNikeName = WeiLian
				.getProperty("presh_key_nickname");
		// 获取动态的缓存数据
		if (!TextUtils.isEmpty(curUserId)) {
			try {
				// The cache is keyed by the current user id and holds the page-1 JSON written by
				// cacheJsonData.
				String cacheJsonStr = (String) CacheManager
						.readObject(curUserId);
				if (!TextUtils.isEmpty(cacheJsonStr)) {
					SocialListResponse socialList = JsonMananger.jsonToBean(
							cacheJsonStr, SocialListResponse.class);
					// Refresh type 1 replaces the adapter data instead of appending.
					this.setAdapterData(socialList.getData(), 1);
				}
			} catch (Exception e) {
				// An unreadable cache is ignored and the list waits for the network load.
				e.printStackTrace();
			}
		}
		// Falls back first to the in-memory user cache, then to a network request answered in
		// getUserInfoUpdate.
		if (TextUtils.isEmpty(curUserNikeName)) {
			UserInfoRowData cacheUserInfo = UserInfoCacheManager
					.getUserInfo(curUserId);
			if (cacheUserInfo != null) {
				this.curUserNikeName = cacheUserInfo.getNick();
				this.curUserName = cacheUserInfo.getName();
			}
			// The request is only made when a session id exists.
			if (TextUtils.isEmpty(curUserNikeName) && !TextUtils.isEmpty(sessionId)) {
				presenter.getUserInfoDatas(sessionId, curUserId);
			}
		}

	}

	/**
	 * 初始化
	 */
	private void initView() {
		initTitle();
		initSearchMenu();
		nodataLy=(LinearLayout)this.findViewById(R.id.noDataLy);
		messageBar = (MessageBar) this.findViewById(R.id.messageBar);
		mPullToRefreshListView = (PullRefreshLayout) this.findViewById(R.id.pullRefreshLayout);
		mPullToRefreshListView.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Page 1 is set before loading so a refresh after scrolling starts over.
				pageNo=1;
				loadDatas(1);
			}
		});
		socialLv = (AppListView) this.findViewById(R.id.socialLv);
		// A touch while the message bar is open only closes the bar and is consumed, so the list
		// does not react to it. Otherwise the keyboard is hidden and the list handles the touch.
		socialLv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (messageBar != null && messageBar.isShown()) {
					messageBar.setVisibility(View.GONE);
					return true;
				} else {
					hideEditTextInputSoftKey();
				}
				return false;
			}
		});
		/**
		 * 滚动到底部时翻页
		 */
		socialLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Records the last visible position, e.g. first 5 and 6 visible gives index 10.
				MySocialActivity.this.visibleItemCount = visibleItemCount;
				MySocialActivity.this.visibleLastIndex = firstVisibleItem
						+ visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastIndex equals the adapter count, the position just after the last post, where
				// the footer sits when attached. With 10 posts, reaching position 10 means the
				// footer is in view.
				int itemsLastIndex = mAdapter.getCount() - 1;
				int lastIndex = itemsLastIndex + 1;
				int footViewNum = socialLv.getFooterViewsCount();
				if (scrollState == SCROLL_STATE_IDLE
						&& visibleLastIndex == lastIndex) {
					// When the server total is known and already loaded, the footer is dropped and
					// a toast shown. Otherwise the next page is fetched, e.g. rowCount 23 with 20
					// shown loads page 3.
					if (rowCount>0&&mAdapter.getCount()==rowCount) {
						socialLv.removeFooterView(footView);
						showToast("\u6ca1\u6709\u66f4\u591a\u6570\u636e...");
					}else {
						pageNo++;
						loadDatas(2);
					}
				} else if (scrollState == SCROLL_STATE_IDLE
						&& visibleLastIndex == lastIndex - 1 && footViewNum == 0) {
					if (rowCount>0&&mAdapter.getCount()==rowCount) {
						showToast("\u6ca1\u6709\u66f4\u591a\u6570\u636e...");
					}
				}
			}
		});

		/**
		 * 上拉刷新foot view
		 */
		footView = View.inflate(this,
				R.layout.layout_pull_up_foot, null);
		// The footer is attached before setAdapter and removed right after, since older ListView
		// versions only accept footers added later if one existed when the adapter was set.
		// getListDatasUpdate re-adds it while more pages remain.
		socialLv.addFooterView(footView);
		mAdapter = new SocialListAdapter(this, 1,
				presenter);
		mAdapter.setmCurrentUserIdForMySocial(targetUserid);
		socialLv.setAdapter(mAdapter);
		socialLv.removeFooterView(footView);
		mPullToRefreshListView.setTargetAbsListView(socialLv);
	}

	private void initTitle() {
		TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		// Any other mode value gets the same title as TYPE_MYSOCIAL.
		switch (mType) {
		case TYPE_MYSOCIAL:
			titleBar.setTitleText(getString(R.string.base_diandi));
			break;
		case TYPE_ABOUTME:
			titleBar.setTitleText(getString(R.string.base_social_aboutme));
			break;
		case TYPE_REMIND:
			titleBar.setTitleText(getString(R.string.base_social_remind));
			break;

		default:
			titleBar.setTitleText(getString(R.string.base_diandi));
			break;
		}
	}

	/**
	 * 隐藏搜索菜单
	 */
	private void initSearchMenu() {
		SearchMenueCustom mSearchMenue = (SearchMenueCustom) this
				.findViewById(R.id.searchMenu);
		mSearchMenue.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// 点击返回键的时候消息输入框消失
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (messageBar != null && messageBar.isShown()) {
				messageBar.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 隐藏消息输入框
	 */
	public void hideEditTextInputSoftKey() {
		if (messageBar != null) {
			InputMethodManager im = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the message bar's window token, so the keyboard is hidden for this window
			// whatever view has focus.
			im.hideSoftInputFromWindow(messageBar.getWindowToken(), 0);
		}
	}

	/**
	 * 模拟点击事件，使得EditText获取焦点
	 */
	private void setKeyboardFocus(final EditText primaryTextField) {
		// The Handler posts on the thread that called this method; the taps run 100 ms later,
		// after showMessageBar has made the bar visible.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A synthetic down and up at (0,0) acts as a tap, so the field takes focus the way
				// a user tap would.
				primaryTextField.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));
				primaryTextField.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, 100);
	}

	/**
	 * page number.
	 */
	private int pageNo = 1;
	/**
	 * page size.
	 */
	private int pageSize = 10;
	/**
	 * total data count.
	 */
	private int dataCount = 0;
	
	/**
	 * 上拉刷新时的footview（ 当一次不能全部加载完数据的时候，可以向上滚动以获取更多内容）
	 */
	private View footView;
	
	/**
	 * Visible LastIndex.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Visible ItemCount.
	 */
	private int visibleItemCount = 0;
	
	/**
	 * 拉取数据
	 * 
	 * @param loadtype
	 * 1:refresh
	 * 2:scroll
	 */
	private void loadDatas(int loadtype) {
		// Login properties are read again on each load so they reflect any nickname stored by
		// getUserInfoUpdate.
		this.wlcode = WeiLian
				.getProperty("presh_key_wlcode");
		this.userJid = WeiLian
				.getProperty("current_login_userjid");
		this.sessionId = WeiLian.getProperty("sessionId");
		this.curUserId = WeiLian.getProperty("userId");
		this.curUserNikeName = WeiLian
				.getProperty("presh_key_nickname");
		this.curUserName = WeiLian
				.getProperty("presh_key_realname");
		// Type 1 always restarts at page 1; type 2 uses the pageNo already advanced by the scroll
		// listener.
		if (loadtype == 1) {
			pageNo = 1;
		}
		// The last argument is targetUserid for the user's own feed, or the fixed "-1" or "-2" in
		// the other modes. A third scroll load in TYPE_ABOUTME calls loadCircleDatas(2, sessionId,
		// 3, 10, "-1").
		switch (mType) {
		case TYPE_MYSOCIAL: // 点滴
			presenter.loadCircleDatas(loadtype,sessionId, pageNo, pageSize,
					targetUserid);
			break;
		case TYPE_ABOUTME: // 关于我
			presenter
					.loadCircleDatas(loadtype,sessionId, pageNo, pageSize, "-1");
			break;
		case TYPE_REMIND: // 提醒
			presenter
					.loadCircleDatas(loadtype,sessionId, pageNo, pageSize, "-2");
			break;

		default:
			presenter.loadCircleDatas(loadtype,sessionId, pageNo, pageSize,
					targetUserid);
			break;
		}
	}
	
	/**
	 * 下拉刷新时如果pageNo==1,pulltorefreshview一直处于Refreshing状态，无法进行下拉刷新，此处用handler模拟后台返回刷新数据后操作
	 * 
	 */
	private void pullRefreshComplete(){
		// Scroll loads (pageNo above 1) leave the refresh indicator untouched, and page-1 loads
		// clear it after 1000 ms.
		if (pageNo==1) {
			mPullToRefreshListView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mPullToRefreshListView.setRefreshing(false);
				}
			}, 1000);
		}
	}

	/**
	 * 缓存数据.
	 * 
	 * @param jsonData
	 *            : json字符串
	 */
	private void cacheJsonData(String jsonData) {
		// Only page-1 responses are cached, keyed only by curUserId. The old entry is cleared
		// before writing so the cache holds just the newest first page.
		if (!TextUtils.isEmpty(jsonData) && pageNo == 1) {
			CacheManager.clearCache(curUserId);
			CacheManager.writeObject(jsonData, curUserId);
		}
	}

	/**
	 * 设置适配data.
	 * 
	 * @param datas
	 *            ：动态数据
	 */
	private void setAdapterData(List<SocialInfo> datas, int refreshType) {
		socialLv.setVisibility(View.VISIBLE);
		// Type 2 (scroll load) appends to the current list; any other type replaces it.
		if (refreshType == 2) {
			mAdapter.getDataSource().addAll(datas);
		}else {
			mAdapter.setDataSource(datas);
		}
		mAdapter.notifyDataSetChanged();
		// After a page-1 load the list jumps back to the top after 200 ms, once the new rows are
		// in place.
		if (pageNo == 1 && socialLv.getSelectedItemPosition() != 0) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					socialLv.setSelection(0);
				}
			}, 200);
		}
	}

	@Override
	public void getUserInfoUpdate(boolean status, Object result, String msg) {
		if (status) {
			UserInfoListResponse response = (UserInfoListResponse) result;
			// Here status "1" means success, unlike the "0" checked by the list and action
			// callbacks.
			if ("1".equals(response.getStatus())
					&& response.getData() != null) {
				List<UserInfoRowData> wholeUsers = response.getData();
				// An empty user list leaves a blank UserInfoRowData, so the nickname and name
				// become whatever it holds.
				UserInfoRowData rowData = new UserInfoRowData();
				if (wholeUsers != null && wholeUsers.size() > 0) {
					rowData = wholeUsers.get(0);
				}
				curUserNikeName = rowData.getNick();
				curUserName = rowData.getName();
				// Stored as a property so the next loadDatas reads this nickname back.
				WeiLian.setProperty("presh_key_nickname",
						curUserNikeName);
				// 保存用户信息到内存
				if (!TextUtils.isEmpty(curUserId)
						&& !TextUtils.isEmpty(response.key)) {
					UserInfoCacheManager.putUserInfo(curUserId, response.key,
							rowData);
				}

			} else {
				NLog.e(TAG, response.getMessage());
				NToast.longToast(this,
						"\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25...");
			}
		} else {
			NToast.longToast(this, "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25...");
		}

	}

	@Override
	public void getListDatasUpdate(boolean status, int refreshType,Object result, String msg) {
		//如果是下拉刷新，下拉操作完成后將其復原
		pullRefreshComplete();
		if (status) {
			if (result != null) {
				SocialListResponse response = (SocialListResponse) result;
				if ("0".equals(response.getStatus())) {
					//每次获取到数据就移除footView
					while (socialLv.getFooterViewsCount()>0) {
						socialLv.removeFooterView(footView);
					}
					try {
						// A missing row count keeps the rowCount from the previous response.
						if (!TextUtils.isEmpty(response.getRow_count())) {
							rowCount=Integer.parseInt(response.getRow_count());
						}
						// The response is serialised again and cached, but cacheJsonData writes it
						// only for page 1.
						String jsonData = JsonMananger.beanToJson(response);
						cacheJsonData(jsonData);
						List<SocialInfo> rowdata = response.getData();
						// An empty count is taken as 0; a non-numeric count throws into the catch,
						// which skips the list update for this response.
						dataCount = TextUtils.isEmpty(response.getRow_count()) ? 0 : Integer.valueOf(response.getRow_count());
						// An empty page hides the list only when nothing is already shown; earlier
						// pages stay visible.
						if (rowdata == null || rowdata.size() <= 0) {
							if (mAdapter == null
									|| mAdapter.getDataSource().isEmpty()) {
								socialLv.setVisibility(View.GONE);
							}
						} else {	
							//假设此时数据缓存为0，服务器数据为3，则此时需加载更多的footView；
							setAdapterData(rowdata,refreshType);
							//服务器还有未加载的数据时才加footview.
							if (dataCount > 0&&dataCount>mAdapter.getDataSource().size()) {
								socialLv.addFooterView(footView);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					NLog.e(TAG, response.getMessage());
					NToast.longToast(this, "\u83b7\u53d6\u6570\u636e\u5931\u8d25...");
				}
			}
		} else {
			NToast.longToast(this, "\u83b7\u53d6\u6570\u636e\u5931\u8d25...");
		}
	}

	/**
	 * 点赞回调.
	 * 
	 * @param status
	 *            :请求是否成功
	 * @param position
	 *            : position
	 * @param result
	 *            :服务器返回结果
	 */
	@Override
	public void addFavoriteUpdate(boolean status, int position, Object result,
			String msg) {
		if (status) {
			if (result != null) {
				DigOrBbsResponse response = (DigOrBbsResponse) result;
				// Status "0" is success; the like is added locally so the list updates without a
				// reload.
				if (response.getStatus().equals("0")) {
					List<ReviewInfo> tempList = mAdapter.getDataSource()
							.get(position).getFavorlist();
					if (tempList == null) {
						// a post with no likes yet may come without a favour list
						tempList = new ArrayList<ReviewInfo>();
						mAdapter.getDataSource().get(position).setFavorlist(tempList);
					}
					// 遍历之前主动先判断是否已经点过赞，防止一个人点多个赞
					if (tempList != null && tempList.size() > 0) {
						for (ReviewInfo info : tempList) {
							if (curUserId.equals(info.getCuserid())) {
								return;
							}
						}
					}
					ReviewInfo newDigInfo = new ReviewInfo();
					newDigInfo.setCacount(wlcode);
					newDigInfo.setCcnm(curUserName);
					newDigInfo.setCnickname(curUserNikeName);
					newDigInfo.setCuserid(curUserId);
					newDigInfo.setCcnt("");
					if (response.getData()!=null) {
						// The favour id is kept only when the response carries data.
						newDigInfo.setCfavorid(response.getData().getCFavorId());
					}
					mAdapter.getDataSource().get(position).getFavorlist()
							.add(newDigInfo);
					mAdapter.notifyDataSetChanged();
					// Marks the shared static flag after the post data changes here.
					CircleWQFragment.isRefresh = true;
				} else {
					NToast.longToast(this, "\u70b9\u8d5e\u5931\u8d25...");
				}
			} else {
				NToast.longToast(this, "\u70b9\u8d5e\u5931\u8d25...");
			}
		} else {
			NToast.longToast(this, "\u70b9\u8d5e\u5931\u8d25...");
		}

	}

	/**
	 * 取消点赞回调.
	 * 
	 * @param status
	 *            :请求是否成功
	 * @param position
	 *            : position
	 */
	@Override
	public void deleteFavoriteUpdate(boolean status, int position,
			Object result, String msg) {
		if (status) {
			if (result != null) {
				DigOrBbsResponse response = (DigOrBbsResponse) result;
				if (response.getStatus().equals("0")) {
					List<ReviewInfo> digDatas = mAdapter.getDataSource()
							.get(position).getFavorlist();
					// Removes only the first like by the current user. The break is needed because
					// removing inside a for-each and then continuing would throw
					// ConcurrentModificationException.
					for (ReviewInfo info : digDatas) {
						String cid = info.getCuserid();
						if (cid != null && curUserId.equals(cid)) {
							mAdapter.getDataSource().get(position)
									.getFavorlist().remove(info);
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
					CircleWQFragment.isRefresh = true;
				} else {
					NToast.longToast(this, "\u53d6\u6d88\u5931\u8d25...");
				}
			} else {
				NToast.longToast(this, "\u53d6\u6d88\u5931\u8d25...");
			}
		} else {
			NToast.longToast(this, "\u53d6\u6d88\u5931\u8d25...");
		}
	}

	/**
	 * 评论回调.
	 * 
	 * @param status
	 *            :请求是否成功
	 * @param position
	 *            : position
	 */
	@Override
	public void addCommentUpdate(boolean status, int position, Object result,
			String msg, String commentContent, ReCuserIdInfo reCuserIdInfo) {
		if (status) {
			if (result != null) {
				DigOrBbsResponse response = (DigOrBbsResponse) result;
				if (response.getStatus().equals("0")) {
					hideEditTextInputSoftKey();
					ReviewInfo bbsInfo = new ReviewInfo();
					bbsInfo.setCacount(wlcode);
					bbsInfo.setCcnm(curUserName);
					bbsInfo.setCuserid(curUserId);
					bbsInfo.setCnickname(curUserNikeName);
					bbsInfo.setCcnt(commentContent);
					// The server's review id lets deleteCommentUpdate later find this comment by
					// id.
					bbsInfo.setCreviewid(response.getData().getCReviewId());
					// Keeps the replied-to user so the adapter can show the comment as a reply.
					bbsInfo.setReCUserIdInfo(reCuserIdInfo);
					mAdapter.getDataSource().get(position).getReviewlist()
							.add(bbsInfo);
					mAdapter.notifyDataSetChanged();
					CircleWQFragment.isRefresh = true;
				} else {
					NLog.e(TAG, response.getMessage());
					NToast.longToast(this, "\u8bc4\u8bba\u5931\u8d25...");
				}
			} else {
				NToast.longToast(this, "\u8bc4\u8bba\u5931\u8d25...");
			}
		} else {
			NToast.longToast(this, "\u8bc4\u8bba\u5931\u8d25...");
		}
	}

	/**
	 * 删除评论回调.
	 * 
	 * @param status
	 *            :请求是否成功
	 * @param position
	 *            : position
	 */
	@Override
	public void deleteCommentUpdate(boolean status, int position,
			String commentId, Object result, String msg) {
		if (status) {
			if (result != null) {
				DigOrBbsResponse response = (DigOrBbsResponse) result;
				if (response.getStatus().equals("0")) {
					hideEditTextInputSoftKey();
					List<ReviewInfo> bbsDatas = mAdapter.getDataSource()
							.get(position).getReviewlist();
					// Matches by comment id and stops at the first hit; the break also avoids
					// ConcurrentModificationException after the removal.
					for (ReviewInfo info : bbsDatas) {
						String cid = info.getCreviewid();
						if (cid != null && cid.equals(commentId)) {
							mAdapter.getDataSource().get(position)
									.getReviewlist().remove(info);
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
					CircleWQFragment.isRefresh = true;
				} else {
					NLog.e(TAG, response.getMessage());
					NToast.longToast(this, "\u5220\u9664\u5931\u8d25...");
				}
			} else {
				NToast.longToast(this, "\u5220\u9664\u5931\u8d25...");
			}
		} else {
			NToast.longToast(this, "\u5220\u9664\u5931\u8d25...");
		}

	}

	/**
	 * 显示评论的工具条.
	 */
	@Override
	public void showMessageBar(final String sessionId, final String socialId,
			final int position, final ReCuserIdInfo reCuserIdInfo) {
		// Each call installs a new listener below, so a sent comment always uses the position,
		// socialId and reply target of the latest call.
		messageBar.showMessageBar(0);
		// When replying, the hint shows the other user's nickname; a plain comment clears it.
		if (reCuserIdInfo != null) {
			messageBar.getMessageInput().setHint(
					"回复" + reCuserIdInfo.getCNickName());
		} else {
			messageBar.getMessageInput().setHint("");
		}
		setKeyboardFocus(messageBar.getMessageInput());
		messageBar.setOnlyText(true);
		messageBar.setOnMessageListener(new MessageBar.OnMessageListener() {
			@Override
			public void onMessage(String message) {
				// Empty messages and messages over 120 characters are rejected while the bar stays
				// open. A valid one closes the bar, and the result arrives in addCommentUpdate
				// with the same position.
				if (TextUtils.isEmpty(message)) {
					ToastUtils.displayToast(MySocialActivity.this,
							"\u8bc4\u8bba\u4e0d\u80fd\u4e3a\u7a7a");
				} else if (message.length() > 120) {
					ToastUtils.displayToast(MySocialActivity.this,
							"\u8bc4\u8bba\u957f\u5ea6\u6700\u591a\u4e3a120\u4e2a\u5b57\u7b26");
				} else {
					messageBar.setVisibility(View.GONE);
					presenter.addComment(position, sessionId, socialId,
							reCuserIdInfo, message);
					hideEditTextInputSoftKey();
				}
			}
		});
	}

	/**
	 * 
	 * 删除动态回调.
	 * 
	 * @param status
	 * @param position
	 */
	@Override
	public void deleteSocialUpdate(boolean status, int position, String msg,
			Object result) {
		// The presenter's message is shown whatever the outcome, before the status check.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		if (status) {
			BaseResponse response = (BaseResponse) result;
			if (response != null
					&& "0".equals(response.getStatus())) {
				// The bounds check skips the removal if the position no longer exists in the list.
				if (mAdapter.getDataSource().size() > position) {
					mAdapter.getDataSource().remove(position);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}
}
