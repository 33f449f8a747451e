/*
 * Shows a user's name and avatar taken from intent extras, asks the presenter whether that user is
 * already a friend, and only then reveals a single action button. onCreate builds the presenter
 * and binds the views. The first onResume reads the extras and sends the friendship query, and the
 * presenter answers through updateAddView, which sets isFriend and the button label. A tap on the
 * avatar opens the contact detail screen. A tap on the button opens either the chat or the friend
 * verification screen, depending on isFriend.
 */
package com.solveren.weilian.plugins.im.ui.activity.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.plugins.im.control.impl.IAddFriendAction;
import com.solveren.weilian.plugins.im.control.presenter.AddFriendPresenter;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

/**
 * 添加好友
 *
 */
public class AddFriendActivity extends IMActivity implements IAddFriendAction {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.im_activity_add_friend);
        getWindow().setBackgroundDrawable(null);
        // The presenter must exist before the first onResume, because initial() sends the
        // friendship query through it and updateAddView is its callback.
        helper = new AddFriendPresenter(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard means the extras are read and the query sent only once, so returning from the
        // chat or verification screen does not repeat the lookup.
        if (!inited) {
            initial();
            inited = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the field to null makes the helper != null guards skip any later work after
        // teardown.
        if (helper != null) {
            helper.destory();
            helper = null;
        }
        super.onDestroy();
    }

    private AddFriendPresenter helper;
    private CircleImageView iconIV;
    private TextView nameTV;
    private Button addBtn;
    private boolean inited = false;
    private String userJid = "demo001@test.example";
    /**
     * This stays false until updateAddView reports a status, and the click handler branches on it.
     */
    private boolean isFriend = false;
    private TitleHeaderBar titlebar;

    private void initView() {
        initLayout();
        initEvents();

    }

    private void initLayout() {
        iconIV = (CircleImageView) findViewById(R.id.im_add_friend_icon);
        nameTV = (TextView) findViewById(R.id.im_add_friend_name);
        addBtn = (Button) findViewById(R.id.im_add_friend_btn);
        // The button stays hidden until the friendship status is known, so it cannot be tapped
        // while isFriend still holds its default false.
        addBtn.setVisibility(View.INVISIBLE);
        titlebar = (TitleHeaderBar) findViewById(R.id.titleBar);
    }

    private String userName;
    private String userUrl;

    private void initEvents() {
        addBtn.setOnClickListener(clickListener);
        iconIV.setOnClickListener(clickListener);
    }

    private void initial() {
        // This overwrites the field's initial value, and it becomes null when the extra is absent.
        userJid = getIntent().getStringExtra("userJid");
        userName = getIntent().getStringExtra("userName");
        userUrl = getIntent().getStringExtra("userUrl");

        nameTV.setText(userName);
        // With no avatar URL no load is started, so the view keeps whatever image the layout gives
        // it.
        if (!TextUtils.isEmpty(userUrl)) {
            ImageLoader.getInstance().displayImage(userUrl, iconIV, DisplayImageOptionsUtil.getUserAvatarSmallDisplayIO());
        }
        titlebar.setTitleText("详细资料");
        if (helper != null) {
            helper.isFriend(userJid);
        }

    }

    @Override
    public void updateAddView(int status) {
        // Any status other than STATUS_SUCCESS, including a failed lookup, is treated as not a
        // friend and offers the add action.
        if (status == IMAPPEvents.isFriendEvent.STATUS_SUCCESS) {
            addBtn.setText("发送消息");
            isFriend = true;
        } else {
            addBtn.setText("添加好友");
            isFriend = false;
        }
        addBtn.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is shared by two views and compares by identity, so any view other than
            // the avatar is taken to be addBtn.
            if (iconIV == v) {
                go2ContactorDetailActivity();
            } else {
                if (isFriend) {
                    go2ChatActivity();
                } else {
                    go2FriendVerifyActivity();
                }
            }
        }

    };

    private void go2ContactorDetailActivity() {
        Intent t = new Intent();
        t.setClass(this, ContactorDetailActivity.class);
        t.putExtra("userJid", userJid);
        // Passing isFriend=false makes ContactorDetailActivity take its stranger branch, which
        // shows the bottom toolbar and runs its own friendship query.
        t.putExtra("isFriend", false);
        t.putExtra("showPosition", false);
        startActivity(t);

    }

    private void go2ChatActivity() {
        Intent t = new Intent(getApplicationContext(), IMChatActivity.class);
        t.putExtra("userJid", userJid);
        // The key string matches the one ContactorDetailActivity.go2ChatActivity uses for the same
        // value.
        t.putExtra("userNamae", userName);
        t.putExtra("isPersistent", false);
        startActivity(t);
    }

    private void go2FriendVerifyActivity() {
        Intent t = new Intent();
        t.setClass(this, FriendVerifyActivity.class);
        t.putExtra("userJid", userJid);
        startActivity(t);
    }

}
