package com.solveren.weilian.demo.fragment;

import android.os.Bundle;
import android.view.View;

import com.solveren.weilian.AppDatas;
import com.solveren.weilian.plugins.im.models.event.IMPushMessageEvent;

import de.greenrobot.event.EventBus;

/**
 * 首页Tab 圈子
 * 子标签: 好友(工作圈) + 配置的H5页面; 有新动态或新评论时好友标签显示提示
 */
public class CircleFragment extends BaseTabFragment {

    // 推送类型: 3 新动态, 4 新评论
    private static final int PUSH_TYPE_EVENT = 3;
    private static final int PUSH_TYPE_COMMENT = 4;

    private int unReadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life, so the count keeps growing while the view is
        // gone; onViewCreated then shows the kept count.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showBadge();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 新的圈子推送计数; 不带类型的事件表示未读已清除
     */
    public void onEventMainThread(IMPushMessageEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == PUSH_TYPE_EVENT || event.type == PUSH_TYPE_COMMENT) {
            // Pushes are counted only while CircleWQFragment.isFragmengShow is false.
            if (!CircleWQFragment.isFragmengShow) {
                unReadCount++;
            }
        } else {
            unReadCount = 0;
        }
        showBadge();
    }

    private void showBadge() {
        // Nothing is shown while the indicator is off or the tab layout is missing, but
        // unReadCount is still kept.
        if (!newMessageIndicator || mSmartTabLayout == null) {
            return;
        }
        mSmartTabLayout.setBadge(AppDatas.TAB_INDEX_0, unReadCount);
    }
}
