/*
 * Shows the logged-in user's friend requests under a search header and lets the user accept, open,
 * or remove them. FriendRequestPresenter owns the request list and calls back through
 * IFriendRequestAction (updateFriendRequestList, refreshEnd). The first onResume sets the owner,
 * loads requests and marks them read; later resumes only call validateView. Tapping a row opens
 * FriendRequestDetailActivity for a result, and any return from it reloads the list after 200 ms;
 * a long press asks for confirmation, then deletes an accepted request or rejects any other.
 */
package com.solveren.weilian.plugins.im.ui.activity.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.plugins.im.control.impl.IFriendRequestAction;
import com.solveren.weilian.plugins.im.control.presenter.FriendRequestPresenter;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.ui.adapter.FriendRequestAdapter;
import com.solveren.weilian.plugins.im.widgets.AppDialog;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友
 */
public class FriendRequestActivity extends IMActivity implements IFriendRequestAction {
	/**
	 * Request code for the detail screen; onActivityResult reloads when it sees this code.
	 */
	private final static int ACTION_DETAIL_ACTIVITY = 4;
	private ListView listview;

	private PullRefreshLayout pullRefreshLayout;
	private View emptyLayout;
	private TextView searchET;
	private View listHeader;

	private boolean inited = false;// 初始化

	private FriendRequestAdapter adapter;
	/**
	 * Raw login user name, set in initial() and passed to the presenter for accepting and
	 * deleting.
	 */
	private String owner = "";

	private FriendRequestPresenter helper;// presenter

	private TitleHeaderBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_friend_request);
		getWindow().setBackgroundDrawable(null);
		helper = new FriendRequestPresenter(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!inited) {
			initial();
			inited = true;
		} else {
			if (helper != null)
				helper.validateView();
		}
	}

	@Override
	protected void onDestroy() {
		if (helper != null)
			helper.destory();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are not checked, so even a cancelled detail screen triggers a
		// reload.
		if (requestCode == ACTION_DETAIL_ACTIVITY) {
			if (helper != null) {
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						helper.loadRequest();
					}
				}, 200);
			}

		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initLayout();
		initEvents();
	}

	private void initLayout() {
		searchET = (TextView) findViewById(R.id.im_search_edit);
		listview = (ListView) findViewById(R.id.im_friend_request_listview);
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.im_friend_request_swiperefresh_Layout);
		emptyLayout = findViewById(R.id.im_friend_request_listview_empty);
		// The search header is inflated without a parent and added to the list in initial(),
		// before setAdapter, the order older Android versions require.
		listHeader = getLayoutInflater().inflate(R.layout.im_view_listview_searchbar, null);
		titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
	}

	private void initEvents() {
		listHeader.setOnClickListener(clickListener);
		searchET.setOnClickListener(clickListener);
		pullRefreshLayout.setOnRefreshListener(refreshListener);
		listview.setOnItemClickListener(itemClickListener);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AppDialog appDialog = new AppDialog(FriendRequestActivity.this);
				appDialog.setOnItemClickListener(new AppDialog.OnItemClickListener() {
					@Override
					public void itemClick(int type) {
						// 1 表示确认删除
						if (type == 1) {
							// Only dialog type 1 deletes; position - 1 removes the header offset,
							// e.g. the first request at list position 1 becomes index 0.
							deleteRequest(position - 1);
						}

					}
				});
				appDialog.show("确定要删除这条记录?");
				return true;
			}
		});
	}

	/**
	 * 初始化参数
	 */
	private void initial() {
		owner = SEIMSdk.getInstance().getProperty("loginUserName");

		pullRefreshLayout.setTargetAbsListView(listview);

		List<FriendRequestVO> templist = new ArrayList<FriendRequestVO>();
		if (helper != null) {
			// The presenter's list is passed to the adapter as returned, with no copy made here.
			templist = helper.getRequestDatas();
		}
		adapter = new FriendRequestAdapter(this, templist);
		listview.addHeaderView(listHeader);
		adapter.setItemClickListener(adapterItemListener);
		listview.setAdapter(adapter);

		titleBar.setTitleText("新的朋友");
		if (helper != null) {
			helper.setOwner(owner);
			helper.loadRequest();
			// Requests are loaded first, then marked as read.
			helper.readRequest();
		}
	}

	private void go2SearchActivity() {
		Intent t = new Intent();
		t.setClass(this, SearchFriendActvity.class);
		startActivity(t);
	}

	private void toggleListViewVisible() {
		if (helper == null) {
			return;
		}
		// Hiding the ListView also hides its search header while the list is empty.
		if (helper.getRequestDatas().size() == 0) {
			listview.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新完成
	 */
	@Override
	public void refreshEnd() {
		pullRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshLayout.setRefreshing(false);
			}
		}, 200);
	}

	/**
	 * 刷新列表数据
	 * 
	 * @param needCheckData
	 */
	@Override
	public void updateFriendRequestList(boolean needCheckData) {
		// The visibility toggle runs only when needCheckData is true; the adapter data is always
		// replaced.
		if (needCheckData)
			toggleListViewVisible();
		List<FriendRequestVO> templist = new ArrayList<FriendRequestVO>();
		if (helper != null) {
			templist = helper.getRequestDatas();
		}

		adapter.setDataSource(templist);
	}

	/**
	 * 接受好友请求
	 */
	private void doAccept(FriendRequestVO data) {
		String userJid = data.getUserJid();
		long id = data.getId();
		// The final true is passed through to the presenter's accept call unchanged.
		if (helper != null)
			helper.doAccept(getApplicationContext(), id, owner, userJid, true);
	}

	/**
	 * 删除
	 * 
	 * @param position
	 */
	private void deleteRequest(int position) {
		if (helper == null)
			return;
		// The index is already header-adjusted by the long-click handler.
		FriendRequestVO fvo = helper.getRequestDatas().get(position);
		String userJid = fvo.getUserJid();
		long id = fvo.getId();
		int status = fvo.getAcceptStatus();
		if (helper != null) {
			// An accepted request is deleted by id and position; any other status is rejected by
			// user JID.
			if (status == FriendRequestVO.ReqStatus.ACCEPT.getValue()) {
				helper.deleteRequest(this, id, owner, position);
			} else {
				helper.doReject(getApplicationContext(), userJid);
			}
		}
	}

	/**
	 * 去用户详情
	 * 
	 * @param fvo
	 */
	private void go2ContactorDetail(FriendRequestVO fvo) {
		Intent t = new Intent();
		t.setClass(this, FriendRequestDetailActivity.class);
		t.putExtra("userJid", fvo.getUserJid());
		t.putExtra("id", fvo.getId());
		t.putExtra("status", fvo.getAcceptStatus());
		t.putExtra("userName", fvo.getName());
		t.putExtra("description", fvo.getDescription());
		t.putExtra("iconUrl", fvo.getIconUrl());
		// Started for a result so that returning from the detail screen reloads the list.
		startActivityForResult(t, ACTION_DETAIL_ACTIVITY);
	}

	private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (helper != null)
				helper.loadRequest();
		}
	};

	private FriendRequestAdapter.AdapterItemClickListener adapterItemListener = new FriendRequestAdapter.AdapterItemClickListener() {
		@Override
		public void onItemClick(FriendRequestVO data) {
			doAccept(data);

		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both the search field and the list header open SearchFriendActvity.
			if (v.getId() == R.id.im_search_edit) {
				go2SearchActivity();
			} else if (v == listHeader) {
				go2SearchActivity();
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 减去列表头部占用的位置
			position = position - 1;
			// The row is read from the adapter's data, and only a request with a non-empty user
			// JID opens the detail screen.
			FriendRequestVO fvo = adapter.getDatasource().get(position);
			String userJid = fvo.getUserJid();
			if (!TextUtils.isEmpty(userJid)) {
				go2ContactorDetail(fvo);
			}
		}
	};
}
