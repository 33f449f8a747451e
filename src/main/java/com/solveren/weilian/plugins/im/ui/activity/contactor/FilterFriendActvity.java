/*
 * Lets the user search contacts, either among locally loaded friends or, when the intent extra
 * "searchFrom" is "outer", without preloading them, and optionally pick several contacts.
 * FilterFriendPresenter holds the data: the activity sends it search requests, and it calls back
 * through IFilterFriendAction (updateSearchView, updateFriendList, the loading-dialog methods).
 * Setup is split: onCreate finds the views and wires the listeners, and the first onResume runs
 * initial(); later resumes only call validateView. In check mode, a row tap toggles its checkable
 * flag and the title button posts the selected list on EventBus before finishing.
 */
package com.solveren.weilian.plugins.im.ui.activity.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.solveren.common.utils.SoftKeyboardUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.plugins.im.control.impl.IFilterFriendAction;
import com.solveren.weilian.plugins.im.control.presenter.FilterFriendPresenter;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallOutActivity;
import com.solveren.weilian.plugins.im.ui.adapter.FilterFriendAdapter;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FilterFriendActvity extends IMActivity implements
		IFilterFriendAction {
	/**
	 * Logged-in user as a full JID, filled in initial(); in check mode a tapped contact with this
	 * JID is refused.
	 */
	private String loginJid;
	private ListView listview;
	private View listLayout;
	private View emptyLayout;
	private PullRefreshLayout pullRefreshLayout;
	private FilterFriendAdapter adapter;
	private EditText searchET;
	private Button searchBtn;
	private TitleHeaderBar titleBar;
	private TextView rightBtn;
	private String searchStr;// 搜索内容

	/**
	 * The search-bar button doubles as a cancel button; textWatcher switches between these two
	 * states as the text changes.
	 */
	private final int STATUS_CANCEL = 0;// 取消按钮和查找按钮状态
	private final int STATUS_SEARCH = 1;
	private int searchStatus = STATUS_CANCEL;
	/**
	 * Keeps initial() to the first onResume only, so the adapter is not rebuilt and local friends
	 * are not reloaded on every return to this screen.
	 */
	private boolean inited = false;

	private FilterFriendPresenter helper;

	private boolean checkMode = false;
	/**
	 * Passed with every search call; initial() sets it to false only for the "outer" source.
	 */
	private boolean innerSearchMode = true;// 默认是内部查找

	/**
	 * Pull-to-refresh reloads nothing here; it only stops the spinner through refreshEnd.
	 */
	private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refreshEnd();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (helper == null)
				return;
			// The ListView has no header, so the click position indexes the presenter's search
			// list directly; a stale position past its end is ignored.
			List<ContactorVO> contactors = helper.getSearchDatasource();
			if (contactors == null || contactors.size() <= position)
				return;
			ContactorVO cvo = contactors.get(position);
			if (cvo == null)
				return;

			if (checkMode) {
				String jid = cvo.userJid;
				if (jid.equals(loginJid)) {
					ToastUtils.displayToast(getApplicationContext(), "不能选择自己");
					return;
				}
				// 判断该用户是否是初始所选
				boolean ismembered = false;
				List<ContactorVO> templist = new ArrayList<ContactorVO>();
				if (helper != null) {
					templist.addAll(helper.getInitSelectedContactors());
				}
				for (ContactorVO item : templist) {
					if (cvo.userJid.equals(item.userJid)) {
						ismembered = true;
						break;
					}
				}
				// Flips the checked flag and redraws. Passing false leaves the empty view as it is;
				// the confirm count is recounted here.
				if (!ismembered && contactors != null) {
					if (cvo.checkable)
						cvo.checkable = false;
					else
						cvo.checkable = true;
					updateFriendList(false);
					updateBtnCount(helper.getSelectContactors());
				}
			} else {
				go2ContactorDetailActivity(cvo);
			}
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The IME search action and a hardware Enter both search, even with blank text; the
			// button only searches once the trimmed text is non-empty.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				searchStr = searchET.getText().toString();
				if (helper != null)
					helper.search(searchStr, innerSearchMode);

				return true;
			}

			return false;
		}
	};

	private FilterFriendAdapter.AdapterItemClickListener adapterItemListener = new FilterFriendAdapter.AdapterItemClickListener() {
		@Override
		public void onItemClick(ContactorVO data, int type) {
			if (type == FilterFriendAdapter.CLICK_TYPE_MSG) {
				go2ChatActivity(data.userJid, data.name);
			} else if (type == FilterFriendAdapter.CLICK_TYPE_TEL) {
				makeVoiceCall(data.userJid, data.voipAccount, data.name);
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Posts the whole selected list as an EventBus event, so subscribers receive it by its
			// List type, then closes the screen.
			if (v == rightBtn) {
				if (helper != null) {
					List<ContactorVO> list = helper.getSelectContactors();
					EventBus.getDefault().post(list);
				}
				finish();
			} else if (v == searchBtn) {
				if (searchStatus == STATUS_SEARCH) {
					searchStr = searchET.getText().toString();
					if (helper != null)
						helper.search(searchStr, innerSearchMode);
				} else if (searchStatus == STATUS_CANCEL) {
					SoftKeyboardUtils.hideKeyboard(FilterFriendActvity.this);
					finish();
				}
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Whitespace counts as empty, e.g. "  " turns the button back to cancel.
			if (s.toString().trim().length() > 0) {
				searchBtn.setText("搜索");
				searchStatus = STATUS_SEARCH;
			} else {
				searchBtn.setText("取消");
				searchStatus = STATUS_CANCEL;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.im_activity_filter_contact);
		getWindow().setBackgroundDrawable(null);
		// The presenter is created before initView so the listeners find it set; data loading
		// waits for onResume.
		helper = new FilterFriendPresenter(this);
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
		// Releases the presenter before the activity is torn down.
		if (helper != null)
			helper.destory();
		super.onDestroy();
	}

	private void initView() {
		initLayout();
		initEvent();
	}

	private void initLayout() {
		searchET = (EditText) findViewById(R.id.im_searchbar_et);
		searchBtn = (Button) findViewById(R.id.im_searchbar_btn);
		listview = (ListView) findViewById(R.id.im_search_listview);
		titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		rightBtn = titleBar.getRightTextView();
		emptyLayout = findViewById(R.id.im_search_listview_empty);
		listLayout = findViewById(R.id.im_search_listview_body);
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.im_search_swiperefresh_Layout);
	}

	private void initEvent() {
		searchET.addTextChangedListener(textWatcher);
		searchET.setOnEditorActionListener(editorActionListener);
		searchBtn.setOnClickListener(clickListener);
		rightBtn.setOnClickListener(clickListener);
		pullRefreshLayout.setOnRefreshListener(refreshListener);
		listview.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 初始化参数
	 */
	private void initial() {
		loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
		// The login name is converted to a full JID before it is stored, handed to the presenter
		// and compared in item clicks.
		loginJid = SEIMSdkHelper.getFullJid(loginJid);
		checkMode = getIntent().getBooleanExtra("checkable", false);

		if (helper != null)
			helper.setParams(loginJid, checkMode);

		// 判断搜索来源
		if (getIntent().hasExtra("searchFrom")) {
			// hasExtra is checked first, so a missing extra keeps the default inner mode; any
			// value other than "outer" does as well.
			if (getIntent().getStringExtra("searchFrom").equals("outer")) {
				innerSearchMode = false;
			}
		}

		searchET.setHint("搜索用户名/昵称");

		pullRefreshLayout.setTargetAbsListView(listview);

		// The adapter gets its own copy of the presenter's list, so later changes reach the screen
		// only through updateFriendList, which copies again.
		List<ContactorVO> templist = new ArrayList<ContactorVO>();
		if (helper != null)
			templist.addAll(helper.getSearchDatasource());

		adapter = new FilterFriendAdapter(this, templist);
		adapter.setAdapterItemClickListener(adapterItemListener);
		adapter.setCheckShow(checkMode);
		listview.setAdapter(adapter);

		titleBar.setTitleText("查找好友");

		// The initial confirm count comes from the presenter's whole datasource, e.g. 3 entries
		// give "确定(3)"; zero hides the button.
		if (checkMode) {
			int count = 0;
			if (helper != null)
				count = helper.getDatasource().size();
			if (count > 0) {
				rightBtn.setVisibility(View.VISIBLE);
				String countText = "确定(" + count + ")";
				rightBtn.setText(countText);
			} else
				rightBtn.setVisibility(View.GONE);
		} else {
			rightBtn.setVisibility(View.GONE);
		}

		// 如果是内部查询，加载本地好友
		if (innerSearchMode)
			loadLocalFriend();
	}

	/**
	 * 加载本地好友
	 */
	private void loadLocalFriend() {
		if (helper != null)
			helper.loadLocalFriend();
	}

	/**
	 * 去个人资料页面
	 * 
	 * @param item
	 */
	private void go2ContactorDetailActivity(ContactorVO item) {
		Intent t = new Intent();
		t.setClass(this, ContactorDetailActivity.class);
		t.putExtra("userJid", item.userJid);
		t.putExtra("isFriend", item.isFriend);// 好友
		t.putExtra("showPosition", false);
		startActivity(t);
	}

	@Override
	public void updateFriendList(boolean checkEmpty) {
		// Hides the keyboard and replaces the adapter's data with a fresh copy; the empty-view
		// toggle and button recount happen only when checkEmpty is true.
		SoftKeyboardUtils.hideKeyboard(this);
		List<ContactorVO> templist = new ArrayList<ContactorVO>();
		if (helper != null)
			templist.addAll(helper.getSearchDatasource());
		adapter.setDataSource(templist);

		if (checkEmpty) {
			toggleListViewVisible();
			if (helper != null) {
				List<ContactorVO> list = helper.getSelectContactors();
				updateBtnCount(list);
			}
		}

	}

	/**
	 * Shows the empty placeholder instead of the list body when the search list has no entries.
	 */
	private void toggleListViewVisible() {
		if (helper == null)
			return;
		if (helper.getSearchDatasource().size() == 0) {
			listLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 改变按钮上显示的数字
	 * 
	 * @param data
	 */
	private void updateBtnCount(List<ContactorVO> data) {
		// The list must be non-null. With checkMode and 2 selected the button shows "确定(2)"; with
		// none, or outside check mode, it is hidden.
		int count = data.size();
		if (checkMode && count > 0) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("确定(" + count + ")");
		} else {
			rightBtn.setVisibility(View.GONE);
		}

	}

	@Override
	public void updateSearchView(int status, List<ContactorVO> data) {
		// Only a successful search with at least one result is handed to the presenter; an empty
		// success and any other status each only show a toast.
		if (status == IMAPPEvents.searchEmployeeEvent.STATUS_SUCCESS) {
			if (helper != null) {
				if (data != null && data.size() > 0) {
					helper.searchResultHander(data);
				} else {
					ToastUtils.displayToast(this, "未搜索到匹配数据");
				}
			}
		} else {
			ToastUtils.displayToast(this, "搜索失败，请稍后再测");
		}
	}

	@Override
	public void showInnerLoadDialog(String message) {
		showLoadDialog(message);
	}

	@Override
	public void hideInnerLoadDialog() {
		hideLoadDialog();
	}

	// 刷新完成
	private void refreshEnd() {
		// The spinner is cleared 200 ms after the refresh starts rather than at once.
		pullRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshLayout.setRefreshing(false);
			}
		}, 200);
	}

	/**
	 * 去聊天详情页面
	 * 
	 * @param userJid
	 * @param userName
	 */
	private void go2ChatActivity(String userJid, String userName) {
		Intent intent = new Intent();
		intent.setClass(this, IMChatActivity.class);
		intent.putExtra("userJid", userJid);
		intent.putExtra("userNamae", userName);
		startActivity(intent);
	}

	/**
	 * 好友通话
	 * 
	 * @param targetUserJid
	 * @param targetUserVoipAccount
	 * @param displayName
	 */
	private void makeVoiceCall(String targetUserJid,
			String targetUserVoipAccount, String displayName) {
		// The callee's VoIP account, mode "voip_talk", JID and display name are passed as extras
		// for CCPCallOutActivity.
		Intent voiceIntent = new Intent(this, CCPCallOutActivity.class);
		voiceIntent.putExtra("VoIPInput", targetUserVoipAccount);
		voiceIntent.putExtra("mode", "voip_talk");
		voiceIntent.putExtra("userjid", targetUserJid);
		voiceIntent.putExtra("account", displayName);
		startActivity(voiceIntent);

	}
}
