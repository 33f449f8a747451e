/*
 * A screen for creating a group chat from a name and a set of chosen members. The member set is
 * kept by AddGroupPresenter. It is passed to ChooseMemberActivity through LruCacheManager under
 * CHOOSE_CONTACOTOR_CACHE_KEY. The horizontal list shows the members, and tapping one removes it.
 * The create button is rate-limited and checks network and login before validating and calling the
 * presenter. The presenter then reports back through updateLayout, hideInnerDialog and
 * go2GChatAndFinish.
 */
package com.solveren.weilian.plugins.im.ui.activity.gchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sd.core.common.LruCacheManager;
import com.solveren.common.utils.DensityUtil;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.common.widgets.horizelistview.HListView;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IAddGroupAction;
import com.solveren.weilian.plugins.im.control.presenter.AddGroupPresenter;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.ui.adapter.AddGroupAdapter;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

public class AddGroupActivity extends IMActivity implements IAddGroupAction {

    private boolean inited = false;
    private TitleHeaderBar titleBar;
    private AddGroupAdapter adapter;
    private AddGroupPresenter helper;

    private EditText nameET;
    private TextView addBtn;
    private Button createBtn;
    private HListView listview;
    /**
     * Time in milliseconds of the last accepted create click. It is used to ignore repeat taps
     * within one second.
     */
    private long clicktime = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_add_group);
        getWindow().setBackgroundDrawable(null);
        helper = new AddGroupPresenter(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (helper != null) {
            helper.destory();
            // The field is set to null so the null checks in createGroup and elsewhere see the
            // released presenter as gone.
            helper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!inited) {
            initial();
            inited = true;
        }
    }

    private void initView() {
        initLayout();
        initEvents();
    }

    private void initLayout() {
        titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        createBtn = (Button) findViewById(R.id.im_add_group_create);
        nameET = (EditText) findViewById(R.id.im_add_group_name);
        addBtn = (TextView) findViewById(R.id.im_add_group_add);
        listview = (HListView) findViewById(R.id.im_add_group_listview);
        listview.setSelector(android.R.color.transparent);
    }

    private void initEvents() {
        addBtn.setOnClickListener(clickListener);
        createBtn.setOnClickListener(clickListener);
    }

    private void initial() {
        titleBar.setTitleText("新建群组");

        // The adapter gets a new ArrayList copied from the presenter's list, so it starts with its
        // own list object, separate from the presenter's.
        List<ContactorVO> templist = new ArrayList<>();
        templist.addAll(helper.getDatasource());
        adapter = new AddGroupAdapter(this, templist);
        adapter.setItemClickListener(itemClickListener);
        listview.setAdapter(adapter);
        // Runs after setAdapter so the width calculation uses the current member count.
        measureLayout();

        // Clears any member list left in the cache under this key from an earlier hand-off to
        // ChooseMemberActivity.
        LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
    }

    private AddGroupAdapter.AdapterItemClickListener itemClickListener = new AddGroupAdapter.AdapterItemClickListener() {

        @Override
        public void onItemClick(ContactorVO data) {
            // Removes the first member whose userJid matches the tapped one. The break stops
            // iterating right after the removal, which keeps the for-each loop from hitting a
            // ConcurrentModificationException. The list is then re-set and re-measured through
            // updateLayout.
            List<ContactorVO> templist = adapter.getDatasource();
            if (templist != null) {
                String delUserJid = data.userJid;
                for (ContactorVO item : templist) {
                    if (delUserJid.equals(item.userJid)) {
                        templist.remove(item);
                        break;
                    }
                }
                updateLayout(templist);
            }
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addBtn) {
                go2ChooseMemberActivity();
            } else if (v == createBtn) {
                // Example: a click at t=5000 is accepted, one at 5600 is ignored (600 ≤ 1000), and
                // one at 6100 is accepted. clicktime is updated before the network check, so a
                // rejected check still starts a new one-second window.
                if (System.currentTimeMillis() - clicktime > 1000) {
                    clicktime = System.currentTimeMillis();
                    if (checkNetAndAuthority()) {
                        createGroup();
                    }
                }
            }
        }
    };

    @Override
    public void updateLayout(List<ContactorVO> data) {
        // Called by the presenter and by item removal. It re-measures afterwards so the list width
        // follows the new count.
        adapter.setDataSource(data);
        measureLayout();
    }

    @Override
    public void hideInnerDialog() {
        hideLoadDialog();
    }

    @Override
    public void go2GChatAndFinish(String userJid, String userName) {
        go2GChatActivity(userJid, userName);
        finish();
    }

    /**
     * Sets the list width to the smaller of (screen width − addBtn width − 80) and 50dp × member
     * count. Example: screen 1080, button 200 gives a maximum of 800. At 3× density 50dp is 150px,
     * so 4 members take 600 and 6 members are capped at 800. With zero members the width is 0.
     */
    private void measureLayout() {
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        int ScreenWIDTH = dMetrics.widthPixels;
        int linear_width = addBtn.getMeasuredWidth();
        int listMaxWidth = (ScreenWIDTH - linear_width - 80);

        int listWidth = DensityUtil.dip2px(getApplicationContext(), 50) * adapter.getCount();
        if (listMaxWidth < listWidth) {
            ViewGroup.LayoutParams layoutp = listview.getLayoutParams();
            layoutp.width = listMaxWidth;
            listview.setLayoutParams(layoutp);
        } else {
            ViewGroup.LayoutParams layoutp = listview.getLayoutParams();
            layoutp.width = listWidth;
            listview.setLayoutParams(layoutp);
        }
    }

    private void createGroup() {
        String name = nameET.getText().toString();
        // The checks run in order: empty name, then more than 30 characters, then no members. Only
        // the first failure is shown. The member check reads the presenter's list, not the
        // adapter's copy.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.displayToast(this, "请输入群组名称");
        } else if (name.length() > 30) {
            ToastUtils.displayToast(this, "请输入30个字符以内的名称");
        } else if (helper.getDatasource().size() == 0) {
            ToastUtils.displayToast(this, "请至少选择一个成员");
        } else {
            showLoadDialog("正在努力创建中...");
            if (helper != null) {
                // The name is passed as both arguments, and true is passed as the last argument.
                helper.createGroup(name, name, helper.getDatasource(), true);
            }
        }
    }

    /**
     * Opens the chat for the new group with isPersistent set to true.
     */
    public void go2GChatActivity(String userJid, String userName) {
        Intent intent = new Intent();
        intent.setClass(this, IMChatActivity.class);
        intent.putExtra("userJid", userJid);
        intent.putExtra("userNamae", userName);
        intent.putExtra("isPersistent", true);
        startActivity(intent);
    }


    private void go2ChooseMemberActivity() {
        // The presenter's current list is cached before the chooser starts, so
        // ChooseMemberActivity can read the existing members. gchatType 5 is the mode value sent
        // to it.
        LruCacheManager.getInstance().put(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY, helper.getDatasource());
        Intent intent = new Intent();
        intent.setClass(this, ChooseMemberActivity.class);
        intent.putExtra("gchatType", 5);
        startActivity(intent);
    }

    private boolean checkNetAndAuthority() {
        boolean result = false;
        // Network is checked before login state, and only the first failing check's toast appears.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.displayToast(this, "当前网络异常，请检测网络连接");
        } else if (!SEIMSdk.isAuthenticated()) {
            ToastUtils.displayToast(this, "当前处于离线状态，请重新登录");
        } else {
            result = true;
        }
        return result;
    }

}
