/*
 * Lists the user's group chats or temporary discussions in a pull-to-refresh list and opens the
 * tapped one in IMChatActivity, closing this screen. The "gchat" intent extra picks the mode: 6
 * means discussions and any other value means group chats. The mode sets the title, the adapter
 * and presenter type, and the isPersistent flag passed on. GroupPresenter owns the list, and the
 * activity copies its datasource into the adapter whenever the presenter calls updateGroupList.
 * The activity listens on the EventBus from view setup until onDestroy and reloads groups when a
 * group-icon change arrives.
 */
package com.solveren.weilian.plugins.im.ui.activity.gchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.im.control.impl.IGroupAction;
import com.solveren.weilian.plugins.im.control.presenter.GroupPresenter;
import com.solveren.weilian.plugins.im.models.GroupVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.ui.adapter.GroupAdapter;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends IMActivity implements IGroupAction {

    private boolean inited = false;
    private GroupPresenter groupHelper;
    private PullRefreshLayout pullRefreshLayout;
    private ListView listview;
    private View emptyLayout;
    private TitleHeaderBar titleBar;
    private GroupAdapter adapter;

    /**
     * Defaults to 5, which is also the default used for the "gchat" extra; only 6 switches to
     * discussion mode.
     */
    private int gchatType = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group);

        getWindow().setBackgroundDrawable(null);
        groupHelper = new GroupPresenter(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data loads only on the first resume; later resumes ask the presenter to validateView
        // instead.
        if (!inited) {
            initial();
            inited = true;
        } else {
            if (groupHelper != null) {
                groupHelper.validateView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (groupHelper != null) {
            groupHelper.destory();
        }
        // Pairs with the register call in initLayout; missing it would leave this activity
        // subscribed after destruction.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    private void initView() {
        initLayout();
        initEvents();
    }

    private void initLayout() {
        EventBus.getDefault().register(this);
        titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        listview = (ListView) findViewById(R.id.im_group_listview);
        emptyLayout = findViewById(R.id.im_group_listview_empty);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.im_group_swiperefresh_Layout);
    }

    private void initEvents() {
        pullRefreshLayout.setOnRefreshListener(refreshListener);
        listview.setOnItemClickListener(itemClickListener);
    }

    private void initial() {
        // Example: an intent with gchat=6 gives the title "临时讨论组", and a non-persistent room when
        // an item is tapped.
        gchatType = getIntent().getIntExtra("gchat", 5);
        if (gchatType == 6) {
            titleBar.setTitleText("临时讨论组");
        } else {
            titleBar.setTitleText("群聊");
        }

        pullRefreshLayout.setTargetAbsListView(listview);

        // data
        List<GroupVO> templist = new ArrayList<GroupVO>();
        // Seeds the adapter with a copy of any groups the presenter already holds before
        // loadGroups is called.
        templist.addAll(groupHelper.getDatasource());
        adapter = new GroupAdapter(this, templist, gchatType);
        listview.setAdapter(adapter);

        if (groupHelper != null) {
            // The type is set before loadGroups, so the presenter has the mode when loading.
            groupHelper.setGchatType(gchatType);
            groupHelper.loadGroups();
        }
    }

    @Override
    public void updateGroupList(List<GroupVO> data, boolean checkEmpty) {
        List<GroupVO> templist = new ArrayList<GroupVO>();
        // Refills from the presenter's datasource rather than the data argument; the empty view is
        // toggled only when checkEmpty is true.
        templist.addAll(groupHelper.getDatasource());
        adapter.setDataSource(templist);

        if (checkEmpty) {
            toggleListViewVisible();
        }
    }

    @Override
    public void refreshEnd() {
        // Stops the spinner 2000 ms later, including right away after an offline pull.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshLayout.setRefreshing(false);
            }
        }, 2000l);
    }

    private void toggleListViewVisible() {
        // An empty presenter list swaps the ListView for the empty layout, and a non-empty one
        // swaps them back.
        if (groupHelper.getDatasource().size() == 0) {
            listview.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Offline pulls skip the request and only schedule the spinner to stop.
            if (NetworkUtils.isNetworkAvailable(GroupActivity.this)) {
                if (groupHelper != null) {
                    groupHelper.refreshGroup(true);
                }
            } else {
                refreshEnd();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<GroupVO> templist = adapter.getList();
            if (templist != null) {
                GroupVO item = templist.get(position);
                go2ChatActivity(item);
            }
        }
    };

    private void go2ChatActivity(GroupVO data) {
        Intent t = new Intent();
        t.setClass(this, IMChatActivity.class);
        t.putExtra("userJid", data.roomJid);
        t.putExtra("userNamae", data.name);
        // Discussion mode opens the room as non-persistent; the picker then finishes, so back does
        // not return here.
        if (gchatType == 6) {
            t.putExtra("isPersistent", false);
        } else {
            t.putExtra("isPersistent", true);
        }
        startActivity(t);
        finish();
    }

    /**
     * Runs on the main thread. Only ACTION_IM_GROUPICON_CHANGE with a network available triggers a
     * refresh; other statuses, and events received while offline, are dropped.
     */
    public void onEventMainThread(IMAPPEvents.operateActivityEvent event) {
        if (event != null) {
            int status = event.getStatus();
            if (status == IMAPPEvents.operateActivityEvent.ACTION_IM_GROUPICON_CHANGE) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (groupHelper != null) {
                        groupHelper.refreshGroup(true);
                    }
                }
            }
        }
    }
}
