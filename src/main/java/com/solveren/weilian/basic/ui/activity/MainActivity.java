/*
 * Fills in default tabs before TabMainActivity reads the intent, adds a person centre button, and
 * reacts to two ways of losing the login. A session_timeout flag in a starting or new intent opens
 * LoginActivity once. When an IM event reports that another client took over the connection, the
 * screen clears the caches, shuts down the IM and call SDK layers and logs out locally. The update
 * check runs only on a fresh start, not on recreation.
 */
package com.solveren.weilian.basic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sd.core.common.LruCacheManager;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.enumm.ConnectionStatus;
import com.solveren.weilian.AppDatas;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.basic.ui.activity.person.PersonCenterActivity;
import com.solveren.weilian.basic.utils.UpdateManager;
import com.solveren.weilian.demo.bean.TabBean;
import com.solveren.weilian.demo.ui.TabMainActivity;
import com.solveren.weilian.plugins.im.models.event.IMConnectionStatusEvent;

import java.util.ArrayList;

/**
 * 主界面：通讯、圈子、视讯三个Tab
 * <p>
 * 启动时没有带 tabs 时使用 AppDatas 的默认Tab；
 * 会话失效（flag=session_timeout）回到此界面时打开登录界面，登录后回到主界面。
 * 被其它设备挤下线时本界面注销本地登录，调用方以 CLEAR_TOP 回到此界面，以默认Tab重新显示（未登录状态）。
 */
public class MainActivity extends TabMainActivity {

    public static final String EXTRA_FLAG = "flag";
    public static final String FLAG_SESSION_TIMEOUT = "session_timeout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TabMainActivity 在 onCreate 中读取 tabs，必须在 super 之前补上默认Tab
        putDefaultTabs(getIntent());
        super.onCreate(savedInstanceState);
        initPersonCenterEntry();
        // 重建（如旋转屏幕）时不再处理
        if (savedInstanceState == null) {
            checkReturnFlag(getIntent());
            // 自动检查更新，用户拒绝过则不再提示
            new UpdateManager(this, false).autoUpdate();
        }
    }

    /**
     * 个人中心入口：未登录时先登录，登录后进入个人中心
     */
    private void initPersonCenterEntry() {
        View personCenter = findViewById(R.id.btn_person_center);
        personCenter.setVisibility(View.VISIBLE);
        personCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PersonCenterActivity.class);
                // When the user is not logged in, LoginActivity opens instead and is given the
                // person centre class name as its target.
                if (!WeiLian.isLogin()) {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra(LoginActivity.EXTRA_TARGET_ACTIVITY, PersonCenterActivity.class.getName());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is completed the same way and set as the current one, so later getIntent
        // calls see the tabs.
        putDefaultTabs(intent);
        setIntent(intent);
        checkReturnFlag(intent);
    }

    /**
     * 没有指定Tab时，默认显示通讯
     */
    private void putDefaultTabs(Intent intent) {
        ArrayList<TabBean> tabs = intent.getParcelableArrayListExtra(AppDatas.KEY_TABS);
        // A missing tab list and an empty one both get the default; a non-empty list from the
        // caller is kept.
        if (tabs == null || tabs.isEmpty()) {
            intent.putParcelableArrayListExtra(AppDatas.KEY_TABS, AppDatas.getYiTalkDatas(AppDatas.TAB_IM));
        }
    }

    /**
     * 会话失效：调用方已注销本地登录，这里让用户重新登录，登录成功后回到主界面
     */
    private void checkReturnFlag(Intent intent) {
        if (FLAG_SESSION_TIMEOUT.equals(intent.getStringExtra(EXTRA_FLAG))) {
            // Removing the flag stops a later check on the same intent, for example after
            // setIntent, from opening login again.
            intent.removeExtra(EXTRA_FLAG);
            // 登录界面关闭后回到本界面，各Tab在 onResume 中按登录状态刷新
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * 被其它设备挤下线：与 UserInfoActivity.logout 一样注销本地登录，各Tab随后显示登录入口
     */
    public void onEventMainThread(IMConnectionStatusEvent event) {
        // Only this status triggers the cleanup; every other connection change leaves the login as
        // it is.
        if (event.connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            LruCacheManager.getInstance().evictAll();
            SDKCoreHelper.getInstance().unInitial();
            SEIMSdk.getInstance().cleanAllNotification();
            SEIMSdk.getInstance().logout();
            WeiLian.logout();
        }
    }
}
