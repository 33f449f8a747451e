package com.solveren.weilian.demo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.plugins.im.control.impl.IContactsAction;
import com.solveren.weilian.plugins.im.control.presenter.ContactsPresenter;
import com.solveren.weilian.plugins.im.models.FixedVO;
import com.solveren.weilian.plugins.im.models.FriendVO;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallOutActivity;
import com.solveren.weilian.plugins.im.ui.activity.contactor.ContactorDetailActivity;
import com.solveren.weilian.plugins.im.ui.activity.contactor.FilterFriendActvity;
import com.solveren.weilian.plugins.im.ui.adapter.ContactFixedAdapter;
import com.solveren.weilian.plugins.im.ui.adapter.ContactFriendAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 * 头部为常用功能(新的朋友/组织架构/群组/讨论组), 下面是按拼音排序的好友列表
 */
public class IMContactsFragment extends BaseFragment implements IContactsAction {

    private PullRefreshLayout pullRefreshLayout;
    private AppListView friendListView;
    private LinearLayout fixedLayout;
    private LinearLayout gotoLoginLl;
    private View contactsBody;

    private ContactFixedAdapter fixedAdapter;
    private ContactFriendAdapter friendAdapter;

    private ContactsPresenter helper;// 通讯录数据处理类

    // 保证好友数据只初始化一次
    private boolean inited = false;

    @Override
    protected int getContentViewLayoutID() {
        // The view is inflated in the overridden onCreateView below, not from this id.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new ContactsPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset for each new view so that onResume fills the fresh adapters and fixed rows again.
        inited = false;
        View view = inflater.inflate(R.layout.demo_view_im_contacts_fragment, null);
        View headerView = inflater.inflate(R.layout.demo_view_im_contacts_header, null);

        gotoLoginLl = (LinearLayout) view.findViewById(R.id.gotoLoginLl);
        ImageView gotoLoginBt = (ImageView) view.findViewById(R.id.gotoLoginBt);
        gotoLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        contactsBody = view.findViewById(R.id.im_contacts_body);

        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.im_contacts_refresh_layout);
        friendListView = (AppListView) view.findViewById(R.id.im_contacts_listview);
        // List positions include this header row, which the item click handler subtracts.
        friendListView.addHeaderView(headerView);
        pullRefreshLayout.setTargetAbsListView(friendListView);

        // 搜索好友
        TextView searchTv = (TextView) headerView.findViewById(R.id.im_contacts_search_tv);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FilterFriendActvity.class));
            }
        });

        // 常用功能
        fixedLayout = (LinearLayout) headerView.findViewById(R.id.im_contacts_fixed_layout);
        // Starts empty. The rows come from refreshFixedSource, which runs on the first resume
        // while logged in.
        fixedAdapter = new ContactFixedAdapter(getActivity(), new ArrayList<FixedVO>());

        // 好友列表, 先显示缓存
        List<FriendVO> friends = new ArrayList<FriendVO>();
        if (helper != null) {
            helper.getInitCacheFriendData();
            // The cached friends are copied into a new list, so the adapter does not share the
            // presenter's list.
            friends.addAll(helper.getFriendDataSource());
        }
        friendAdapter = new ContactFriendAdapter(getActivity(), friends);
        friendAdapter.setAdapterItemClickListener(new ContactFriendAdapter.AdapterItemClickListener() {
            @Override
            public void onItemClick(FriendVO entity, int type) {
                if (type == ContactFriendAdapter.CLICK_TYPE_MSG) {
                    go2ChatActivity(entity);
                } else if (type == ContactFriendAdapter.CLICK_TYPE_TEL) {
                    makeVoiceCall(entity);
                }
            }
        });
        friendListView.setAdapter(friendAdapter);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions count the header row, so it is subtracted. Taps outside the friend
                // rows give an out-of-range index and are ignored.
                int index = position - friendListView.getHeaderViewsCount();
                if (index < 0 || index >= friendAdapter.getCount()) {
                    return;
                }
                FriendVO friend = (FriendVO) friendAdapter.getItem(index);
                Intent t = new Intent(getActivity(), ContactorDetailActivity.class);
                t.putExtra("userJid", friend.userJid);
                t.putExtra("isFriend", true);
                t.putExtra("showPosition", false);
                startActivity(t);
            }
        });

        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When logged out no sync runs, so the spinner is stopped at once.
                if (helper != null && WeiLian.isLogin()) {
                    helper.syncFrined();
                    helper.getNewRequest();
                } else {
                    refreshEnd();
                }
            }
        });
        pullRefreshLayout.setOnHorizonalTouchEventListener(new PullRefreshLayout.OnHorizonalTouchEventListener() {
            @Override
            public void onHorizonalTouchEvent() {
                // Horizontal touches are reported through onChildFragmentEventListener, but only
                // when one is set.
                if (onChildFragmentEventListener != null) {
                    onChildFragmentEventListener.onCancelDispatchTouchEvent();
                }
            }
        });
        friendListView.setOnHorizonalTouchEventListener(new AppListView.OnHorizonalTouchEventListener() {
            @Override
            public void onHorizonalTouchEvent() {
                if (onChildFragmentEventListener != null) {
                    onChildFragmentEventListener.onCancelDispatchTouchEvent();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (WeiLian.isLogin()) {
            gotoLoginLl.setVisibility(View.GONE);
            contactsBody.setVisibility(View.VISIBLE);
            // The first resume after the view is built loads everything. Later resumes only call
            // validateView.
            if (!inited) {
                inited = true;
                refreshFixedSource();
                if (helper != null) {
                    // 本地好友, 员工身份(决定是否显示组织架构), 新的好友请求数
                    helper.loadLocalFriendData();
                    helper.checkEmployee();
                    helper.getNewRequest();
                }
            } else if (helper != null) {
                helper.validateView();
            }
        } else {
            // When logged out only the login prompt shows, and inited is left as it is.
            gotoLoginLl.setVisibility(View.VISIBLE);
            contactsBody.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (helper != null) {
            helper.destory();
        }
        super.onDestroy();
    }

    private void go2ChatActivity(FriendVO friend) {
        Intent intent = new Intent(getActivity(), IMChatActivity.class);
        intent.putExtra("userJid", friend.userJid);
        // The remark name is preferred; an empty remark falls back to the friend's name.
        intent.putExtra("userNamae", !TextUtils.isEmpty(friend.remarkName) ? friend.remarkName : friend.name);
        startActivity(intent);
    }

    private void makeVoiceCall(FriendVO friend) {
        Intent voiceIntent = new Intent(getActivity(), CCPCallOutActivity.class);
        voiceIntent.putExtra("VoIPInput", friend.voipAccount);
        voiceIntent.putExtra("mode", "voip_talk");
        voiceIntent.putExtra("userjid", friend.userJid);
        voiceIntent.putExtra("account", friend.name);
        startActivity(voiceIntent);
    }

    /**
     * 常用功能的行, 点击打开对应界面
     */
    private void buildFixedViews() {
        // Rows are rebuilt from scratch on every call, so repeated calls do not stack duplicate
        // rows.
        fixedLayout.removeAllViews();
        for (int i = 0; i < fixedAdapter.getCount(); i++) {
            final FixedVO item = (FixedVO) fixedAdapter.getItem(i);
            // Each row is a fresh view from the adapter; the adapter serves only as a row factory
            // here.
            View row = fixedAdapter.getView(i, null, fixedLayout);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent t = new Intent();
                    // Opens the screen named by pageClass within this app's package and passes
                    // params under the gchat key.
                    t.setClassName(getActivity().getPackageName(), item.pageClass);
                    t.putExtra("gchat", item.params);
                    startActivity(t);
                }
            });
            fixedLayout.addView(row);
        }
    }

    @Override
    public void setFiexedNewsRequest(int size) {
        // Does nothing before the fixed rows are loaded. Any positive size only sets the flag; the
        // count itself is not shown.
        List<FixedVO> list = fixedAdapter.getList();
        if (list != null && list.size() > 0) {
            // 第一项为新的朋友
            list.get(0).hasNew = size > 0;
            fixedAdapter.setDataSource(list);
            buildFixedViews();
        }
    }

    @Override
    public void updateFriendList(List<FriendVO> data) {
        // Lists that arrive after logout are dropped. The data is copied, so the adapter does not
        // share the caller's list.
        if (WeiLian.isLogin()) {
            friendAdapter.setDataSource(new ArrayList<FriendVO>(data));
        }
    }

    @Override
    public void refreshFixedSource() {
        // Skipped once the fragment is detached from its Activity.
        if (helper != null && getActivity() != null) {
            fixedAdapter.setDataSource(helper.initFixedData());
            buildFixedViews();
        }
    }

    @Override
    public void refreshEnd() {
        // Does nothing before the view is created.
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshing(false);
        }
    }
}
