/*
 * A screen for renaming a group chat. On the first resume it reads roomJid, isPersitent, roomName
 * and roomicon from the intent and pre-fills the name field. Tapping the title bar's right text
 * checks network and login, then validates the trimmed name. If the name is valid, it shows a
 * loading dialog and calls ChangeGroupNamePresenter.changeGroupName with the participant and
 * moderator roles, then schedules finish() two seconds later. The presenter can also close the
 * screen through finishWindow and hide the dialog through hideInnerDialog.
 */
package com.solveren.weilian.plugins.im.ui.activity.gchat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solveren.common.utils.NetworkUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.plugins.im.control.impl.IChangeGroupNameAction;
import com.solveren.weilian.plugins.im.control.presenter.ChangeGroupNamePresenter;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.widgets.ClearEditText;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChangeGroupNameActivity extends IMActivity implements IChangeGroupNameAction {

    private TitleHeaderBar titleBar;
    private TextView rightBtn;
    private ClearEditText groupNameET;
    private String roomJid;
    private String roomicon;

    private boolean inited = false;
    /**
     * Chooses which empty-name prompt is shown and is forwarded to the presenter. It defaults to
     * true when the intent lacks the extra.
     */
    private boolean isPersitent = true;

    private ChangeGroupNamePresenter helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_change_groupname);
        helper = new ChangeGroupNamePresenter(this);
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
        initEvents();
    }

    private void initLayout() {
        groupNameET = (ClearEditText) findViewById(R.id.im_groupname_et);
        titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        // The title bar's right text view serves as the save button.
        rightBtn = titleBar.getRightTextView();
    }

    private void initEvents() {
        rightBtn.setOnClickListener(clickListener);
    }

    private void initial() {
        roomJid = getIntent().getStringExtra("roomJid");
        isPersitent = getIntent().getBooleanExtra("isPersitent", true);
        String roomName = getIntent().getStringExtra("roomName");
        roomicon = getIntent().getStringExtra("roomicon");
        if (!TextUtils.isEmpty(roomName)) {
            groupNameET.setText(roomName);
            // Places the cursor after the pre-filled name.
            groupNameET.setSelection(roomName.length());
        }

        titleBar.setTitleText("修改名称");
        rightBtn.setText("保存");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == rightBtn) {
                if (checkNetAndAuthority()) {
                    changeGroupName();
                }
            }
        }
    };

    private void changeGroupName() {
        // The name is trimmed, so a name of only spaces is rejected as empty. The 30-character
        // limit applies to the trimmed length.
        String groupName = groupNameET.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            if (isPersitent) {
                ToastUtils.displayToast(this, "请输入群聊名称");
            } else {
                ToastUtils.displayToast(this, "请输入讨论组名称");
            }
        } else if (groupName.length() > 30) {
            ToastUtils.displayToast(this, "请输入30个字符以内的名称");
        } else {
            showLoadDialog("正在努力修改中...");
            // The two roles "participant" and "moderator" are passed to the presenter as the
            // broadcast list.
            List<String> broadcaseList = new ArrayList<String>();
            broadcaseList.add("participant");
            broadcaseList.add("moderator");

            if (helper != null) {
                helper.changeGroupName(this, roomJid, groupName, broadcaseList, groupName, isPersitent, roomicon);
                // The Timer task runs once after 2000 ms on the Timer's own thread. It calls
                // finish() whether or not the presenter has already called finishWindow.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void hideInnerDialog() {
        hideLoadDialog();
    }

    @Override
    public void finishWindow() {
        finish();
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
