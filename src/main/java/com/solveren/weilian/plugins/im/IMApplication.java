/*
 * Connects the app to the IM SDK and turns SDK callbacks into EventBus events and local cleanup.
 * init stores the Application, and initConfig then builds an SEIMSdkConfig from AppConfig server
 * settings and the logged-in user's notification preferences. It starts the SDK, registers
 * connection, message, discussion, roster and subscription listeners, and sets up Universal Image
 * Loader. The listeners read the static application field, so init must run before any callback
 * fires. Friend-request records are read and written through FriendRequestManager, keyed by the
 * other user's JID and the SDK's loginUserName property as owner.
 */
package com.solveren.weilian.plugins.im;

import android.app.Application;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.SEIMSdkConfig;
import com.solveren.im.cache.memory.RoomInfoMemoryCache;
import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMMUCUser;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMPushMessage;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.im.enumm.ConnectionStatus;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.plugins.im.control.FriendRequestManager;
import com.solveren.weilian.plugins.im.control.GroupManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;
import com.solveren.weilian.plugins.im.models.event.IMConnectionStatusEvent;
import com.solveren.weilian.plugins.im.models.event.IMMessageEvent;
import com.solveren.weilian.plugins.im.models.event.IMPushMessageEvent;
import com.solveren.weilian.plugins.im.models.event.IMRosterEvent;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.utils.PushEventUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class IMApplication {
    /**
     * Set by init and cleared by destroy, so getInstance returns null before init and after
     * destroy; listeners and friend-request helpers read it through getInstance at callback time.
     */
    private static Application application;
    /**
     * 聊天记录的数据库
     */
    public static String IM_DATABASENAME = "im_weilian_db";
    public static String CHOOSE_CONTACOTOR_CACHE_KEY = "choose_contactor_cache_key";
    public static String ORGSTRUCTURE_DEPARTMENT_CACHE = "orgstructure_department_cache";
    /**
     * SDK 未处理的消息的Category： 事件
     */
    public static final int SDK_UNHANDLE_MESSAGE_TYPE_EVENT = 3;
    /**
     * SDK 未处理的消息的Category： 评论
     */
    public static final int SDK_UNHANDLE_MESSAGE_TYPE_COMMENTS = 4;

    /**
     * 创建群组
     */
    public static final int ACTIVITY_GCHAT_CREATE_GROUP = 5;

    /**
     * 创建讨论组
     */
    public static final int ACTIVITY_GCHAT_CREATE_DISCUSS = 6;

    /**
     * 新增群成员
     */
    public static final int ACTIVITY_GCHAT_INVITE_GROUP_MEMBER = 7;

    /**
     * 新增讨论组成员
     */
    public static final int ACTIVITY_GCHAT_INVITE_DISCUSS_MEMBER = 8;

    /**
     * 转发消息
     */
    public static final int ACTIVITY_GCHAT_FORWARDMSG = 9;

    /**
     * 转发消息
     */
    public static final int ACTIVITY_GCHAT_FORWARD_SOCIAL = 10;

    /**
     * 好友分享聊天
     */
    public static final int ACTIVITY_GCHAT_FRIENDS_SHARE = 11;

    /**
     * Starts non-empty, so getClassPackageName returns this value unless the field has been
     * emptied.
     */
    private static String classPackageName = "com.solveren.weilian";
    /**
     * Bit flags that track a reconnect: 0x01 is the reset value, 0x02 marks a disconnect and 0x04
     * a connect. Example: 1, then disconnect gives 3, then connect gives 7, and 7 & 0x06 == 0x06
     * triggers a group sync and a reset to 1. A first connect with no earlier disconnect gives 5,
     * and 5 & 0x06 == 4, so no sync happens.
     */
    public static int reConnectStatus = 1;

    private IMApplication() {
    }

    public static Application getInstance() {
        return application;
    }

    /**
     * The Application is stored before initConfig because the config, the SDK init and every
     * listener read the static field.
     */
    public void init(Application app) {
        application = app;
        initConfig();
    }

    /**
     * Only drops the Application reference; the listeners registered in initConfig stay in place,
     * and their getInstance and application reads now yield null.
     */
    public void destroy() {
        application = null;
    }

    /**
     * Order matters: the config is filled first, then SEIMSdk.init consumes it, and only after
     * that are listeners attached to SEIMSdk.getInstance() and the image loader set up.
     */
    private void initConfig() {
        //SDK参数配置
        SEIMSdkConfig sdkConfig = new SEIMSdkConfig(application);
        sdkConfig.setServerIp(AppConfig.getOpenfireService());
        // The port is applied only when configured; otherwise the SDK keeps its own default. A
        // non-numeric value makes Integer.parseInt throw NumberFormatException and aborts
        // initConfig.
        String openfirePort = AppConfig.getOpenfirePort();
        if (!TextUtils.isEmpty(openfirePort)) {
            sdkConfig.setServerPort(Integer.parseInt(openfirePort));
        }
        sdkConfig.setServerHostName(AppConfig.getOpenfireDomain());
        sdkConfig.setServerCommandHandlerAddress(AppConfig.getOpenfirePluginAddress());

        //SDK内部用户密码做MD5加密
        sdkConfig.setEncryptByMD5ForPwd(true);

        //消息提示配置
        if (WeiLian.isLogin()) {
            // Preferences are stored per user by appending a suffix to the userId, so each account
            // keeps its own ring and vibrate switches; without a login none of these setters run.
            String userId = WeiLian.getProperty("userId");
            String Slientvalue = WeiLian.getProperty(userId + "presh_key_ring");
            String Vibravalue = WeiLian.getProperty(userId + "presh_key_vibera");

            // Counts how many of the two switches are explicitly off; only when both are off are
            // notifications disabled entirely.
            int disableCount = 0;

            // An empty value means the user never chose, so it is treated as on. Any non-empty
            // value other than "true" (case-insensitive) counts as off. Example: ring "false" and
            // vibrate empty gives silent, vibrate on, notifications on, and disableCount 1.
            if (TextUtils.isEmpty(Slientvalue)) {
                sdkConfig.setMessageNotifyOn(true);
                sdkConfig.setSlientNotify(false);
            } else {
                if ("true".equalsIgnoreCase(Slientvalue)) {
                    sdkConfig.setMessageNotifyOn(true);//是否展示Notification
                    sdkConfig.setSlientNotify(false);//是否无提示音
                } else {
                    disableCount++;
                    sdkConfig.setSlientNotify(true);//是否无提示音
                }
            }

            if (TextUtils.isEmpty(Vibravalue)) {
                sdkConfig.setMessageNotifyOn(true);//是否展示Notification
                sdkConfig.setVibraNotify(true);//是否开启震动
            } else {
                if ("true".equalsIgnoreCase(Vibravalue)) {
                    sdkConfig.setMessageNotifyOn(true);//是否展示Notification
                    sdkConfig.setVibraNotify(true);//是否开启震动
                } else {
                    disableCount++;
                    sdkConfig.setVibraNotify(false);//是否开启震动
                }
            }

            // Example: ring "FALSE" and vibrate "no" both count as off, disableCount reaches 2,
            // and the SDK shows no notification at all.
            if (disableCount == 2) {
                sdkConfig.setMessageNotifyOn(false);//是否展示Notification

            }
        }

        sdkConfig.setNotifyRingResid(R.raw.notify_ring);
        sdkConfig.setNotifyIconResid(R.drawable.app_icon_huanbao);

        sdkConfig.setFilterNotifications(1);
        sdkConfig.setAutoReceiverFile(true);
        sdkConfig.setAutoJoinDiscussion(false);

        //取消过滤好友会话消息
        sdkConfig.setFilterFriendSessionMessageEnable(false);

        //取消自动缓存订阅信息到内存中
        sdkConfig.setAutoCacheSubscriptionInfo(false);

        //设置 SDK 未处理消息（推送）的通知
        sdkConfig.setUnHandleMessageCategory(new int[]{SDK_UNHANDLE_MESSAGE_TYPE_EVENT, SDK_UNHANDLE_MESSAGE_TYPE_COMMENTS});

        sdkConfig.setSyncJoinedRoomsListAfterLogin(true);
        sdkConfig.setIdentity("mobilephone");

        // Must come before the setXxxListener calls, which all go through SEIMSdk.getInstance().
        SEIMSdk.init(application, sdkConfig);

        //连接状态回调
        SEIMSdk.getInstance().setConnectionStatusListener(new SEIMSdk.SEIMConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                Log4j.info("~~~~ connectionStatus=" + connectionStatus.getMessage());
                // Every status change is posted to subscribers first, whatever the reconnect
                // bookkeeping below decides.
                EventBus.getDefault().post(new IMConnectionStatusEvent(connectionStatus));
                // A disconnect is detected by substring match on the status message, not by value,
                // so any status whose message contains "disconnected" sets the 0x02 flag.
                if (connectionStatus.getMessage().contains("disconnected")) {
                    IMApplication.reConnectStatus = IMApplication.reConnectStatus | 0x02;
                } else if (connectionStatus.getValue() == ConnectionStatus.CONNECTED.getValue()) {
                    IMApplication.reConnectStatus = IMApplication.reConnectStatus | 0x04;
                }

                // The sync needs both a prior disconnect and a later connect, and the current
                // status must itself be CONNECTED, so a disconnect alone never triggers it.
                if ((IMApplication.reConnectStatus & 0x06) == 0x06 && connectionStatus.getValue() == ConnectionStatus.CONNECTED.getValue()) {
                    //刷新会话界面入口的群聊相关信息
                    GroupManager.getInstance().syncGroups(5);

                    //重连之后后，标志位重新初始化新赋值
                    IMApplication.reConnectStatus = 0x01;
                }
            }
        });

        //消息回调
        SEIMSdk.getInstance().setSEIMMessageListener(new SEIMSdk.SEIMMessageListener() {
            @Override
            public void messageNotify(SEIMSdk.SEIMMessageListener.MessageResponse messageResponse) {
                //消息类型 正常消息、语音或视频消息、其他消息、社交消息
                int messageType = messageResponse.messageType;
                // The payload is passed on untouched inside IMMessageEvent; its concrete type
                // depends on messageType.
                Object obj = messageResponse.object;
                //正常消息
                if (messageType == SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_CHAT) {
                    //刷新群聊消息
                    if (messageResponse.chatType == SEIMSdk.SEIMMessageListener.TYPE_CHAT_DISCUSSION) {
                        EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_MESSAGE_GROUPCHAAT, obj));
                    }
                    //刷新聊天消息
                    else if (messageResponse.chatType == SEIMSdk.SEIMMessageListener.TYPE_CHAT_FRIENDS) {
                        EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_MESSAGE_CHAAT, obj));
                    }
                }
                //语音或视频消息
                else if (messageType == SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_AV) {
                    //刷新语音或视频消息
                    EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_MESSAGE_AV, obj));
                }
                //其他消息
                else if (messageType == SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_FILETRANSFER) {

                    //文件传输等
                    if (obj != null) {
                        // In this branch the payload is cast to SEIMFileTransferInfo; a null
                        // payload is skipped.
                        SEIMFileTransferInfo fileTransferInfo = (SEIMFileTransferInfo) obj;

                        // An incoming offer is auto-accepted by swapping the recipient to the
                        // sender, marking it accept and sending it back. Accept and download
                        // updates go to the UI, and any other status is ignored.
                        if (SEIMFileTransferInfo.Status.ask == fileTransferInfo.status) {
                            //接收文件
                            fileTransferInfo.to = fileTransferInfo.from;
                            fileTransferInfo.status = SEIMFileTransferInfo.Status.accept;
                            SEIMSdk.getInstance().sendFileTransferMessage(fileTransferInfo);
                        } else if (SEIMFileTransferInfo.Status.accept == fileTransferInfo.status) {
                            EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_MESSAGE_FILE_TRANSFER, obj));
                        } else if (SEIMFileTransferInfo.Status.download == fileTransferInfo.status) {
                            EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_MESSAGE_FILE_TRANSFER, obj));
                        }
                    }
                }
                //社交消息
                else if (SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_PUSH == messageType) {
                    Log4j.debug("social message change");
                    // Type 3 records an unread event with the sender's avatar. Type 4 increments
                    // the unread comment count and stores the commenter's avatar. Every non-null
                    // push message, of any type, is then re-posted as an IMPushMessageEvent.
                    SEIMPushMessage message = (SEIMPushMessage) messageResponse.object;
                    if (null != message) {
                        if (message.type == SDK_UNHANDLE_MESSAGE_TYPE_EVENT) {
                            //讨论区事件消息
                            PushEventUtil.addUnReadEvent(application, message.userAvatar);
                        } else if (message.type == SDK_UNHANDLE_MESSAGE_TYPE_COMMENTS) {
                            //评论消息
                            PushEventUtil.increaseUnReadCommentsCount(application);
                            PushEventUtil.saveCommentsUserAvatar(application, message.userAvatar);
                        }

                        IMPushMessageEvent pushMessage = IMPushMessageEvent.cloneFromSEIMPushMessage(message);
                        EventBus.getDefault().post(pushMessage);
                    }
                }
            }
        });

        //讨论组回调
        SEIMSdk.getInstance().setSEIMDiscussionListener(new SEIMSdk.SEIMDiscussionListener() {
            @Override
            public void response(final int type, final Object object) {
                // The discussion callback dispatches on integer type codes 1 to 7; each branch
                // casts object to the matching SEIMMUCUser payload class.
                if (1 == type) {
                    //被邀请加入讨论组
                    SEIMMUCUser.SEIMInvite invite = (SEIMMUCUser.SEIMInvite) object;
                    if (invite != null) {
                        // The invite's from field is passed as the discussion to join; the UI is
                        // told only after the join callback returns, with the callback's own
                        // object rather than the invite.
                        SEIMSdk.getInstance().joinDiscussion(invite.from, new SEIMSdk.SEIMOperationCallback() {
                            @Override
                            public void response(int type, Object object) {
                                //刷新被邀请加入讨论组接口
                                EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_DISCUSSION_INVITE, object));
                            }
                        });
                    }
                }
                //群聊或讨论组中被拒绝消息
                else if (2 == type) {
                    EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_DISCUSSION_DECLINE, object));
                }
                //群聊或讨论组(创建者身份)被解散的消息
                else if (3 == type) {

                    //先删除缓存
                    SEIMMUCUser.SEIMDestroy dest = (SEIMMUCUser.SEIMDestroy) object;
                    // Local room data is wiped only when the destroy notice names a room; the
                    // destroy event is posted even if the payload is null or empty.
                    if (null != dest && !TextUtils.isEmpty(dest.from)) {
                        clearRoomDataCache(dest.from);
                    }

                    //刷新我的讨论组、群聊列表
                    EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_DISCUSSION_DESTROY, object));
                }
                //群聊或讨论组新成员加入的消息
                else if (4 == type) {
                    //刷新聊天页面群聊成员
                    EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_DISCUSSION_MEMBER_JOIN, object));
                }
                //群聊或讨论组成员离开的消息
                else if (5 == type) {
                    //刷新群聊或讨论组记录
                    SEIMMUCUser.SEIMLeave leave = (SEIMMUCUser.SEIMLeave) object;
                    if (null != leave) {
                        // The login name is expanded to a full JID so it can be compared with
                        // leaveUserJid. If the current user is the one leaving, all local data for
                        // the room is cleared; otherwise the remaining group is told of the
                        // departure with status 7.
                        String userName = SEIMSdk.getInstance().getProperty("loginUserName");
                        userName = SEIMSdkHelper.getFullJid(userName);

                        if (!TextUtils.isEmpty(leave.leaveUserJid) && leave.leaveUserJid.equals(userName)) {
                            clearRoomDataCache(leave.roomId);
                        } else {
                            sendMemberChangeMessage(leave.leaveUserJid, leave.roomId, 7);
                        }
                    }
                    // Posted for every leave callback, even when the payload is null.
                    EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.MessageType.EVENT_DISCUSSION_MEMBER_LEAVE, object));
                }
                //群聊通告(群名称改名，头像改变等)
                else if (7 == type) {
                    SEIMMUCUser.SEIMRoomTips tips = (SEIMMUCUser.SEIMRoomTips) object;
                    if (null != tips) {
                        Log4j.debug("~~~~roomTips.roomId=" + tips.roomId + ", fromUserJid=" + tips.fromUserJid + ", desc=" + tips.desc);
                        //更新系统通知
                        if (!TextUtils.isEmpty(tips.roomId)) {
                            // Builds a local system message from the room tip (cmType 10,
                            // cmDirection 0) and stores it with saveMessageToDB; room name and
                            // persistence are copied only if RoomInfoMemoryCache already holds the
                            // room.
                            SEIMMessage messageSys = new SEIMMessage();
                            messageSys.cmJid = tips.roomId;
                            messageSys.cmUserJid = tips.fromUserJid;
                            messageSys.cmBody = tips.desc;
                            messageSys.cmDirection = 0;
                            messageSys.cmType = 10;
                            SEIMRoomInfo roomInfo = RoomInfoMemoryCache.getInstance().get(tips.roomId);
                            if (roomInfo != null) {
                                messageSys.friendNickName = roomInfo.roomName;
                                messageSys.roomName = roomInfo.roomName;
                                messageSys.isPersistent = roomInfo.isPersistent;
                            }

                            SEIMSdk.getInstance().saveMessageToDB(messageSys);
                        }
                    }
                }
                //群聊状态变化，刷新群信息
                else if (6 == type) {
                    // Any room status change triggers a fresh fetch of that room's info through
                    // GroupManager.
                    SEIMMUCUser.SEIMStatus status = (SEIMMUCUser.SEIMStatus) object;
                    if (null != status) {
                        String roomJid = status.roomId;
                        getRefreshGroupInfo(roomJid);
                    }
                }
            }
        });

        //联系人列表变动回调
        SEIMSdk.getInstance().setRosterListener(new SEIMSdk.SEIMRosterListener() {
            @Override
            public void presenceChanged() {
                EventBus.getDefault().post(new IMRosterEvent(IMRosterEvent.RosterEventType.TYPE_PRESENCE_CHANGE));
            }

            @Override
            public void onChanged(SEIMSdk.SEIMRosterListener.ActionCode action, Collection<String> collection) {
                // A DELETE action removes the conversation and the stored friend request for each
                // JID under the current owner; every action, including DELETE, is then posted as
                // TYPE_ENTRIES_CURD.
                if (action == SEIMSdk.SEIMRosterListener.ActionCode.DELETE) {
                    String owner = SEIMSdk.getInstance().getProperty("loginUserName");
                    for (String userJid : collection) {
                        //主动删除联系人后，清除与其相关的会话记录
                        SEIMSdk.getInstance().deleteMessageByUserJid(userJid);
                        //主动删除联系人后，清除本地的与该联系人相关的请求记录
                        FriendRequestManager.getInstance().deleteRequest(getInstance(), userJid, owner);
                    }
                }
                //通知
                EventBus.getDefault().post(new IMRosterEvent(IMRosterEvent.RosterEventType.TYPE_ENTRIES_CURD, action, collection));
            }
        });
        //相互订阅处理相关回调，如接受好友请求，被邀请人同意好友请求等消息
        SEIMSdk.getInstance().setSubscriptionListener(new SEIMSdk.SEIMSubscriptionListener() {
            @Override
            public void response(SEIMMessage message) {
                String owner = SEIMSdk.getInstance().getProperty("loginUserName");
                // inviteType 0 is an incoming subscribe request, 2 a refused friend request and 1
                // an accepted one; other values are ignored.
                if (message.inviteType == 0) {//接收订阅请求消息
                    handlerSubscribeMessage(message);
                } else if (message.inviteType == 2) {
                    //拒绝好友请求
                    String userJid = message.cmJid;
                    // A refusal removes the request record, the conversation and the roster entry,
                    // so the contact returns to the not-added state.
                    FriendRequestManager.getInstance().deleteRequest(getInstance(), userJid, owner);
                    //被拒绝，邀请列表界面状态回退到未添加
                    SEIMSdk.getInstance().deleteMessageByUserJid(userJid);//删除聊天会话
                    SEIMSdk.getInstance().removeRosterUser(userJid, null);//删除联系人
                } else if (message.inviteType == 1) {
                    //该方法处理 被邀请方回调相应信息
                    //改变状态 已添加好友
                    String userJid = message.cmJid;
                    handlerSubscribedMessage(userJid);
                }
            }
        });

        //设置MainActivity ChatActivity
        SEIMSdk.getInstance().setMainActivity(MainActivity.class.getName());
        SEIMSdk.getInstance().setChatActivity(IMChatActivity.class.getName());

        initImageLoader();
    }

    private void getRefreshGroupInfo(String roomJid) {
        GroupManager.getInstance().getRefreshGroupInfo(roomJid);
    }

    /**
     * Clears, for one room JID, the unread count, notifications, the discussion itself, its
     * messages and its member list, in that order.
     */
    private void clearRoomDataCache(String roomJid) {
        SEIMSdk.getInstance().setMessageStatusRead(roomJid, 32);//清除未读数
        SEIMSdk.getInstance().cleanNotificationByUserJid(roomJid, 32);//清除通知
        SEIMSdk.getInstance().deleteDiscussionByRoomId(roomJid);//清除discuss
        SEIMSdk.getInstance().deleteMessageByUserJid(roomJid);//清除message
        SEIMSdk.getInstance().clearDiscussionMembers(roomJid);//清除discuss member
    }

    /**
     * Nothing is sent unless both the leaving user and the room are known.
     */
    private void sendMemberChangeMessage(String uid, String roomid, int status) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(roomid)) {
            GroupManager.getInstance().sendMemberLeaveMessage(roomid, uid, status);
        }
    }

    /**
     * 处理订阅回复的消息
     *
     * @param userJid
     */
    private void handlerSubscribedMessage(String userJid) {
        // Only the first stored request for this JID and owner is checked. If it is still INIT it
        // is moved on through updateRequestFriendState; handlerSubscribedMessageInviter then runs
        // for any found record.
        if (!TextUtils.isEmpty(userJid)) {
            String owner = SEIMSdk.getInstance().getProperty("loginUserName");
            List<FriendRequestVO> list = FriendRequestManager.getInstance().findRecordByUserJid(getInstance(), userJid, owner);
            if (list != null && list.size() > 0) {
                FriendRequestVO fvo = list.get(0);
                if (fvo.getAcceptStatus() == FriendRequestVO.ReqStatus.INIT.getValue()) {
                    //被邀请方，对方同意接受订阅
                    handlerSubscribedMessageInvitee(userJid, owner);
                }
                //邀请方，对方接受订阅
                handlerSubscribedMessageInviter();
            }
        }
    }

    /**
     * 被邀请方，对方同意接受订阅
     *
     * @param userJid
     * @param owner
     */
    private void handlerSubscribedMessageInvitee(String userJid, String owner) {
        FriendRequestManager.getInstance().updateRequestFriendState(getInstance(), userJid, owner);
    }

    /**
     * 邀请方，对方接受订阅
     */
    private void handlerSubscribedMessageInviter() {

    }

    /**
     * 处理消息： 同意好友申请，被邀请方
     */
    private void handlerSubscribeMessage(SEIMMessage message) {
        // If an earlier request with this user is already ACCEPT, the subscribe is treated as the
        // other half of a mutual add and accepted right away. Otherwise it is stored as a new
        // incoming request.
        String userJid = message.cmJid;
        String owner = SEIMSdk.getInstance().getProperty("loginUserName");
        //如果之前发送过好友请求，且之前状态为接受。那么这个也是在相互同意的前提下发送的。
        List<FriendRequestVO> list = FriendRequestManager.getInstance().findRecordByUserJid(getInstance(), userJid, owner);
        if (list != null && list.size() > 0) {
            FriendRequestVO fvo = list.get(0);
            if (fvo.getAcceptStatus() == FriendRequestVO.ReqStatus.ACCEPT.getValue()) {
                //邀请方认为对方在接受自己订阅的请求
                handlerSubscribeMessageInvitee(fvo, owner);
                return;
            }
        }

        //自己作为被邀请方
        handlerSubscribeMessageInviter(message);
    }

    /**
     * 邀请方处理回复邀请的消息
     *
     * @param message
     */
    private void handlerSubscribeMessageInviter(final SEIMMessage message) {
        // Building and saving the record runs on a new thread, so the database insert does not
        // block the SDK callback; a null message starts no thread.
        Log4j.debug("接收方-------------subscribe");
        if (message != null) {
            //对方发来的好友请求
            Thread tempThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //发送邀请方邀请信息
                    FriendRequestVO item = new FriendRequestVO();
                    formatFriendRequest(message, item);
                    saveFriendRequest(item);
                }
            });

            tempThread.start();
        }
    }

    /**
     * 被邀请方处理回复邀请的消息
     *
     * @param fvo
     * @param owner
     */
    private void handlerSubscribeMessageInvitee(FriendRequestVO fvo, String owner) {
        Log4j.debug("发送方-------------subscribe");
        // Accepts by the stored record's id, using the record's own userJid rather than the
        // incoming message's cmJid.
        long id = fvo.getId();
        FriendRequestManager.getInstance().accept(getInstance(), id, owner, fvo.getUserJid(), false);
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
        // Default images show while loading and for an empty URI, and a separate image shows on
        // failure; results are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.im_skin_icon_imageload_default)
                .showImageOnFail(R.drawable.im_skin_icon_imageload_failed)
                .showImageOnLoading(R.drawable.im_skin_icon_imageload_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The disk cache lives under Constants.DEFAULT_SAVE_IMAGE_PATH, with file names hashed by
        // Md5FileNameGenerator.
        File cacheDir = new File(Constants.DEFAULT_SAVE_IMAGE_PATH);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024) // 50 MiB
                .diskCacheFileCount(200) // 缓存的文件数量
                .diskCache(new UnlimitedDiskCache(cacheDir)) // 自定义缓存路径
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(options)
                .build();

        // Called last in initConfig, so ImageLoader is usable only after init has run.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Fills a friend-request record from a subscribe message. The display name falls back to the
     * user part of the JID when no nickname was sent. The receive time is the local epoch-millis
     * string, and the record starts unread, showable and in IGNORE state.
     */
    private void formatFriendRequest(SEIMMessage message, FriendRequestVO item) {
        item.setUserJid(message.cmJid);
        item.setDescription(message.inviteExtra);
        String nickname = message.friendNickName;
        if (TextUtils.isEmpty(nickname)) {
            item.setName(SEIMSdkHelper.getUserNameByJid(message.cmJid));
        } else {
            item.setName(nickname);
        }
        item.setReaded(false);
        String owner = SEIMSdk.getInstance().getProperty("loginUserName");
        item.setShowable(true);
        item.setReceivetime("" + System.currentTimeMillis());
        item.setSendtime(message.inviteTimeStamp);
        item.setOwner(owner);
        item.setAcceptStatus(FriendRequestVO.ReqStatus.IGNORE.getValue());
        item.setIconUrl(message.avatarUrl);
    }

    /**
     * Uses the static application rather than getInstance; both refer to the same field.
     */
    private void saveFriendRequest(FriendRequestVO item) {
        FriendRequestManager.getInstance().insertOrUpdateRequest(application, item, true);
    }

    /**
     * Static, so one map of ContactorVO by string key is shared process-wide for the class's
     * lifetime.
     */
    public static HashMap<String, ContactorVO> contactorsDetailCacheMap = new HashMap<String, ContactorVO>();

    /**
     * The package name is computed lazily from the Application only when the field is empty; that
     * path needs init to have run, or getInstance returns null and the call throws.
     */
    public static String getClassPackageName() {
        if (TextUtils.isEmpty(classPackageName)) {
            classPackageName = IMApplication.getInstance().getPackageName();
        }
        return classPackageName;
    }


}
