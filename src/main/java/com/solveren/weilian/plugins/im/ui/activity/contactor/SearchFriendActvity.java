/*
 * A screen for finding a contact by typed text and opening the add-friend screen for a chosen
 * result. The bottom button has two modes. The text watcher switches it to search when the field
 * holds non-blank text, and to cancel (close the screen) otherwise. A search shows a loading
 * dialog and hands the text to SearchFriendPresenter. The presenter reports back through
 * updateSearchView and hideInnerDialog. Results live in templist, which the adapter shares, so
 * each update refills that list in place and then notifies the adapter.
 */
package com.solveren.weilian.plugins.im.ui.activity.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solveren.common.utils.SoftKeyboardUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.common.widgets.noscroll.NoScrollerListView;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.demo.scan.ScanQRActivity;
import com.solveren.weilian.plugins.im.control.impl.ISearchFriendAction;
import com.solveren.weilian.plugins.im.control.presenter.SearchFriendPresenter;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.ui.adapter.SearchContactorAdapter;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActvity extends IMActivity implements ISearchFriendAction {

    private TitleHeaderBar titleBar;
    private EditText searchET;
    private Button searchBtn;
    private TextView tipTV;
    private NoScrollerListView listview;
    private SearchContactorAdapter adapter;

    private String loginJid;
    private String searchStr;

    /**
     * These two values select what clickListener does. STATUS_SEARCH runs a search, while
     * STATUS_CANCEL hides the keyboard and finishes. The status starts as cancel because the field
     * starts empty.
     */
    private final int STATUS_CANCEL = 0;
    private final int STATUS_SEARCH = 1;

    private int searchStatus = STATUS_CANCEL;

    /**
     * Guards initial() so it runs only on the first onResume. Coming back from the add-friend or
     * scan screen therefore does not rebuild the adapter or reset the title and tip.
     */
    private boolean inited = false;
    /**
     * The same list object is handed to the adapter in initial(). The text watcher and
     * updateSearchView clear and refill it rather than replace it, so the adapter keeps seeing it.
     */
    private List<ContactorVO> templist = new ArrayList<>();

    /**
     * Created in onCreate and released with destory() in onDestroy.
     */
    private SearchFriendPresenter helper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_search_contact);
        getWindow().setBackgroundDrawable(null);
        helper = new SearchFriendPresenter(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!inited) {
            initial();
            inited = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (helper != null) {
            helper.destory();
        }
        super.onDestroy();
    }

    private void initView() {
        initLayout();
        initEvent();
    }

    private void initLayout() {
        searchET = (EditText) findViewById(R.id.im_searchbar_et);
        searchBtn = (Button) findViewById(R.id.im_searchbar_btn);
        titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        tipTV = (TextView) findViewById(R.id.im_search_contactor_tips);
        listview = (NoScrollerListView) findViewById(R.id.im_search_contactor_list);
        titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
    }

    private void initEvent() {
        searchET.addTextChangedListener(textWatcher);
        searchET.setOnEditorActionListener(editorActionListener);
        searchBtn.setOnClickListener(clickListener);
        listview.setOnItemClickListener(itemClickListener);
        findViewById(R.id.im_search_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2ScanActivity();
            }
        });
    }

    /**
     * Either the keyboard's search action or an Enter key event starts a search and consumes the
     * event. Any other action returns false and keeps its default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                return true;
            }
            return false;
        }
    };


    private void initial() {
        // init global data
        loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
        // The login name is passed through getFullJid, the same call applied to result JIDs in
        // itemClickListener, so both sides of the self-check are compared in one form.
        loginJid = SEIMSdkHelper.getFullJid(loginJid);

        titleBar.setTitleText("添加朋友");

        //初始化微链号
        String wlcode = WeiLian.getProperty("presh_key_wlcode");
        tipTV.setText("我的微链号：" + wlcode);

        // The adapter exists only from the first onResume onward.
        adapter = new SearchContactorAdapter(this, templist);
        listview.setAdapter(adapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (searchStatus == STATUS_SEARCH) {
                search();
            } else if (searchStatus == STATUS_CANCEL) {
                SoftKeyboardUtils.hideKeyboard(SearchFriendActvity.this);
                finish();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position indexes straight into the adapter's data source, which is templist.
            ContactorVO cvo = adapter.getDatasource().get(position);
            if (cvo != null) {
                String userJid = cvo.userJid;
                userJid = SEIMSdkHelper.getFullJid(userJid);
                // This stops the user from sending a friend request to their own account.
                if (loginJid.equals(userJid)) {
                    showToast("不能添加自己");
                } else {
                    String userName = cvo.name;
                    String userUrl = cvo.iconUrl;
                    if (!TextUtils.isEmpty(userUrl)
                            && !userUrl.contains("http://")) {
                        userUrl = Constants.USER_HEADIMG_ROOT_URL + cvo.iconUrl;
                    }
                    go2AddFriendActivity(userJid, userName, userUrl);
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Because the text is trimmed, input of only spaces counts as empty. It switches the
            // button back to cancel and clears the shown results.
            if (s.toString().trim().length() > 0) {
                searchBtn.setText("搜索");
                searchStatus = STATUS_SEARCH;
            } else {
                searchBtn.setText("取消");
                searchStatus = STATUS_CANCEL;
                templist.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void search() {
        // The text is sent as typed, without trimming. Only a fully empty string is rejected here.
        searchStr = searchET.getText().toString();
        if (TextUtils.isEmpty(searchStr)) {
            ToastUtils.displayToast(this, "请输入手机号或微链号进行搜索");
        } else {
            showLoadDialog("正在努力的查找...");
            if (helper != null) {
                helper.doSearch(searchStr);
            }
        }
    }

    @Override
    public void updateSearchView(int status, List<ContactorVO> data) {
        if (status == IMAPPEvents.searchContactorEvent.STATUS_SUCCESS) {
            if (data == null) {
                ToastUtils.displayToast(this, "没有搜索到您找的用户");
            } else {
                if (data.size() <= 0) {
                    ToastUtils.displayToast(this, "没有搜索到您找的用户");
                }
                templist.clear();
                templist.addAll(data);
                adapter.notifyDataSetChanged();
                SoftKeyboardUtils.hideKeyboard(this);
            }
        } else {
            ToastUtils.displayToast(this, "搜索失败，请稍后再试");
        }
    }

    @Override
    public void hideInnerDialog() {
        hideLoadDialog();
    }

    private void go2AddFriendActivity(String userJid, String userName, String userUrl) {
        // An empty JID shows the not-found toast and opens nothing. Otherwise the JID, name and
        // icon URL go to AddFriendActivity under the keys userJid, userName and userUrl.
        if (TextUtils.isEmpty(userJid)) {
            ToastUtils.displayToast(this, "没有搜索到您找的用户");
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AddFriendActivity.class);
            intent.putExtra("userJid", userJid);
            intent.putExtra("userName", userName);
            intent.putExtra("userUrl", userUrl);
            startActivity(intent);
        }
    }

    private void showToast(String message) {
        ToastUtils.displayToast(this, message);
    }

    private void go2ScanActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ScanQRActivity.class);
        startActivity(intent);
    }

}
