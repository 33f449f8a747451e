/*
 * Runs a search screen over the cached list of recent chat sessions, filtering it by a keyword and
 * opening the chosen conversation. The layout is wired once in onCreate, and onResume sets the
 * hint text for the mode taken from the "loadtype" intent extra. Typing toggles the one button
 * between search and cancel through searchStatus. doSearch reloads the cached list for the current
 * login JID on every run and fills sessionlist with the matches. A new adapter is then built over
 * sessionlist, and the item click listener reads from that adapter to launch IMChatActivity.
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.sd.core.common.CacheManager;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.plugins.im.models.SessionMessageVO;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.ui.adapter.SearchMsgAdapter;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

public class IMSearchMsgActivity extends IMActivity {

    /**
     * Appended to the full login JID to form the cache keys; group sessions and personal sessions
     * are stored under separate keys.
     */
    private static final String MESSAGE_CACHE_SUFFIX="_messageCache";
    private static final String GROUPMESSAGE_CACHE_SUFFIX="_groupmessageCache";

    private  List<SessionMessageVO> sessionlist;
    private SearchMsgAdapter sessionMsgListAdapter;
    private String searchStr;
    private String loginJid;
    /**
     * Overwritten in initLayout by the intent extra; only the exact value "group" selects group
     * mode, and any other value uses the personal rules.
     */
    private String loadtype ="personal";
    private Button searchBtn;
    private EditText searchET;
    private ListView listview;
    private TitleHeaderBar titleBar;
    private View searchview;
    private View emptyLayout;
    private View listLayout;
    private PullRefreshLayout pullRefreshLayout;
    private InputMethodManager mInputMethodManager;

    private final int STATUS_CANCEL = 0;
    private final int STATUS_SEARCH = 1;
    /**
     * Decides what a button click does: STATUS_SEARCH runs doSearch, STATUS_CANCEL closes the
     * screen. Only the text watcher changes it.
     */
    private int searchStatus = STATUS_CANCEL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_filter_contact);
        initView();
    }

    private void initView(){
        initLayout();
        initEvent();
    }

    private void initEvent() {
        searchET.addTextChangedListener(textWatcher);
        searchET.setOnEditorActionListener(editorActionListener);
        searchBtn.setOnClickListener(clickListener);
        pullRefreshLayout.setOnRefreshListener(refreshListener);
        listview.setOnItemClickListener(itemClickListener);
    }

    private void initLayout(){
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchET = (EditText) findViewById(R.id.im_searchbar_et_body);
        searchBtn = (Button) findViewById(R.id.im_searchbar_btn_body);
        listview = (ListView) findViewById(R.id.im_search_listview);

        titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        titleBar.setVisibility(View.GONE);

        emptyLayout = findViewById(R.id.im_search_listview_empty);
        emptyLayout.setVisibility(View.GONE);
        listLayout = findViewById(R.id.im_search_listview_body);
        listLayout.setVisibility(View.VISIBLE);
        searchview = findViewById(R.id.im_search_listview_layout);
        searchview.setVisibility(View.VISIBLE);

        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.im_search_swiperefresh_Layout);

        // Must be read before onResume, because initial() and doSearch both branch on it.
        loadtype = getIntent().getStringExtra("loadtype");
        sessionlist = new ArrayList<SessionMessageVO>();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==searchBtn){
                if(searchStatus == STATUS_SEARCH ){
                    doSearch();
                }else if(searchStatus == STATUS_CANCEL){
                    finish();
                }

            }
            // Runs on every click, so the keyboard closes whether the click searched or cancelled.
            hideSoftInputWindow(true);

        }

    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The text is trimmed first, so input of only spaces counts as empty. The button then
            // turns back into cancel and the shown results are cleared.
            if (s.toString().trim().length() > 0) {
                searchBtn.setText("搜索");
                searchStatus = STATUS_SEARCH;

            } else {
                searchBtn.setText("取消");
                searchStatus = STATUS_CANCEL;
                // The backing list is cleared and the adapter, if one exists, is notified.
                sessionlist.clear();
                if (sessionMsgListAdapter != null) {
                    sessionMsgListAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the list held by the adapter that the latest doSearch attached,
            // so it matches the rows on screen.
            SessionMessageVO item = sessionMsgListAdapter.getSessionMsgList().get(position);
            // 32: group chat, 8: single chat
            if (item.cmCategory == 32) {

                SEIMSdk.getInstance().setMessageStatusRead(item.cmJid, 32);
                Intent intent = new Intent(IMSearchMsgActivity.this, IMChatActivity.class);
                intent.putExtra("userJid", item.cmJid);
                intent.putExtra("userNamae", item.roomName);
                intent.putExtra("isPersistent", item.isPersistent);
                startActivity(intent);
                IMSearchMsgActivity.this.finish();
            } else {
                //聊天记录，未读标识点击时为不可见
                SEIMSdk.getInstance().setMessageStatusRead(item.cmJid, 8);
                Intent intent = new Intent(IMSearchMsgActivity.this, IMChatActivity.class);
                intent.putExtra("userJid", item.cmJid);
                intent.putExtra("userNamae",
                        !TextUtils.isEmpty(item.friendNickName) ? item.friendNickName : SEIMSdkHelper.getUserNameByJid(item.cmJid));
                startActivity(intent);
                IMSearchMsgActivity.this.finish();
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { // 按下enter anActionId不一定等于IME_ACTION_SEARCH
                // 搜索
                searchStr = searchET.getText().toString();
                // Unlike the text watcher, this check does not trim. A query of only spaces still
                // runs doSearch and matches names that contain those spaces.
                if (!TextUtils.isEmpty(searchStr)) {
                    doSearch();
                } else {
                    Toast.makeText(IMSearchMsgActivity.this, "请输入关键字进行搜索", Toast.LENGTH_SHORT).show();
                }
                // True is returned for an empty query as well, so the keyboard does not also run
                // its own action for the key.
                handled = true;
            }
            return handled;
        }
    };

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pulling down does not reload anything; it only stops the refresh spinner after a
            // short delay.
            refreshEnd();
        }
    };

    /**
     * Results come from the cache, not the server. Matching is a case-sensitive substring test;
     * for example, the query "li" matches the nickname "Alice" but not "LI".
     */
    private void doSearch() {

        // When the cache read gives null or an empty list, the loop is skipped, sessionlist stays
        // empty and the no-match toast is shown.
        List<SessionMessageVO> templist = getInitCacheMessageData(loadtype);
        searchStr = searchET.getText().toString();
        // Clearing first stops the results of an earlier query from piling up with the new ones.
        sessionlist.clear();
        String  userName,remarkName,roomName;
        if( StringUtils.notEmpty(templist)){
            for (int i = 0; i < templist.size(); i++) {
                SessionMessageVO addSession = templist.get(i);
                if(loadtype.equals("group")){
                    roomName = addSession.roomName;
                    // In group mode only the room name is checked.
                    if (StringUtils.notEmpty(roomName) && roomName.contains(searchStr)) {
                        sessionlist.add(addSession);
                    }
                }else {
                    userName = addSession.friendNickName;
                    // && binds tighter than ||, so the session matches if either the friend
                    // nickname or the name field contains the query.
                    if (StringUtils.notEmpty(userName) && userName.contains(searchStr) || (StringUtils.notEmpty(addSession.name) && addSession.name.contains(searchStr))) {
                        sessionlist.add(addSession);
                    } else {
                        // The roster entry name is fetched from the SDK only for sessions that
                        // neither field matched, which saves one lookup for each session that
                        // already matched.
                        remarkName = SEIMSdk.getInstance().getRosterEntryName(addSession.cmJid);
                        if (StringUtils.notEmpty(remarkName) && remarkName.contains(searchStr)) {
                            sessionlist.add(addSession);
                        }
                    }
                }

            }
        }

        if (sessionlist.size() == 0) {
            Toast.makeText(IMSearchMsgActivity.this, "没有相关匹配的信息", Toast.LENGTH_SHORT).show();
        }
        // A new adapter is made on every search and is given the query along with the list.
        sessionMsgListAdapter = new SearchMsgAdapter(getApplicationContext(), sessionlist, searchStr);
        listview.setAdapter(sessionMsgListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not just the first, so the hint and the pull-to-refresh
        // target are set up again each time the screen comes back.
        initial();
    }

    private void initial() {
        loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
        loginJid = SEIMSdkHelper.getFullJid(loginJid);
        if(loadtype.equals("group")){
            searchET.setHint("搜索最近聊天群：群名称");
        }else {
            searchET.setHint("搜索最近联系人：备注名/用户名");
        }
        pullRefreshLayout.setTargetAbsListView(listview);
    }

    private void refreshEnd() {
        // The 200 ms delay lets the spinner show briefly before setRefreshing(false) hides it.
        pullRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullRefreshLayout.setRefreshing(false);
            }
        }, 200);
    }

    /**
     * 读取存储的数据
     */
    @SuppressWarnings("unchecked")
    public List<SessionMessageVO> getInitCacheMessageData(String loadtype) {
        // The JID is resolved again here instead of using the field, so the cache key follows the
        // login name the SDK reports at call time.
        String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
        loginJid = SEIMSdkHelper.getFullJid(loginJid);
        List<SessionMessageVO> list = null;
        // The cast is unchecked. The stored object must be a list of SessionMessageVO, or the
        // first read of an element in doSearch throws a ClassCastException.
        if (loadtype.equals("group")) {
            list = (List<SessionMessageVO>) CacheManager.readObject(loginJid + GROUPMESSAGE_CACHE_SUFFIX);
        }else{
            list = (List<SessionMessageVO>) CacheManager.readObject(loginJid + MESSAGE_CACHE_SUFFIX);
        }
        return list;
    }
    /**
     * 隐藏或显示软键盘
     */
    private void hideSoftInputWindow(boolean hide) {

        if (hide) {
            // The decor view's token is used, so the keyboard closes whichever view holds focus.
            mInputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView()
                    .getWindowToken(), 0);
        } else {
            // The field must take focus before SHOW_FORCED can open the keyboard for it.
            searchET.requestFocus();
            mInputMethodManager.showSoftInput(searchET, InputMethodManager.SHOW_FORCED);
        }
    }
}
