package com.solveren.weilian.demo.fragment;

import android.os.Bundle;
import android.view.View;

import com.solveren.im.SEIMSdk;
import com.solveren.weilian.AppDatas;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.event.IMMessageEvent;

import de.greenrobot.event.EventBus;

/**
 * 首页Tab 通讯
 * 子标签: 个人 / 群组 / 通讯录, 个人和群组标签上显示未读消息数
 */
public class IMFragment extends BaseTabFragment {

    // 个人会话的消息分类: 聊天消息(8) + 推送消息(16)
    private static final int CATEGORY_PERSONAL = 24;
    // 群组会话的消息分类
    private static final int CATEGORY_GROUP = 32;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life; the badge code checks the tab views for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshUnReadCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnReadCount();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 从聊天界面返回时切换到个人(0)或群组(1)
     */
    public void onEventMainThread(IMAPPEvents.setCurrentItemEvent event) {
        if (event != null && event.getStatus() == IMAPPEvents.setCurrentItemEvent.STATUS_SUCCESS
                && mViewPager != null && event.getItem() < mTabsAdapter.getCount()) {
            mViewPager.setCurrentItem(event.getItem());
        }
    }

    /**
     * 收到消息或未读数变化时刷新标签上的未读数
     */
    public void onEventMainThread(IMMessageEvent event) {
        if (event == null) {
            return;
        }
        // Other message types leave the badges as they are.
        if (event.messageType == IMMessageEvent.MessageType.EVENT_MESSAGE_CHAAT
                || event.messageType == IMMessageEvent.MessageType.EVENT_MESSAGE_GROUPCHAAT
                || event.messageType == IMMessageEvent.MessageType.EVENT_MESSAGE_DELETE
                || event.messageType == IMMessageEvent.MessageType.EVENT_MESSAGE_REFRESH_UNREAD_MSG_ACCOUNT) {
            refreshUnReadCount();
        }
    }

    private void refreshUnReadCount() {
        // Also called from onViewCreated and onResume, so the badges catch up with messages that
        // arrived while the view was hidden.
        if (!newMessageIndicator || mSmartTabLayout == null || mTabsAdapter == null) {
            return;
        }
        // When logged out, both badges are set to 0 without querying the SDK.
        boolean login = WeiLian.isLogin();
        // 服务不可用时返回-1, 与0一样不显示
        mSmartTabLayout.setBadge(AppDatas.TAB_INDEX_0, login ? SEIMSdk.getInstance().queryAllUnReadMessageCountByCategory(CATEGORY_PERSONAL) : 0);
        mSmartTabLayout.setBadge(AppDatas.TAB_INDEX_1, login ? SEIMSdk.getInstance().queryAllUnReadMessageCountByCategory(CATEGORY_GROUP) : 0);
    }
}
