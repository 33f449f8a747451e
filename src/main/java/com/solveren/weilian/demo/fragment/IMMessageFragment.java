/*
 * Shows the session list of the logged-in user. The list is fed by a MessagePresenter created in
 * onCreate, and onCreate also registers the fragment with EventBus. onCreateView wires the
 * pull-to-refresh layout and the list, fills the adapter from the presenter's cached sessions, and
 * chooses between the list, the empty view and the status banners. onResume starts the first load
 * once per login. A tap opens IMChatActivity with extras chosen by session category, a long press
 * confirms and then deletes a session, and onDestroy releases the presenter and unregisters from
 * EventBus.
 */
package com.solveren.weilian.demo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.sd.core.common.LruCacheManager;
import com.synelix.sdk.ECDevice;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMMUCUser;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.demo.widget.SearchMenueCustom;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IMessageAction;
import com.solveren.weilian.plugins.im.control.presenter.MessagePresenter;
import com.solveren.weilian.plugins.im.models.SessionMessageVO;
import com.solveren.weilian.plugins.im.models.event.IMMessageEvent;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.ui.activity.IMSearchMsgActivity;
import com.solveren.weilian.plugins.im.ui.activity.gchat.AddGroupActivity;
import com.solveren.weilian.plugins.im.ui.activity.gchat.ChooseMemberActivity;
import com.solveren.weilian.plugins.im.ui.adapter.SessionListAdapter;
import com.solveren.weilian.plugins.im.widgets.AppDialog;
import com.solveren.weilian.plugins.im.widgets.StretchScrollView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 *
 */
public class IMMessageFragment extends BaseFragment implements IMessageAction {

    /**
     * Returns null, and getContentViewLayoutID returns 0; the view of this fragment is inflated by
     * its own onCreateView override instead.
     */
    @Override
    protected String getPageClassName() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    /**
     * The three visibility hooks do nothing here; loading is driven by onResume instead.
     */
    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    protected void onFragmentVisible() {

    }

    @Override
    protected void onFragmentInvisible() {

    }

    private PullRefreshLayout pullRefreshLayout;
    private AppListView sessionListView;
    private SessionListAdapter sessionMsgListAdapter;
    /**
     * Shown in place of imMessageListviewBody when the presenter holds no sessions;
     * checkEmtpyDataStatus toggles the two.
     */
    private StretchScrollView emptyView;
    /**
     * Full-size notices, used instead of list headers while the session list is empty: one for no
     * network, one for the IM SDK not being initialized.
     */
    private LinearLayout imConversationNetworkUnavaliableLayout;
    private LinearLayout imConversationCcpUnavaliableLayout;
    /**
     * List header banners used when sessions exist: headerView for no network, ccpCheckHeadView
     * for the IM SDK not being initialized; showNetworkUnavaliableView attaches at most one.
     */
    private View headerView;
    private View ccpCheckHeadView;
    private View imMessageListviewBody;
    /**
     * Login prompt: visible while logged out, hidden in onCreateView and onResume once WeiLian
     * reports a login.
     */
    private LinearLayout gotoLoginLl;

    /**
     * Reset in onCreateView and on logout, so the next onResume with a login calls personalMsg
     * again.
     */
    private boolean inited = false; // 保证消息数据只初始化一次

    /**
     * Both hold the popup from the latest showPopupWindow call and are replaced on every call.
     */
    private PopupWindow popupWindow;

    private LinearLayout layout;

    /**
     * Passed to every presenter load and query in this class; nothing here reassigns it.
     */
    private String loadtype = "personal";// 会话加载类型

    private MessagePresenter helper;// 会话消息处理类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the view exists, so onCreateView can read cached sessions from it.
        helper = new MessagePresenter(this);
        // Enables onEventMainThread delivery; onDestroy undoes it.
        EventBus.getDefault().register(this);//注册
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view restarts the one-time load, so the freshly built list gets filled on the next
        // logged-in onResume.
        inited = false;
        View view = inflater.inflate(R.layout.im_fragment_message, null);

        headerView = inflater.inflate(R.layout.im_view_session_listview_header_item, null);
        ccpCheckHeadView = inflater.inflate(R.layout.im_view_session_listview_header_item_ccp_check, null);

        // Keeps the soft keyboard hidden for the host activity's window.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        gotoLoginLl = (LinearLayout) view.findViewById(R.id.gotoLoginLl);

        // Empty listeners make both header views clickable without any action.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ccpCheckHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        pullRefreshLayout = (PullRefreshLayout) view
                .findViewById(R.id.im_message_swiperefresh_Layout);
        sessionListView = (AppListView) view
                .findViewById(R.id.im_message_listview);
        // Attached here and removed again after the listeners are set; showNetworkUnavaliableView
        // re-adds a banner header only when it is needed.
        sessionListView.addHeaderView(headerView);
        emptyView = (StretchScrollView) view
                .findViewById(R.id.im_message_listview_empty);
        pullRefreshLayout.setTargetAbsListView(sessionListView);

        // CCP断开连接或网络不可用
        imConversationNetworkUnavaliableLayout = (LinearLayout) view
                .findViewById(R.id.im_conversation_network_unavaliable_layout);
        imConversationCcpUnavaliableLayout = (LinearLayout) view
                .findViewById(R.id.im_conversation_ccp_unavaliable_layout);
        imMessageListviewBody = (LinearLayout) view
                .findViewById(R.id.im_message_listview_body);

        final ImageView gotoLoginBt = (ImageView) view.findViewById(R.id.gotoLoginBt);
        gotoLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens LoginActivity; after the return, onResume hides the prompt once a login is
                // reported.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        // The adapter gets a new list holding the presenter's current sessions, or an empty list
        // when there is no presenter.
        List<SessionMessageVO> templist = new ArrayList<>();
        if (helper != null) {
            templist.addAll(helper.getSessionMessages(loadtype));
        }

        sessionMsgListAdapter = new SessionListAdapter(getActivity(), templist);
        sessionListView.setAdapter(sessionMsgListAdapter);

        // 注册刷新监听事件
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // 从本地数据库读取最新会话数据
                // 初始化数据
                if (helper != null) {
                    // Reloads sessions for loadtype; the spinner stops after a fixed 2000 ms
                    // delay, independent of this call.
                    helper.loadSessionMsgData(loadtype);
                }
                pullRefreshLayout.postDelayed(new Runnable() {
                    public void run() {
                        pullRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        pullRefreshLayout
                .setOnHorizonalTouchEventListener(new PullRefreshLayout.OnHorizonalTouchEventListener() {
                    @Override
                    public void onHorizonalTouchEvent() {
                        // 只有当TopFragment层级管理器有值时才通知取消事件拦截
                        if (IMMessageFragment.this.onChildFragmentEventListener != null) {
                            IMMessageFragment.this.onChildFragmentEventListener
                                    .onCancelDispatchTouchEvent();
                        }
                    }
                });

        sessionListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        // ListView positions count header rows, so the header count is subtracted;
                        // with one header, position 3 maps to session index 2.
                        final int index = (sessionListView.getHeaderViewsCount() > 0) ? (position - sessionListView
                                .getHeaderViewsCount()) : position;
                        final SessionMessageVO pressedSessionVO = sessionMsgListAdapter
                                .getSessionMsgList().get(index);
                        AppDialog appDialog = new AppDialog(getActivity());
                        appDialog.setOnItemClickListener(new AppDialog.OnItemClickListener() {
                            @Override
                            public void itemClick(int clickindex) {
                                // Only choice 1 deletes; any other index leaves the session in
                                // place.
                                if (clickindex == 1) {// 是

                                    SessionMessageVO sessionMessageVO = pressedSessionVO;

                                    // Category 16 sessions are deleted by user JID and category
                                    // and then reloaded; every other category goes through
                                    // sessionDelete, keyed by cmJid.
                                    if (sessionMessageVO.cmCategory == 16) {
                                        if (helper != null) {
                                            helper.deleteMessageByUserJidAndCategory(
                                                    sessionMessageVO.cmUserJid, 16);
                                            helper.loadSessionMsgData(loadtype);
                                        }
                                    } else {

                                        sessionDelete(sessionMessageVO.cmJid);
                                    }
                                }
                            }
                        });
                        appDialog.show("确定删除该条消息?");
                        return true;
                    }
                });

        sessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                final int index = (sessionListView.getHeaderViewsCount() > 0) ? (position - sessionListView
                        .getHeaderViewsCount()) : position;

                SessionMessageVO sessionMessageVO = sessionMsgListAdapter
                        .getSessionMsgList().get(index);

                // cmCategory picks both the read-marking call and the intent extras: category 16
                // and the fallback both pass a nickname or a name looked up from the JID, while 32
                // passes the room name and isPersistent.
                if (sessionMessageVO.cmCategory == 16) {
                    // Only status 1 triggers clearing the notification, marking as read,
                    // broadcasting the unread-count refresh and reloading; other statuses go
                    // straight to the chat.
                    if (sessionMessageVO.cmStatus == 1) {
                        if (helper != null) {
                            helper.cleanNotificationByUserJid(sessionMessageVO.cmJid, 16);
                            helper.setMessageStatusRead(sessionMessageVO.cmJid, 16);
                        }

                        EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_MESSAGE_REFRESH_UNREAD_MSG_ACCOUNT, null));

                        // 从本地数据库读取最新会话数据
                        // 初始化数据
                        if (helper != null) {
                            helper.loadSessionMsgData(loadtype);
                        }
                    }

                    Intent t = new Intent(getActivity(), IMChatActivity.class);
                    t.putExtra("userJid", sessionMessageVO.cmJid);

                    // friendNickName wins when it is non-empty; otherwise the name comes from
                    // SEIMSdkHelper by JID.
                    String userName = !TextUtils.isEmpty(sessionMessageVO.friendNickName) ? sessionMessageVO.friendNickName : SEIMSdkHelper.getUserNameByJid(sessionMessageVO.cmJid);

                    // All three branches use the key "userNamae", so any reader of this extra has
                    // to use that exact spelling.
                    t.putExtra("userNamae", userName);
                    startActivity(t);
                } else if (sessionMessageVO.cmCategory == 32) {// 群组

                    // 设置已读
                    SEIMSdk.getInstance().setMessageStatusRead(sessionMessageVO.cmJid, 32);

                    Intent t = new Intent(getActivity(), IMChatActivity.class);
                    t.putExtra("userJid", sessionMessageVO.cmJid);// 群组id
                    t.putExtra("userNamae", sessionMessageVO.roomName);// 群组名称
                    t.putExtra("isPersistent", sessionMessageVO.isPersistent);
                    startActivity(t);
                } else {

                    // 设置已读
                    SEIMSdk.getInstance().setMessageStatusRead(sessionMessageVO.cmJid, 8);

                    Intent t = new Intent(getActivity(), IMChatActivity.class);
                    t.putExtra("userJid", sessionMessageVO.cmJid);
                    t.putExtra("userNamae",
                            !TextUtils.isEmpty(sessionMessageVO.friendNickName) ? sessionMessageVO.friendNickName : SEIMSdkHelper.getUserNameByJid(sessionMessageVO.cmJid));
                    startActivity(t);
                }
            }
        });
        sessionListView
                .setOnHorizonalTouchEventListener(new AppListView.OnHorizonalTouchEventListener() {
                    @Override
                    public void onHorizonalTouchEvent() {
                        // 只有当TopFragment层级管理器有值时才通知取消事件拦截
                        if (IMMessageFragment.this.onChildFragmentEventListener != null) {
                            IMMessageFragment.this.onChildFragmentEventListener
                                    .onCancelDispatchTouchEvent();
                        }
                    }
                });

        // 初始化菜单
        setHasOptionsMenu(true);

        // 移除网络提示头部
        sessionListView.removeHeaderView(headerView);

        // 加载缓存会话数据
        if (helper != null) {
            // Loads the cached sessions into the presenter, then reads them back to pick the
            // visible layout and to fill the adapter.
            helper.getInitCacheMessageData(loadtype);
            List<SessionMessageVO> tlist = new ArrayList<>();
            if (helper != null) {
                tlist.addAll(helper.getSessionMessages(loadtype));
            }
            // checkEmtpyDataStatus bases its decision on the presenter's sessions, so the result
            // follows what getInitCacheMessageData stored.
            checkEmtpyDataStatus(tlist);
            sessionMsgListAdapter.setNoticeList(tlist);
        }

        // 已登录则隐藏登录入口
        if (WeiLian.isLogin()) {
            gotoLoginLl.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 已登录则加载消息
        if (WeiLian.isLogin()) {
            gotoLoginLl.setVisibility(View.GONE);

            // 首次进入时初始化消息数据
            if (!inited) {
                // 初始化消息数据
                if (helper != null) {
                    // On the first logged-in resume this starts the personal message load; later
                    // resumes do nothing until inited is reset.
                    helper.personalMsg();
                }

                inited = true;
            } else {
                if (helper != null) {
                }
            }
        } else {
            // Logged out: only the login prompt stays visible, and clearing inited makes the next
            // logged-in resume load again.
            gotoLoginLl.setVisibility(View.VISIBLE);
            imMessageListviewBody.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            inited = false;
        }
    }

    @Override
    public void onDestroy() {
        if (helper != null) {
            helper.destory();
        }

        EventBus.getDefault().unregister(this);//反注册

        super.onDestroy();
    }

    // 删除会话
    private void sessionDelete(String cmJid) {
        // Deletes the session's messages, then marks it read and clears its notification under
        // category 32 for a room JID, or 8 otherwise, and reloads so the list drops it. Without a
        // presenter nothing happens.
        if (helper != null) {

            helper.deleteMessageByUserJid(cmJid);
            String targetJid = cmJid;
            if (SEIMSdkHelper.isRoomJid(cmJid)) {
                helper.setMessageStatusRead(targetJid, 32);
                helper.cleanNotificationByUserJid(targetJid, 32);
            } else {
                helper.setMessageStatusRead(targetJid, 8);
                helper.cleanNotificationByUserJid(targetJid, 8);
            }

            // 从本地数据库读取最新会话数据
            helper.loadSessionMsgData(loadtype);
        }
    }

    @Override
    public void updateMessageList(List<SessionMessageVO> data, boolean checkEmpty) {
        // Updates that arrive while logged out are dropped, leaving the logged-out layout set by
        // onResume.
        if (WeiLian.isLogin()) {
            if (checkEmpty) {
                checkEmtpyDataStatus(data);
            }

            // The adapter always gets a fresh list; it stays empty when there is no presenter.
            List<SessionMessageVO> templist = new ArrayList<>();
            if (helper != null) {
                templist.addAll(data);
            }

            sessionMsgListAdapter.setNoticeList(templist);
        }
    }

    /**
     * Group session updates are ignored by this fragment.
     */
    @Override
    public void updateGroupMessageList(List<SessionMessageVO> data, boolean checkEmpty) {

    }

    /**
     * 检查数据是否为空并跳转到空或列表界面
     */
    private void checkEmtpyDataStatus(List<SessionMessageVO> data) {
        // Emptiness is judged from the presenter's current sessions rather than from the data
        // argument. The empty case shows emptyView with its search entry; otherwise the list body
        // shows with the list's search entry. The banner state is then recomputed.
        if (helper != null) {
            if (helper.getSessionMessages(loadtype).size() == 0) { // 数据为空则显示空页面

                imMessageListviewBody.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // Any type other than "list" selects the empty layout's search IDs.
                initSearchMenu(emptyView, "empy");
            } else {
                imMessageListviewBody.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                initSearchMenu(imMessageListviewBody, "list");
            }

            showNetworkUnavaliableView();
        }
    }

    /**
     * CCP断开连接或网络不可用
     */
    @Override
    public void showNetworkUnavaliableView() {
        // With sessions, both list headers are removed and re-added below as needed; with none,
        // both full-size notices are hidden first. Example: network down, 3 sessions, no header
        // attached, so headerView gets added.
        if (helper != null) {
            if (helper.getSessionMessages(loadtype).size() > 0) {
                sessionListView.removeHeaderView(headerView);
                sessionListView.removeHeaderView(ccpCheckHeadView);
            } else {
                imConversationNetworkUnavaliableLayout.setVisibility(View.GONE);
                imConversationCcpUnavaliableLayout.setVisibility(View.GONE);
            }

            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // 网络可用情况查询IM是否初始化

                boolean isInitialized = ECDevice.isInitialized();

                // With the network up, an uninitialized ECDevice shows the SDK notice when the
                // list is empty, or the ccpCheckHeadView banner otherwise.
                if (!isInitialized) { // IM未初始化
                    if (helper.getSessionMessages(loadtype).size() == 0) {
                        imConversationCcpUnavaliableLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A header is added only when none is attached, so at most one banner
                        // shows at a time.
                        int headViewCount = sessionListView.getHeaderViewsCount();
                        if (headViewCount == 0) {
                            sessionListView.addHeaderView(ccpCheckHeadView);
                        }
                    }
                }
            } else {
                // 网络不可用情况
                if (helper.getSessionMessages(loadtype).size() == 0) {
                    imConversationNetworkUnavaliableLayout.setVisibility(View.VISIBLE);
                } else {
                    int headViewCount = sessionListView.getHeaderViewsCount();
                    if (headViewCount == 0) {
                        sessionListView.addHeaderView(headerView);
                    }
                }
            }
        }
    }

    //==============================================新建群组/讨论组======================================================

    /**
     * 判断是否为魅族手机的方法
     *
     * @return true:魅族手机
     */
    public boolean isFlyme() {
        try {
            // Returns true when Build declares a public hasSmartBar method; getMethod throws when
            // it is absent, which yields false.
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Inflates a fresh popup menu on each call, shows it under parent, and routes its two rows to
     * go2AddGroupActivity after dismissing it.
     */
    public void showPopupWindow(View parent) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) layoutInflater.inflate(R.layout.im_view_popupwindow, null);
        LinearLayout createGroupLayout = (LinearLayout) layout.findViewById(R.id.im_menu_new_group);
        LinearLayout createDiscussionLayout = (LinearLayout) layout.findViewById(R.id.im_menu_new_discussion);
        popupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        popupWindow.showAsDropDown(parent, 0, 0);

        createGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // ACTIVITY_GCHAT_CREATE_GROUP opens new-group creation and
                // ACTIVITY_GCHAT_CREATE_DISCUSS opens new-discussion creation; see
                // go2AddGroupActivity.
                go2AddGroupActivity(IMApplication.ACTIVITY_GCHAT_CREATE_GROUP);
            }
        });

        createDiscussionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                go2AddGroupActivity(IMApplication.ACTIVITY_GCHAT_CREATE_DISCUSS);
            }
        });
    }

    /**
     * 跳转到新建群组,讨论组界面
     *
     * @param gchatType 5为群组; 6为讨论组
     */
    private void go2AddGroupActivity(int gchatType) {
        // Clears the cached contact selection before either screen opens, so no earlier choice
        // carries over.
        LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);

        Intent t = new Intent();

        // Any value other than ACTIVITY_GCHAT_CREATE_GROUP opens member selection with gchatType
        // fixed at ACTIVITY_GCHAT_CREATE_DISCUSS.
        if (gchatType == IMApplication.ACTIVITY_GCHAT_CREATE_GROUP) {
            t.setClass(getActivity(), AddGroupActivity.class);
        } else {
            LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);

            t.setClass(getActivity(), ChooseMemberActivity.class);
            t.putExtra("gchatType", IMApplication.ACTIVITY_GCHAT_CREATE_DISCUSS);
        }
        startActivity(t);
    }

    //===============================================搜索功能=============================================

    /**
     * 搜索菜单
     *
     * @param view
     * @param type list为有数据的列表页面，其他值为没有数据的空页面
     */
    private void initSearchMenu(View view, String type) {
        SearchMenueCustom mSearchMenuCustom;
        TextView mSearch;

        // Uses the list layout's search view IDs for "list", and the empty layout's for any other
        // type.
        if (type.equals("list")) {
            mSearchMenuCustom = (SearchMenueCustom) view.findViewById(R.id.searchMenu);
            mSearch = (TextView) view.findViewById(R.id.searchMenu_search_edit);
        } else {
            mSearchMenuCustom = (SearchMenueCustom) view.findViewById(R.id.SearchMenueCustom);
            mSearch = (TextView) view.findViewById(R.id.SearchMenueCustom_search_edit);
        }
        // The inline search box is hidden and unfocused; the text view opens IMSearchMsgActivity
        // instead.
        mSearchMenuCustom.setVisibility(View.GONE);
        mSearchMenuCustom.getSearchEt().clearFocus();
        mSearch.setVisibility(View.VISIBLE);

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent t = new Intent();
                t.setClass(getActivity(), IMSearchMsgActivity.class);
                // Always searches personal sessions, using a literal here rather than the
                // fragment's loadtype.
                t.putExtra("loadtype", "personal");
                startActivity(t);
            }
        });
    }

    /**
     * EventBus 模式实现
     */
    public void onEventMainThread(IMMessageEvent event) {
        // Only EVENT_DISCUSSION_MEMBER_LEAVE is handled; its object is cast to SEIMLeave, and any
        // other event type is ignored.
        Object object = event.object;
        if (event != null) {
            if (event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_MEMBER_LEAVE) {
                SEIMMUCUser.SEIMLeave leave = (SEIMMUCUser.SEIMLeave) object;
                if (leave != null) {

                    // Read from the SDK's "loginUserName" property. A match goes through
                    // sessionDelete, which marks the session read as category 32 when the JID is a
                    // room JID.
                    String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
                    // Only the logged-in user's own leave deletes the local session. The session
                    // removed is the room's.
                    if (leave.leaveUserJid.equals(loginJid)) {
                        sessionDelete(leave.roomId);
                    }
                }
            }
        }
    }

}
