/*
 * Shows the logged-in user's group and discussion sessions in a pull-to-refresh list, with a login
 * prompt, an empty-state view and banners for missing network or a missing messaging connection.
 * MessagePresenter reads and reloads session data keyed by loadtype, and is given this fragment as
 * its IMessageAction, so fresh data comes back through updateGroupMessageList into
 * SessionListAdapter. Taps open IMChatActivity, and long-presses offer deletion; both first mark
 * messages read and clear notifications, then reload. EventBus is registered for the fragment's
 * whole life so a discussion-leave event by the current user can delete that room's session.
 */
package com.solveren.weilian.demo.fragment;

import android.content.Intent;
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
import com.solveren.weilian.plugins.im.ui.activity.gchat.ChooseMemberActivity;
import com.solveren.weilian.plugins.im.ui.adapter.SessionListAdapter;
import com.solveren.weilian.plugins.im.widgets.AppDialog;
import com.solveren.weilian.plugins.im.widgets.StretchScrollView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组会话消息列表
 */
public class IMGroupMessageFragment extends BaseFragment implements IMessageAction{

    /**
     * 会话列表Adapter
     */
    private SessionListAdapter sessionMsgListAdapter;
    /**
     * 当前页面是否初始化过
     */
    private boolean inited = false;
    /**
     * 会话消息检索辅助类
     */
    private MessagePresenter helper;
    //网络没有连接提醒View
    private LinearLayout imConversationNetworkUnavaliableLayout;
    //云通讯没有连接提醒View
    private LinearLayout imConversationCcpUnavaliableLayout;

    /**
     * 去登陆
     */
    private LinearLayout gotoLoginLl;

    /**
     * 消息显示区域
     */
    private View imMessageListviewBody;
    /**
     * 空背景图片
     */
    private StretchScrollView emptyView;

    /**
     * 消息列表
     */
    private AppListView sessionListView;
    
    
    /**
     * Drives manual reloads; the spinner is stopped after a fixed 2000 ms delay, not when the
     * reload's data arrives.
     */
    private PullRefreshLayout pullRefreshLayout;

    /**
     * Key passed to every presenter call that reads or reloads sessions here, so the list, the
     * empty check and the banner logic all see the same data set.
     */
    private String loadtype = "group";

    private LinearLayout layout;

    private PopupWindow popupWindow;
    
    
    //云通讯没有连接提醒HeaderView
    private View ccpCheckHeadView;
    
    //网络没有连接提醒HeaderView
    private View headerView;

    /**
     * The presenter is created here, before any view exists, so the helper null checks in the view
     * code pass in normal use; the EventBus registration is paired with the unregister in
     * onDestroy, not with the view's lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new MessagePresenter(this);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inited = false;
        // Inflated with a null parent, so the root's layout params come from whatever container
        // the fragment is attached to.
        View view = inflater.inflate(R.layout.im_fragment_message, null);
        
        // Both header views are inflated once per view and reused; showNetworkUnavaliableView adds
        // or removes them as list headers whenever the list has rows.
        headerView = inflater.inflate(R.layout.im_view_session_listview_header_item, null);
        ccpCheckHeadView = inflater.inflate(R.layout.im_view_session_listview_header_item_ccp_check, null);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        gotoLoginLl =(LinearLayout)view.findViewById(R.id.gotoLoginLl);
        
        // The listeners do nothing; they make the header views clickable, so taps on a banner
        // header are consumed by it and do not reach the list's item click handler.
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
        
        pullRefreshLayout = (PullRefreshLayout)view.findViewById(R.id.im_message_swiperefresh_Layout);
        sessionListView = (AppListView) view.findViewById(R.id.im_message_listview);
        // A header is added before setAdapter so ListView wraps the adapter in a header-aware
        // adapter, letting headers be added and removed later; on older platform versions
        // addHeaderView after setAdapter throws.
        sessionListView.addHeaderView(headerView);
	       emptyView = (StretchScrollView) view.findViewById(R.id.im_message_listview_empty);

	       // The pull gesture only starts when this list is scrolled to its top.
	       pullRefreshLayout.setTargetAbsListView(sessionListView);

        imConversationNetworkUnavaliableLayout = (LinearLayout) view.findViewById(R.id.im_conversation_network_unavaliable_layout);
        imConversationCcpUnavaliableLayout = (LinearLayout) view.findViewById(R.id.im_conversation_ccp_unavaliable_layout);
        imMessageListviewBody = (LinearLayout) view.findViewById(R.id.im_message_listview_body);
        ImageView gotoLoginBt = (ImageView)view.findViewById(R.id.gotoLoginBt);
        gotoLoginBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

		});

	       // The adapter gets its own copy of the presenter's current session list, so later
	       // presenter changes reach the screen only through setNoticeList.
	       List<SessionMessageVO> templist = new ArrayList<SessionMessageVO>();
	       if(helper != null) {
	           templist.addAll(helper.getSessionMessages(loadtype));

	       }
	       sessionMsgListAdapter = new SessionListAdapter(getActivity(), templist);
	       sessionListView.setAdapter(sessionMsgListAdapter);
	       pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
	           @Override
	           public void onRefresh() {
	               if(helper != null) {
	                   helper.loadSessionMsgData(loadtype);
	               }
	               pullRefreshLayout.postDelayed(new Runnable() {
	                   @Override
	                   public void run() {
	                       pullRefreshLayout.setRefreshing(false);
	                   }
	               }, 2000);
	           }
	       });
	       // Horizontal swipes inside the refresh layout are reported to the parent's listener
	       // (inherited from BaseFragment) when one is set; the list view below reports its own
	       // swipes the same way.
	       pullRefreshLayout.setOnHorizonalTouchEventListener(new PullRefreshLayout.OnHorizonalTouchEventListener() {
	           @Override
	           public void onHorizonalTouchEvent() {
	               if(onChildFragmentEventListener != null) {
	                   onChildFragmentEventListener.onCancelDispatchTouchEvent();
	               }
	           }
	       });

	       sessionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	           @Override
	           public boolean onItemLongClick (AdapterView <?> adapterView,View view, int i, long l){
	               // List positions count header rows, so they are shifted back to adapter
	               // indexes; with one header, a long-press at position 3 selects session index 2.
	               final int index = sessionListView.getHeaderViewsCount() > 0 ? (i - sessionListView.getHeaderViewsCount()) : i;
	               final SessionMessageVO selectedSession = sessionMsgListAdapter.getSessionMsgList().get(index);
	               AppDialog appDialog = new AppDialog(getActivity());
	               appDialog.setOnItemClickListener(new AppDialog.OnItemClickListener() {

	                   @Override
	                   public void itemClick(int btnType) {
	                       // Only button type 1 deletes; any other value closes the dialog with no
	                       // change.
	                       if (btnType == 1) {
	                           // The session was captured when the dialog opened, so a reload in
	                           // between does not change which session is deleted.
	                           final SessionMessageVO sessionMessageVO = selectedSession;
	                           // Category 16 sessions are deleted by their user JID together with
	                           // the category and then reloaded; every other category goes through
	                           // sessionDelete keyed by cmJid, which also picks 32 or 8 from the
	                           // JID.
	                           if (sessionMessageVO.cmCategory == 16) {
	                               if (helper != null) {
	                                   helper.deleteMessageByUserJidAndCategory(sessionMessageVO.cmUserJid, 16);
	                                   helper.loadSessionMsgData(loadtype);
	                               }
	                           } else {
	                               sessionDelete(sessionMessageVO.cmJid);
	                           }
	                       }
	                   }
	               });
	               appDialog.show("确定删除消息吗?");
	               return true;
	           }

	       });

	       sessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	           @Override
	           public void onItemClick (AdapterView < ?>adapterView, View view,int i, long l){
	               // Same header shift as the long-press handler, so the tapped row maps to the
	               // right adapter entry.
	               i = sessionListView.getHeaderViewsCount() > 0 ? (i - sessionListView.getHeaderViewsCount()) : i;
	               SessionMessageVO sessionMessageVO = sessionMsgListAdapter.getSessionMsgList().get(i);
	               // Three cases: category 16, category 32 (rooms) and everything else, which is
	               // marked read as category 8. For category 16 the read, clean, post and reload
	               // steps run only when cmStatus is 1; the chat opens either way.
	               if (sessionMessageVO.cmCategory == 16) {
	                   // 未读消息设为已读并清除通知
	                   if (sessionMessageVO.cmStatus == 1) {
	                       if (helper != null) {
	                           helper.cleanNotificationByUserJid(sessionMessageVO.cmJid, 16);
	                           helper.setMessageStatusRead(sessionMessageVO.cmJid, 16);
	                       }
	                       // 刷新
	                       EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_MESSAGE_REFRESH_UNREAD_MSG_ACCOUNT, null));
	                       if (helper != null) {
	                           helper.loadSessionMsgData(loadtype);
	                       }
	                   }
	                   Intent intent = new Intent(getActivity(), IMChatActivity.class);
	                   intent.putExtra("userJid", sessionMessageVO.cmJid);
	                   String userNamae = "";
	                   // The chat title falls back to a name derived from the JID when there is no
	                   // nickname.
	                   if (!TextUtils.isEmpty(sessionMessageVO.friendNickName)) {
	                       userNamae = sessionMessageVO.friendNickName;
	                   } else {
	                       userNamae = SEIMSdkHelper.getUserNameByJid(sessionMessageVO.cmJid);
	                   }
	                   intent.putExtra("userNamae", userNamae);
	                   startActivity(intent);
	               } else if (sessionMessageVO.cmCategory == 32) {
	                   // Room sessions are marked read through the SDK directly, not through the
	                   // presenter, and the chat is given the room name and the isPersistent flag.
	                   SEIMSdk.getInstance().setMessageStatusRead(sessionMessageVO.cmJid, 32);
	                   Intent t = new Intent(getActivity(), IMChatActivity.class);
	                   t.putExtra("userJid", sessionMessageVO.cmJid);
	                   t.putExtra("userNamae", sessionMessageVO.roomName);
	                   t.putExtra("isPersistent", sessionMessageVO.isPersistent);
	                   startActivity(t);
	               } else {
	                   SEIMSdk.getInstance().setMessageStatusRead(sessionMessageVO.cmJid, 8);
	                   String userNamaeTemp = "";
	                   if (!TextUtils.isEmpty(sessionMessageVO.friendNickName)) {
	                       userNamaeTemp = sessionMessageVO.friendNickName;
	                   } else {
	                       userNamaeTemp = SEIMSdkHelper.getUserNameByJid(sessionMessageVO.cmJid);
	                   }
	                   Intent intent = new Intent(getActivity(), IMChatActivity.class);
	                   intent.putExtra("userJid", sessionMessageVO.cmJid);
	                   intent.putExtra("userNamae", userNamaeTemp);
	                   startActivity(intent);
	               }
	           }

	       });
	       sessionListView.setOnHorizonalTouchEventListener(new AppListView.OnHorizonalTouchEventListener() {

	           @Override
	           public void onHorizonalTouchEvent() {
	               if(onChildFragmentEventListener != null) {
	                   onChildFragmentEventListener.onCancelDispatchTouchEvent();
	               }
	           } 
	       });
	       setHasOptionsMenu(true);

	       // The header from the setAdapter step is taken off again; banner headers only come back
	       // through showNetworkUnavaliableView.
	       sessionListView.removeHeaderView(headerView);
        // Loads cached session data through the presenter and replaces the adapter contents with a
        // fresh copy of the presenter's list.
        if (helper != null) {
            helper.getInitCacheMessageData(loadtype);
	           List<SessionMessageVO> tlist = new ArrayList<SessionMessageVO>();
	           if(helper != null) {
	               tlist.addAll(helper.getSessionMessages(loadtype));
	           }
	           sessionMsgListAdapter.setNoticeList(tlist);
        }
        if(WeiLian.isLogin()) {
            gotoLoginLl.setVisibility(View.GONE);

        }


        return view;
    }

    /**
     * A logged-in user gets the empty check, which also sets the banners. Without a login, only
     * the login prompt stays visible and both the list body and the empty view are hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(WeiLian.isLogin()) {
            gotoLoginLl.setVisibility(View.GONE);
            if (!inited) {
                if (helper != null) {
                }
                inited = true;
            } else {
                if (helper != null) {
                }
            }
            // 检查是否显示空的背景图片
            checkEmtpyDataStatus();
        } else {
            gotoLoginLl.setVisibility(View.VISIBLE);
            imMessageListviewBody.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter is destroyed before the bus registration is removed; super.onDestroy runs
     * last.
     */
    @Override
    public void onDestroy() {
        if (helper != null) {
            helper.destory();
        }
        // 注销EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    /**
     * Room JIDs use category 32 and all other JIDs category 8. Messages are marked read and
     * notifications cleared first, so no unread badge stays behind, then every message of the JID
     * is deleted and the sessions are reloaded. Nothing happens when there is no presenter.
     */
    private void sessionDelete( String cmJid) {
        // 设置已经读，不显示红点
        if (helper != null) {
            final String targetJid = cmJid;
            if (SEIMSdkHelper.isRoomJid(cmJid)) {
                helper.setMessageStatusRead(targetJid, 32);
                helper.cleanNotificationByUserJid(targetJid, 32);
            } else {
                helper.setMessageStatusRead(targetJid, 8);
                helper.cleanNotificationByUserJid(targetJid, 8);
            }
            helper.deleteMessageByUserJid(cmJid);
            helper.loadSessionMsgData(loadtype);
        }
    }


    @Override
    public void updateMessageList(List<SessionMessageVO> data,
                                  boolean checkEmpty) {

    }

    /**
     * Runs only while logged in. checkEmpty decides whether the empty view and banners are updated
     * first; that check reads the presenter's own list, not data. data is then copied into a new
     * list for the adapter.
     */
    @Override
    public void updateGroupMessageList(List<SessionMessageVO> data,
            boolean checkEmpty){
        if(WeiLian.isLogin()) {
            if(checkEmpty) {
                // 检查是否显示空的背景图片
                checkEmtpyDataStatus();
            }
            List<SessionMessageVO> templist = new ArrayList<SessionMessageVO>();
            if(helper != null) {
                templist.addAll(data);
            }
            sessionMsgListAdapter.setNoticeList(templist);
        }
    }
    
    /**
     * With no sessions the empty view is shown and the search menu inside it is bound; otherwise
     * the list body is shown and its own search menu is bound. Listeners are bound again on every
     * call, and the banners are updated last.
     */
    private void checkEmtpyDataStatus() {
        if(helper != null) {
            if (helper.getSessionMessages(loadtype).size() == 0) {
                imMessageListviewBody.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                this.initSearchMenu(emptyView, "empy");
            } else {
                imMessageListviewBody.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                this.initSearchMenu(imMessageListviewBody, "list");
            }
            showNetworkUnavaliableView();
        } 
    }
    
    /**
     * With sessions, both header banners are first removed and at most one is added back; with
     * none, both full-screen banners are first hidden and at most one is shown. Online with the
     * device initialized shows nothing; online but uninitialized shows the connection banner;
     * offline shows the network banner. The header count check keeps it to one header: with 3
     * sessions while offline, both are removed, the count is 0, and headerView is added.
     */
    @Override
    public void showNetworkUnavaliableView() {
        if(helper != null) {
            if (helper.getSessionMessages(loadtype).size() > 0) {
                
                sessionListView.removeHeaderView(headerView);
                
                sessionListView.removeHeaderView(ccpCheckHeadView);
            } else {
                imConversationNetworkUnavaliableLayout.setVisibility(View.GONE);
                imConversationCcpUnavaliableLayout.setVisibility(View.GONE);
            } 
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                boolean isInitialized = ECDevice.isInitialized();
                if (!isInitialized ){
                    if(helper.getSessionMessages(loadtype).size() == 0) {
                        imConversationCcpUnavaliableLayout.setVisibility(View.VISIBLE);
                    } else {
                        int headViewCount = sessionListView.getHeaderViewsCount();
                        if(headViewCount == 0) {
                            sessionListView.addHeaderView(ccpCheckHeadView);
                        } 
                    }    
                } 
            } else {
                if(helper.getSessionMessages(loadtype).size() == 0) {
                    imConversationNetworkUnavaliableLayout.setVisibility(View.VISIBLE);
                } else {
                    int headViewCount = sessionListView.getHeaderViewsCount();
                    if(headViewCount == 0) {
                        sessionListView.addHeaderView(headerView);
                    }
                }
            } 
        } 
    }
    
    /**
     * ACTIVITY_GCHAT_CREATE_GROUP creates a group directly; any other type first asks for
     * confirmation and starts the chooser with ACTIVITY_GCHAT_CREATE_DISCUSS. The cached contact
     * selection is cleared so no earlier picks carry over.
     */
    private void go2AddGroupActivity(int gchatType) {
        // 清除原来的缓存选人信息
        LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
        if (gchatType == IMApplication.ACTIVITY_GCHAT_CREATE_GROUP) {
             Intent t = new Intent();
             t.setClass(getActivity(), ChooseMemberActivity.class);
             t.putExtra("gchatType", IMApplication.ACTIVITY_GCHAT_CREATE_GROUP);
             startActivity(t);
         } else {
             AppDialog appDialog = new AppDialog(getActivity());
             appDialog.setOnItemClickListener(new AppDialog.OnItemClickListener() {

                 @Override
                 public void itemClick(int btnType) {
                     if (btnType == 1) {
                         // Cleared again when the user confirms, because the dialog may stay open
                         // for some time after the first clear.
                         LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
                         Intent t = new Intent();
                         t.setClass(getActivity(), ChooseMemberActivity.class);
                         t.putExtra("gchatType", IMApplication.ACTIVITY_GCHAT_CREATE_DISCUSS);
                         startActivity(t);
                     }
                 }
             });
             appDialog.showblueBtn("提示", "讨论组为临时性质，成员如果5天内没有留言，讨论组会自动解散。", "确定", "取消");
         }
    }
    
    /**
     * Uses reflection: it returns true only when Build declares a public hasSmartBar method,
     * because getMethod throws when no such method exists and the catch falls through to false.
     */
    public boolean isFlyme() {
        try {
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
        }
        return false;
    }
    
    /**
     * The menu's positions 0 and 1 follow the order of datas. type "list" looks up R.id.searchMenu
     * and any other value looks up R.id.SearchMenueCustom. The editable search field is hidden in
     * favor of a text view that opens IMSearchMsgActivity with loadtype "group".
     */
    private void initSearchMenu (View view, String type) {
        List<String> datas = new ArrayList<String>();
        datas.add("创建群组");
        datas.add("创建讨论组");
        SearchMenueCustom searchMenu;
        if (type.equals("list")) {
            searchMenu = (SearchMenueCustom)view.findViewById(R.id.searchMenu);
        } else {
            searchMenu = (SearchMenueCustom)view.findViewById(R.id.SearchMenueCustom);
        }
        searchMenu.getSearchEt().setVisibility(View.GONE);
        searchMenu.getSearchTv().setVisibility(View.VISIBLE);
        searchMenu.getSearchTv().setText("输入关键字...");
        searchMenu.getSearchEt().clearFocus();
        searchMenu.setActivity(getActivity());
        searchMenu.setMenuDatas(datas);
        searchMenu.setmOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                switch (position) {
                    case 0:
                        // 创建群组
                        go2AddGroupActivity(IMApplication.ACTIVITY_GCHAT_CREATE_GROUP);
                        break;
                    case 1:
                        go2AddGroupActivity(IMApplication.ACTIVITY_GCHAT_CREATE_DISCUSS);
                        break;
                }
            }

        });
        searchMenu.getSearchTv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent t = new Intent();
                t.setClass(getActivity(), IMSearchMsgActivity.class);
                t.putExtra("loadtype", "group");
                startActivity(t);
            }

        });
    }
    
    /**
     * Under EventBus's naming rule, a method called onEventMainThread is delivered on the main
     * thread for each posted IMMessageEvent, so it may touch views and the presenter directly.
     */
    public void onEventMainThread(IMMessageEvent event) {
        Object object = event.object;
        // Only the logged-in user's own leave deletes the session; it is looked up by the room
        // id.
        if(event != null && event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_MEMBER_LEAVE) {
            // For this event type the payload is cast to SEIMLeave; any other payload type would
            // throw here.
            SEIMMUCUser.SEIMLeave leave = (SEIMMUCUser.SEIMLeave)object;
            if(leave != null) {
                String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
                // The leaving member is compared with the SDK's loginUserName property, so leaves
                // by other members do not change the list.
                if(leave.leaveUserJid.equals(loginJid)) {
                    sessionDelete(leave.roomId);
                }
            }
        }
    }

	@Override
	protected String getPageClassName() {
		return null;
	}

	@Override
	protected int getContentViewLayoutID() {
		return 0;
	}

	/**
	 * personalGroupMsg is requested only on the first visible pass and only when logged in.
	 */
	@Override
	protected void onFragmentFirstVisible() {
	        if(WeiLian.isLogin()) {
	        	helper.personalGroupMsg();
	        }
	}

	@Override
	protected void onFragmentVisible() {
		
	}

	@Override
	protected void onFragmentInvisible() {
		
	}
}
