/*
 * Wraps the IM SDK singleton for chat work: one method builds and sends a group invite message,
 * and two query session message lists asynchronously. Query results go either to EventBus as a
 * load event tagged with the caller's load type, or to a listener the caller supplies. The class
 * holds no state beyond its lazily created singleton.
 */
package com.solveren.weilian.plugins.im.control;

import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 描述：聊天管理
 */
public class ChatManager {

    private static ChatManager instance;

    /**
     * Double-checked lazy creation: the outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building one.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 描述：发送邀请（群）消息
     */
    public void sendInviteMessage(String roomJid, String roomName, String content, int type, boolean isPersistent) {
        // With an empty room JID the method returns silently: nothing is sent and no event is
        // posted.
        if (TextUtils.isEmpty(roomJid)) {
            return;
        }

        // An empty room name is only logged, and the message is still sent with that empty value.
        if (TextUtils.isEmpty(roomName)) {
            Log4j.debug("类：ChatManager 方法：sendInviteMessage 参数：" + roomJid + "昵称为空");
        }

        SEIMMessage message = new SEIMMessage();
        message.to = roomJid;
        message.cmBody = content;
        message.cmType = type;
        // The nickname field is filled with the room JID, not the room name.
        message.friendNickName = roomJid;
        message.roomName = roomName;
        message.isPersistent = isPersistent;
        SEIMSdk.getInstance().sendMessage(message);
    }

    /**
     * 描述：加载全部群消息、单聊消息
     */
    public void loadMessage(final String loadtype) {
        SEIMSdk imSDK = SEIMSdk.getInstance();
        int catogry;
        // Only the exact string "group" selects category 32, and any other value selects 24. A
        // null load type throws NullPointerException here.
        if (loadtype.equals("group")) {
            catogry = 32;
        } else {
            catogry = 24;
        }
        imSDK.querySessionMessageList(catogry, new SEIMSdk.SEIMOperationCallback() {
            @Override
            public void response(int type, Object object) {
                // A null result returns without posting, so subscribers get no event at all. A
                // non-null but empty list posts STATUS_FAIL instead.
                if (object == null) {
                    return;
                }
                List<SEIMMessage> list = (List<SEIMMessage>) object;
                if (list != null && list.size() > 0) {
                    // The load type is echoed in the event so subscribers can tell which query
                    // this answer belongs to.
                    EventBus.getDefault().post(new IMAPPEvents.loadMessageEvent(IMAPPEvents.loadMessageEvent.STATUS_SUCCESS, list, loadtype));
                } else {
                    EventBus.getDefault().post(new IMAPPEvents.loadMessageEvent(IMAPPEvents.loadMessageEvent.STATUS_FAIL, null, loadtype));
                }
            }
        });
    }

    /**
     * 描述：加载消息最近
     */
    public void loadRecentMessage(final IloadMessageListener listener) {
        SEIMSdk imSDK = SEIMSdk.getInstance();
        // The category is fixed, and results go to the given listener rather than to EventBus.
        int catogry = 40;
        imSDK.querySessionMessageList(catogry, new SEIMSdk.SEIMOperationCallback() {
            @Override
            public void response(int type, Object object) {
                // On a null result the listener is never called, so callers must not wait on it.
                // An empty list calls loadResult(false, null).
                if (object == null) {
                    return;
                }
                List<SEIMMessage> list = (List<SEIMMessage>) object;
                if (list != null && list.size() > 0) {
                    listener.loadResult(true, list);
                } else {
                    listener.loadResult(false, null);
                }
            }
        });
    }

    public interface IloadMessageListener {
        /**
         * 描述：加载消息返回
         */
        void loadResult(boolean success, List<SEIMMessage> list);
    }
}
