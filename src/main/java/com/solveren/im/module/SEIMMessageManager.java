/*
 * Reads, searches, counts, deletes and updates stored one-to-one and discussion chat messages
 * through a ContentResolver, and refreshes cached vCards from the XMPP server. Each asynchronous
 * request runs on a new worker thread that queries the provider, fills in avatar URLs and room
 * names from VCardMemoryCache and the discussion table, and posts its result to one shared
 * Handler. That Handler passes the result to the callback stored for the request type. The
 * synchronous helpers match rows on the encrypted owner and jid, and parseCursor turns each result
 * row into an SEIMMessage with its encrypted columns decrypted; one instance is shared through
 * getInstance until release clears it.
 */
package com.solveren.im.module;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.cache.memory.RosterMemoryCache;
import com.solveren.im.cache.memory.VCardMemoryCache;
import com.solveren.im.db.ProviderConfig;
import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMMessageCompareAsc;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.im.entry.SEIMUserInfo;
import com.solveren.im.entry.SEIMVCard;
import com.solveren.im.service.SEIMService;
import com.solveren.im.utils.AESUtil;
import com.solveren.im.utils.DateUtil;
import com.solveren.im.utils.SEIMSdkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * 查询消息管理类
 */
public class SEIMMessageManager {
    /**
     * Shared instance, created on the first getInstance call and dropped by release. After
     * release, the next getInstance builds a new one from whatever service it is given.
     */
    private static SEIMMessageManager imMessageManager;

    private SEIMService seIMService;
    /**
     * Taken from the service once at construction and used for every query, delete and update in
     * this class.
     */
    private final ContentResolver mContentResolver;

    /**
     * One stored callback per asynchronous request type. Each new request overwrites the field for
     * its type, and the handler reads the field only when a result arrives, so if two requests of
     * the same type overlap, both results go to the callback stored last.
     */
    private SEIMSdk.SEIMOperationCallback sessionMsgListCallback;
    private SEIMSdk.SEIMOperationCallback queryMsgByKeywordCallback;
    private SEIMSdk.SEIMOperationCallback queryMsgByTypeAndKeywordCallback;
    private SEIMSdk.SEIMOperationCallback syncVCardBeforeQueryMessageCallback;

    private SEIMMessageManager(SEIMService service) {
        this.seIMService = service;
        this.mContentResolver = seIMService.getContentResolver();
    }

    /**
     * The service argument only matters on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static synchronized SEIMMessageManager getInstance(SEIMService service) {
        if (imMessageManager == null) {
            imMessageManager = new SEIMMessageManager(service);
        }
        return imMessageManager;
    }

    /**
     * Only clears the static reference. Worker threads already started still belong to the old
     * instance and post to its handler and callbacks.
     */
    public static synchronized void release() {
        SEIMMessageManager.imMessageManager = null;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this instance. Every callback below therefore runs on that thread, not on the
     * worker threads that post to it.
     */
    private Handler messageManagerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The what codes TYPE_QUERY_SESSION_MESSAGELIST, TYPE_QUERY_MESSAGE_BY_KEYWORD,
                // TYPE_QUERY_MESSAGE_BY_TYPE_AND_KEYWORD and TYPE_SYNC_VCARD_BEFORE_QUERY_SESSION_MESSAGE
                // pair each worker thread with its callback field.
                // A code must match both the obtainMessage in the worker and the response code
                // passed here.
                case SEIMSdk.SEIMOperationCallback.TYPE_QUERY_SESSION_MESSAGELIST:
                    if (sessionMsgListCallback != null) {
                        sessionMsgListCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_QUERY_SESSION_MESSAGELIST, msg.obj);
                    }
                    break;

                case SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_KEYWORD://根据关键字查询聊天消息
                    if (queryMsgByKeywordCallback != null)
                        queryMsgByKeywordCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_KEYWORD, msg.obj);
                    break;

                case SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_TYPE_AND_KEYWORD://根据类型和关键字查询聊天消息
                    if (queryMsgByTypeAndKeywordCallback != null)
                        queryMsgByTypeAndKeywordCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_TYPE_AND_KEYWORD, msg.obj);
                    break;

                case SEIMSdk.SEIMOperationCallback.TYPE_SYNC_VCARD_BEFORE_QUERY_SESSION_MESSAGE:
                    // The cast is unchecked; the sync worker is the only sender of this what code,
                    // and it sets a HashMap keyed by jid, possibly empty.
                    Map<String, VCard> vcardMap = (Map<String, VCard>) msg.obj;

                    // Cache entries are written here on the handler thread before the callback
                    // below runs, so a caller that reads VCardMemoryCache from its callback
                    // already sees the refreshed vCards.
                    if (vcardMap != null && vcardMap.size() > 0) {
                        for (String key : vcardMap.keySet()) {
                            VCard vCard = vcardMap.get(key);
                            VCardMemoryCache.getInstance().put(key, SEIMVCard.convertToSEIMVCard(vCard));
                        }
                    }

                    // The callback gets true whenever the worker's message arrives, even if no
                    // vCard could be loaded and the map is empty. False is sent only from the
                    // unauthenticated branch.
                    if (syncVCardBeforeQueryMessageCallback != null)
                        syncVCardBeforeQueryMessageCallback.response(SEIMSdk.SEIMOperationCallback.TYPE_SYNC_VCARD_BEFORE_QUERY_SESSION_MESSAGE, true);
                    break;
            }
        }
    };

    /**
     * 在获取消息会话列表之前先同步vCard信息
     *
     * @param callback 回调函数
     */
    public void syncVCardBeforeQuerySessionMessage(SEIMSdk.SEIMOperationCallback callback) {//同步vCard
        // Stored before the authentication check so the handler can reach it once the worker posts
        // its result.
        syncVCardBeforeQueryMessageCallback = callback;

        // Without an authenticated session no thread is started, and the callback is answered at
        // once with false, on the caller's thread.
        if (!seIMService.isAuthenticated()) {
            Log4j.debug("~~~ sync vCard  authenticated is false");

            if (callback != null)
                callback.response(SEIMSdk.SEIMOperationCallback.TYPE_SYNC_VCARD_BEFORE_QUERY_SESSION_MESSAGE, false);
        } else {
            // vCard loads block on the network, so they run on a fresh thread; the results reach
            // the cache only through the handler message posted at the end.
            Thread syncVCardThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Message msg = messageManagerHandler.obtainMessage();
                    msg.what = SEIMSdk.SEIMOperationCallback.TYPE_SYNC_VCARD_BEFORE_QUERY_SESSION_MESSAGE;

                    long start = System.currentTimeMillis();
                    // Keyed by jid, so a jid that appears in several sessions is loaded each time
                    // but kept once, and the later load replaces the earlier one.
                    Map<String, VCard> vcardMap = new HashMap<>();

                    // One-to-one sessions take the contact from cmJid. Discussion sessions below
                    // take it from cmUserJid, because their cmJid is the room that
                    // queryDiscussionInfoByRoomId is looked up by.
                    List<SEIMMessage> friendsMessages = doQueryFriendsChatSessionMessageList();
                    for (SEIMMessage message : friendsMessages) {
                        VCard vCard = loadVCard(message.cmJid);

                        if (vCard != null) {
                            Log4j.debug("~~~ sync vCard  jid=" + message.cmJid + "  end ~~");
                            vcardMap.put(message.cmJid, vCard);
                        }
                    }

                    List<SEIMMessage> discussionMessages = doQueryDiscussionChatSessionMessageList();
                    for (SEIMMessage message : discussionMessages) {
                        VCard vCard = loadVCard(message.cmUserJid);

                        if (vCard != null) {
                            Log4j.debug("~~~ sync vCard  jid=" + message.cmUserJid + "  end ~~");
                            vcardMap.put(message.cmUserJid, vCard);
                        }
                    }

                    // The logged count is the number of session rows walked, not the number of
                    // vCards put into the map.
                    long end = System.currentTimeMillis();
                    long duration = DateUtil.duration(start, end, 4);
                    Log4j.debug("~~~ " + (friendsMessages.size() + discussionMessages.size()) + " vCards sync end , cost " + duration + " seconds ");

                    // The map is sent even when it is empty, so the handler still answers the
                    // callback when nothing was loaded.
                    msg.obj = vcardMap;
                    messageManagerHandler.sendMessage(msg);
                }
            });
            syncVCardThread.start();
        }
    }

    /**
     * 加载一个vcard信息
     *
     * @param userJid 用户jid
     * @return 加载到的vCard，失败时为null
     */
    private VCard loadVCard(String userJid) {
        // Returns null for an empty jid, when the service has no XMPP connection, or when the load
        // fails with one of the three caught Smack exceptions; otherwise it returns the filled
        // VCard.
        VCard vCard = null;

        if (!TextUtils.isEmpty(userJid)) {
            Log4j.debug("~~~ sync vCard  userJid=" + userJid + "  begin ~~~");

            vCard = new VCard();
            try {
                // If the connection is null, the method returns null before any network call.
                if (seIMService.getXmppConnection() != null)
                    vCard.load(seIMService.getXmppConnection(), userJid);
                else
                    return null;
            } catch (XMPPException.XMPPErrorException e) {
                // Each caught Smack failure is logged and turns the result into null, so the sync
                // leaves that jid out of the map instead of aborting.
                Log4j.printStackTrace(e);
                vCard = null;
                Log4j.debug("~~~ sync vCard  XMPPErrorException userJid=" + userJid + "  errorInfo=" + e.getLocalizedMessage());
            } catch (SmackException.NoResponseException e) {
                Log4j.printStackTrace(e);
                vCard = null;
                Log4j.debug("~~~ sync vCard  NoResponseException userJid=" + userJid + "  errorInfo=" + e.getLocalizedMessage());
            } catch (SmackException.NotConnectedException e) {
                Log4j.printStackTrace(e);
                vCard = null;
                Log4j.debug("~~~ sync vCard  NotConnectedException userJid=" + userJid + "  errorInfo=" + e.getLocalizedMessage());
            }
        }

        return vCard;
    }

    /**
     * 查询所有未读消息
     *
     * @param category 消息图谱只查询分类为category的会话
     * @return 未读消息的数量
     */
    public int queryAllUnReadMessageCount(int category) {
        int totalUnReadMsgCount = 0;

        // Category 0 counts unread rows in both tables. Any other value counts one-to-one rows
        // whose cm_category is in the parseCategory list, and adds discussion rows only if bit
        // 0x20 is set. For example, 33 (0x21) gives 33 & 32 = 32 and includes them, while 1 gives
        // 0 and does not.
        if (category == 0) {
            totalUnReadMsgCount += doQueryFriendsUnReadMsgCount();
            totalUnReadMsgCount += doQueryDiscussionUnReadMsgCount();
        } else {
            totalUnReadMsgCount += doQueryFriendsUnReadMsgCount(category);

            if ((category & 0x20) == 32) {
                totalUnReadMsgCount += doQueryDiscussionUnReadMsgCount();
            }
        }

        return totalUnReadMsgCount;
    }

    /**
     * 查询所有的好友、讨论组的会话列表
     *
     * @param chatType 查询消息类型（未使用）
     * @param category 消息图谱分类：0-所有消息，32-讨论组分类
     * @param callback 返回的消息列表
     */
    public void querySessionMessageList(final int chatType, final int category, SEIMSdk.SEIMOperationCallback callback) {
        // Returns at once; the whole query runs on a worker thread, and the sorted list reaches
        // the callback through the handler, on the handler's thread.
        this.sessionMsgListCallback = callback;

        Thread querySessionMessageListThread = new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Message msg = messageManagerHandler.obtainMessage();
                msg.what = SEIMSdk.SEIMOperationCallback.TYPE_QUERY_SESSION_MESSAGELIST;
                msg.obj = null;

                List<SEIMMessage> messages = new ArrayList<>();

                List<SEIMMessage> friendsMessages = new ArrayList<>();

                // Category 0 loads every one-to-one session; any other value goes through the
                // category URI with the parseCategory list.
                if (category == 0)
                    friendsMessages.addAll(doQueryFriendsChatSessionMessageList());
                else
                    friendsMessages.addAll(doQueryFriendsChatSessionMessagesByCategory(category));

                Log4j.debug("~~~~~friends querySessionMessageList size=" + friendsMessages.size());

                // The roster is read once before the loop. When filtering is off it stays null and
                // is never consulted.
                List<SEIMUserInfo> entries = null;
                if (SEIMSdk.getConfigInstance().isFilterFriendSessionMessageEnable())
                    entries = RosterMemoryCache.getInstance().getAllContactList();

                // Avatars are set on these same objects whether or not filtering is on, so the
                // messages added in bulk after the loop also carry them.
                for (SEIMMessage friendsMsg : friendsMessages) {
                    if (VCardMemoryCache.getInstance().containsKey(friendsMsg.cmJid)) {
                        SEIMVCard vCard = VCardMemoryCache.getInstance().get(friendsMsg.cmJid);
                        friendsMsg.avatarUrl = vCard.avatarUrl;
                    }

                    // With filtering on and a non-empty roster, a session whose jid isFriend
                    // rejects is left out of the result and its rows are deleted from the
                    // provider, a side effect of this query. With an empty or null roster every
                    // session is kept, so an empty roster never causes deletions.
                    if (SEIMSdk.getConfigInstance().isFilterFriendSessionMessageEnable()) {
                        if (entries != null && entries.size() > 0) {
                            if (isFriend(entries, friendsMsg.cmJid))
                                messages.add(friendsMsg);
                            else {//非好友的会话，直接删除
                                Log4j.debug("~~~~~删除一个非好友的会话消息 cmJid=" + friendsMsg.cmJid);
                                doDeleteFriendsMessageByUserJid(friendsMsg.cmJid);
                            }
                        } else {
                            messages.add(friendsMsg);
                        }
                    }

                    Log4j.debug("~~~~~ SEIMSdk querySessionMessageList friendsMsg cmBody=" + friendsMsg.cmBody);
                }

                // With filtering off the loop above adds nothing, so every one-to-one session is
                // added here in one step. With filtering on this step is skipped, so no session is
                // added twice.
                if (!SEIMSdk.getConfigInstance().isFilterFriendSessionMessageEnable()) {
                    messages.addAll(friendsMessages);
                }

                // Same bit test as queryAllUnReadMessageCount: discussion sessions are loaded for
                // category 0, or for any category with bit 0x20 set, such as 32 or 48.
                boolean queryDiscussionData = (category & 0x20) == 32;

                if ((category == 0) || queryDiscussionData) {
                    List<SEIMMessage> discussionMessages = doQueryDiscussionChatSessionMessageList();

                    Log4j.debug("~~~~~SEIMSdk discussion querySessionMessageList size=" + discussionMessages.size());

                    for (SEIMMessage discussionMessage : discussionMessages) {
                        // A stored room name is kept. Otherwise the name comes from the first
                        // discussion-table row for this room, or from the name SEIMSdkHelper
                        // derives from the room jid when no row exists or the first row is null.
                        if (TextUtils.isEmpty(discussionMessage.roomName)) {
                            List<SEIMRoomInfo> roomInfos = queryDiscussionInfoByRoomId(discussionMessage.cmJid);

                            if (roomInfos.size() > 0) {
                                SEIMRoomInfo roomInfo = roomInfos.get(0);

                                if (roomInfo != null)
                                    discussionMessage.roomName = roomInfo.roomName;
                                else {
                                    discussionMessage.roomName = SEIMSdkHelper.getUserNameByJid(discussionMessage.cmJid);
                                }
                            } else {
                                if (TextUtils.isEmpty(discussionMessage.roomName))
                                    discussionMessage.roomName = SEIMSdkHelper.getUserNameByJid(discussionMessage.cmJid);
                            }
                        }

                        // A discussion avatar is the sender's, looked up by cmUserJid, and is set
                        // only when that jid is already in the cache that the vCard sync fills.
                        if (VCardMemoryCache.getInstance().containsKey(discussionMessage.cmUserJid)) {
                            SEIMVCard vCard = VCardMemoryCache.getInstance().get(discussionMessage.cmUserJid);
                            discussionMessage.avatarUrl = vCard.avatarUrl;
                        }

                        Log4j.debug("~~~~~ SEIMSdk querySessionMessageList roomName=" + discussionMessage.roomName + ", isPersistent=" + discussionMessage.isPersistent);
                    }

                    messages.addAll(discussionMessages);
                }

                // One-to-one and discussion sessions are merged into one list ordered by
                // SEIMMessageCompareAsc before it is posted.
                Collections.sort(messages, new SEIMMessageCompareAsc());//升序排序
                msg.obj = messages;
                messageManagerHandler.sendMessage(msg);
            }
        });

        querySessionMessageListThread.start();
    }

    /**
     * Walks the roster in order and stops at the first match. A jid counts as a friend only if an
     * entry has the same userJid and an entryTypeName of exactly "both"; a matching jid with any
     * other type does not count.
     */
    private boolean isFriend(List<SEIMUserInfo> entries, String userJid) {
        boolean friend = false;

        for (SEIMUserInfo userInfo : entries) {
            // userJid is the receiver of equals, so it must be non-null here; entryTypeName of a
            // matching entry is also dereferenced.
            if (userJid.equals(userInfo.userJid) && userInfo.entryTypeName.equals("both")) {
                friend = true;
                break;
            }
        }

        return friend;
    }

    /**
     * 根据关键字查询聊天消息
     *
     * @param keyword  查询关键字
     * @param callback 查询后的消息列表
     */
    public void queryMessageByKeyword(String keyword, SEIMSdk.SEIMOperationCallback callback) {
        // Both tables are loaded in full for the owner and filtered in memory on the worker
        // thread. The posted list holds one-to-one matches first, then discussion matches,
        // unsorted.
        this.queryMsgByKeywordCallback = callback;

        Thread queryMsgByKeywordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Message msg = messageManagerHandler.obtainMessage();
                msg.what = SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_KEYWORD;
                msg.obj = null;

                List<SEIMMessage> messages = new ArrayList<>();

                List<SEIMMessage> friendsMessages = doQueryFriendsChatMsgByKeyword();

                // Besides filtering, filterMessageByKeyword fills room names, isPersistent and
                // avatars on the rows it keeps.
                List<SEIMMessage> friendsFilterMessages = filterMessageByKeyword(friendsMessages, keyword);//过滤消息列表

                messages.addAll(friendsFilterMessages);

                List<SEIMMessage> discussionMessages = doQueryDiscussionChatMsgByKeyword();
                List<SEIMMessage> discussionFilterMessages = filterMessageByKeyword(discussionMessages, keyword);//过滤消息列表

                messages.addAll(discussionFilterMessages);

                msg.obj = messages;
                messageManagerHandler.sendMessage(msg);
            }
        });

        queryMsgByKeywordThread.start();
    }

    /**
     * 根据类型和关键字查询聊天消息
     *
     * @param callback 查询后的消息列表
     */
    public void queryMessageByTypeAndKeyword(final int type, final String keyword, SEIMSdk.SEIMOperationCallback callback) {
        // Works like queryMessageByKeyword, except that each table is first narrowed in the
        // provider to rows whose cm_category equals type, and only then filtered by keyword.
        this.queryMsgByTypeAndKeywordCallback = callback;

        Thread queryMsgByTypeAndKeywordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Message msg = messageManagerHandler.obtainMessage();
                msg.what = SEIMSdk.SEIMOperationCallback.TYPE_QUERY_MESSAGE_BY_TYPE_AND_KEYWORD;
                msg.obj = null;

                List<SEIMMessage> messages = new ArrayList<>();

                List<SEIMMessage> friendsMessages = doQueryFriendsChatMsgByTypeAndKeyword(type);
                List<SEIMMessage> friendsFilterMessages = filterMessageByKeyword(friendsMessages, keyword);//过滤消息列表

                messages.addAll(friendsFilterMessages);

                List<SEIMMessage> discussionMessages = doQueryDiscussionChatMsgByTypeAndKeyword(type);
                List<SEIMMessage> discussionFilterMessages = filterMessageByKeyword(discussionMessages, keyword);//过滤消息列表

                messages.addAll(discussionFilterMessages);

                msg.obj = messages;
                messageManagerHandler.sendMessage(msg);
            }
        });

        queryMsgByTypeAndKeywordThread.start();
    }

    /**
     * 根据消息Id删除聊天消息记录
     *
     * @return 是否删除成功
     */
    public boolean deleteChatMessageByMessageId(String messageId) {
        return doDeleteFriendsMessageByMessageId(messageId);
    }

    /**
     * 根据消息Id删除讨论组消息记录
     *
     * @return 是否删除成功
     */
    public boolean deleteDiscussionMessageByMessageId(String messageId) {
        return doDeleteDiscussionMessageByMessageId(messageId);
    }

    /**
     * 根据userJid删除所有消息记录
     *
     * @param userJid 用户jid/房间jid
     * @return 是否删除成功
     */
    public boolean deleteMessageByUserJid(String userJid) {
        // Room jids go to the discussion table and all other jids to the one-to-one table. This
        // removes rows, unlike the FromSessionList variants, which only write the remove column.
        if (SEIMSdkHelper.isRoomJid(userJid))
            return doDeleteDiscussionMessageByUserJid(userJid);
        else
            return doDeleteFriendsMessageByUserJid(userJid);
    }

    /**
     * 根据userJid删除所有消息记录
     *
     * @param userJid 用户jid/房间jid
     * @return 是否删除成功
     */
    public boolean deleteMessageByUserJidAndCategory(String userJid, int category) {
        // Routed the same way as deleteMessageByUserJid, but deletes only rows whose cm_category
        // equals category exactly; rows of the same jid in other categories stay.
        if (SEIMSdkHelper.isRoomJid(userJid))
            return doDeleteDiscussionMessageByUserJidAndCategory(userJid, category);
        else
            return doDeleteFriendsMessageByUserJidAndCategory(userJid, category);
    }

    /**
     * 将存储的消息标记为从会话列表中删除，并不会真的删除消息记录
     *
     * @param userJid  用户jid/房间jid
     * @param category 分类：0-所有消息，32-讨论组分类
     * @return 是否删除成功
     */
    public boolean deleteMessageByUserJidAndCategoryFromSessionList(String userJid, int category) {
        // Writes 1 to the remove column of matching rows instead of deleting them; parseCursor
        // exposes that column as SEIMMessage.removed.
        if (SEIMSdkHelper.isRoomJid(userJid))
            return doUpdateDiscussionSessionRemoveStatus(userJid, category, 1);
        else
            return doUpdateFriendsSessionRemoveStatus(userJid, category, 1);
    }

    /**
     * 将被标记为从会话列表中删除的消息重置
     *
     * @param userJid  用户jid/房间jid
     * @param category 分类：0-所有消息，32-讨论组分类
     * @return 是否更新成功
     */
    public boolean resetMessageByUserJidAndCategoryFromSessionList(String userJid, int category) {
        // Writes -2 to the same remove column that the FromSessionList delete sets to 1. Returns
        // true only if at least one row with this jid and exact category was updated.
        if (SEIMSdkHelper.isRoomJid(userJid))
            return doUpdateDiscussionSessionRemoveStatus(userJid, category, -2);
        else
            return doUpdateFriendsSessionRemoveStatus(userJid, category, -2);
    }

    /**
     * 查询好友消息的总未读消息数
     *
     * @return 未读消息数量
     */
    private int doQueryFriendsUnReadMsgCount() {
        // Counts rows rather than summing a column: each one-to-one row of the owner with
        // cm_status '1' adds one, and getCursorCount closes the cursor.
        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI_CONDITION, null,
                "cm_owner = '" + loginUserName() +
                        "' AND cm_status = '1' ",
                null, null);

        return getCursorCount(cursor);
    }

    /**
     * 查询特定分类的好友消息的总未读消息数
     *
     * @param category 消息分类
     * @return 未读消息数量
     */
    private int doQueryFriendsUnReadMsgCount(int category) {
        // The category becomes the IN list produced by SEIMMessage.parseCategory, so which
        // categories are counted depends on that list.
        String condition = SEIMMessage.parseCategory(category);

        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI_CONDITION, null,
                "cm_owner = '" + loginUserName() + "' AND " +
                        "cm_status = '1' AND " +
                        "cm_category in (" + condition + ")",
                null, null);

        return getCursorCount(cursor);

    }

    /**
     * 查询群聊消息的总未读消息数
     *
     * @return 未读消息数量
     */
    private int doQueryDiscussionUnReadMsgCount() {
        // Discussion counts ignore category; queryAllUnReadMessageCount decides whether to add
        // them by the 0x20 bit.
        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI_CONDITION, null,
                "cm_owner = '" + loginUserName() + "' AND " +
                        "cm_status = '1' ",
                null, null);

        return getCursorCount(cursor);
    }

    /**
     * 查询好友消息的会话信息
     *
     * @return 消息列表
     */
    private List<SEIMMessage> doQueryFriendsChatSessionMessageList() {
        // No selection string is passed. The encrypted owner is the only selection argument, and
        // the provider behind CONTENT_URI applies it.
        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI, null, null,
                new String[]{loginUserName()},
                null);

        return parseCursor(cursor);
    }

    /**
     * 根据分类查询好友消息列表
     *
     * @param category 消息分类
     * @return 消息列表
     */
    private List<SEIMMessage> doQueryFriendsChatSessionMessagesByCategory(int category) {
        // Both the encrypted owner and the parseCategory list are passed as selection arguments to
        // the category URI.
        String condition = SEIMMessage.parseCategory(category);

        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI_CATEGORY, null, null,
                new String[]{loginUserName(), condition},
                null);

        return parseCursor(cursor);
    }

    /**
     * 查询群聊消息的会话信息
     *
     * @return 消息列表
     */
    private List<SEIMMessage> doQueryDiscussionChatSessionMessageList() {
        // Same shape as the one-to-one session query, but against the discussion table. The vCard
        // sync also uses it to collect member jids.
        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI, null, null,
                new String[]{loginUserName()},
                null);

        return parseCursor(cursor);
    }

    /**
     * 根据关键字查询好友聊天消息
     */
    private List<SEIMMessage> doQueryFriendsChatMsgByKeyword() {
        // The keyword is not part of the selection, so every row of the owner is returned; the
        // keyword is applied later by filterMessageByKeyword, after parseCursor has decrypted the
        // body.
        String selection = "cm_owner='" + loginUserName() + "'";

        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI_CONDITION, null,
                selection,
                null,
                null);

        return parseCursor(cursor);
    }

    /**
     * 根据关键字查询群聊消息
     */
    private List<SEIMMessage> doQueryDiscussionChatMsgByKeyword() {
        String selection = "cm_owner='" + loginUserName() + "'";

        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI_CONDITION, null,
                selection,
                null,
                null);

        return parseCursor(cursor);
    }

    /**
     * 根据类型和关键字查询好友会话消息
     */
    private List<SEIMMessage> doQueryFriendsChatMsgByTypeAndKeyword(int type) {
        // Narrows by cm_category equal to the given value; the keyword is still applied in memory
        // afterwards.
        String selection = "cm_owner='" + loginUserName() + "'" + " AND " +
                "cm_category=" + type;

        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI_CONDITION, null,
                selection,
                null,
                null);

        return parseCursor(cursor);
    }

    /**
     * 根据类型和关键字查询群会话消息
     */
    private List<SEIMMessage> doQueryDiscussionChatMsgByTypeAndKeyword(int type) {
        String selection = "cm_owner='" + loginUserName() + "'" + " AND " +
                "cm_category=" + type;

        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI_CONDITION, null,
                selection,
                null,
                null);

        return parseCursor(cursor);
    }

    /**
     * 过滤消息
     */
    private List<SEIMMessage> filterMessageByKeyword(List<SEIMMessage> messages, String keyword) {
        // Returns a new list holding the same message objects as the input; they are changed in
        // place with room names, isPersistent and avatars.
        List<SEIMMessage> filterMessages = new ArrayList<>();

        for (SEIMMessage msg : messages) {

            // Plain case-sensitive substring match on the decrypted body; an empty keyword matches
            // every message.
            if (msg.cmBody.contains(keyword)) {
                // Rows are told apart by their jid, not by the table they came from. Room rows
                // take name and isPersistent from the first discussion-table row, falling back to
                // the jid-derived name, and their avatar comes from the sender's cmUserJid.
                if (SEIMSdkHelper.isRoomJid(msg.cmJid)) {
                    List<SEIMRoomInfo> roomInfos = queryDiscussionInfoByRoomId(msg.cmJid);

                    if (roomInfos.size() > 0) {
                        SEIMRoomInfo roomInfo = roomInfos.get(0);

                        if (roomInfo != null) {
                            msg.roomName = roomInfo.roomName;
                            msg.isPersistent = roomInfo.isPersistent;
                        } else {
                            msg.roomName = SEIMSdkHelper.getUserNameByJid(msg.cmJid);
                        }
                    } else {
                        msg.roomName = SEIMSdkHelper.getUserNameByJid(msg.cmJid);
                    }

                    if (VCardMemoryCache.getInstance().containsKey(msg.cmUserJid)) {
                        SEIMVCard vCard = VCardMemoryCache.getInstance().get(msg.cmUserJid);
                        msg.avatarUrl = vCard.avatarUrl;
                    }
                } else {
                    // Non-room rows take the avatar cached for the contact jid, if there is one.
                    if (VCardMemoryCache.getInstance().containsKey(msg.cmJid)) {
                        SEIMVCard vCard = VCardMemoryCache.getInstance().get(msg.cmJid);
                        msg.avatarUrl = vCard.avatarUrl;
                    }
                }

                filterMessages.add(msg);
            }
        }

        return filterMessages;
    }

    /**
     * 根据消息Id删除聊天消息记录
     *
     * @return 是否删除成功
     */
    private boolean doDeleteFriendsMessageByMessageId(String messageId) {
        // The encrypted owner and the raw _id are bound as arguments; the result is true only when
        // at least one row was removed.
        int size = mContentResolver.delete(
                ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI,
                "cm_owner=? AND _id=?",
                new String[]{loginUserName(), messageId});

        return size > 0;
    }

    /**
     * 根据消息Id删除群聊消息记录
     *
     * @return 是否删除成功
     */
    private boolean doDeleteDiscussionMessageByMessageId(String messageId) {
        int size = mContentResolver.delete(
                ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI,
                "cm_owner=? AND _id=?",
                new String[]{loginUserName(), messageId});

        return size > 0;
    }

    /**
     * 根据userJid删除所有消息记录
     *
     * @param userJid 用户jid
     * @return 是否删除成功
     */
    private boolean doDeleteFriendsMessageByUserJid(String userJid) {
        // Removes every one-to-one row of the owner with this contact, whatever its category.
        // querySessionMessageList also calls it when a session fails the friend check.
        int size = mContentResolver.delete(
                ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI,
                "cm_owner='" + loginUserName() + "'" + " AND " + "cm_jid='" +
                        userJid(userJid) + "' ",
                null);

        return size > 0;
    }

    /**
     * 根据userJid删除所有消息记录
     *
     * @param userJid 用户jid
     * @return 是否删除成功
     */
    private boolean doDeleteDiscussionMessageByUserJid(String userJid) {
        int size = mContentResolver.delete(
                ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI,
                "cm_owner='" + loginUserName() + "'" + " AND " + "cm_jid='" +
                        userJid(userJid) + "' ",
                null);

        return size > 0;
    }

    /**
     * 根据userJid删除所有消息记录
     *
     * @param userJid 用户jid
     * @return 是否删除成功
     */
    private boolean doDeleteFriendsMessageByUserJidAndCategory(String userJid, int category) {
        // Unlike the jid-only delete, this keeps rows of the same contact in other categories; the
        // category must match exactly, not as a bit mask.
        int size = mContentResolver.delete(
                ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI,
                "cm_owner='" + loginUserName() + "'" + " AND " +
                        "cm_jid='" + userJid(userJid) + "' AND " +
                        "cm_category=" + category,
                null);

        return size > 0;
    }

    /**
     * 更改好友消息的删除状态
     *
     * @param category 消息分类过滤
     * @param isRemove 删除状态，是否需要删除
     * @return 写入成功标志
     */
    private boolean doUpdateFriendsSessionRemoveStatus(String userJid, int category, int isRemove) {
        // The remove value is written as given; the public callers pass 1 to take a session off
        // the list and -2 to reset it.
        ContentValues contentValues = new ContentValues();
        //单聊
        contentValues.put("remove", isRemove);

        int result = mContentResolver.update(ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI, contentValues,
                "cm_owner='" + loginUserName() + "'" + " AND " +
                        "cm_jid='" + userJid(userJid) + "' AND " +
                        "cm_category=" + category,
                null);

        return result > 0;
    }

    /**
     * 根据userJid删除所有消息记录
     *
     * @param userJid 讨论组jid
     * @return 是否删除成功
     */
    private boolean doDeleteDiscussionMessageByUserJidAndCategory(String userJid, int category) {
        int size = mContentResolver.delete(
                ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI,
                "cm_owner='" + loginUserName() + "'" + " AND " +
                        "cm_jid='" + userJid(userJid) + "' AND " +
                        "cm_category=" + category,
                null);

        return size > 0;
    }

    /**
     * 更改群聊消息的删除状态
     *
     * @param category 消息分类过滤
     * @param isRemove 删除状态，是否需要删除
     * @return 写入成功标志
     */
    private boolean doUpdateDiscussionSessionRemoveStatus(String userJid, int category, int isRemove) {
        ContentValues contentValues = new ContentValues();
        //群聊
        contentValues.put("remove", isRemove);

        int result = mContentResolver.update(ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI, contentValues,
                "cm_owner='" + loginUserName() + "'" + " AND " +
                        "cm_jid='" + userJid(userJid) + "' AND " +
                        "cm_category=" + category,
                null);

        return result > 0;
    }

    /**
     * 更新群聊的消息会话名称
     *
     * @param roomJid  讨论组JID
     * @param roomName 新的讨论组的名称
     * @return 写入成功标志
     */
    public boolean updateDiscussionSessionRoomName(String roomJid, String roomName) {
        // Applies to every stored message of the room for this owner, whatever its category; the
        // result is true if at least one row changed.
        ContentValues contentValues = new ContentValues();
        //群聊
        contentValues.put("roomName", roomName);

        int result = mContentResolver.update(ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI, contentValues,
                "cm_owner='" + loginUserName() + "'" + " AND " +
                        "cm_jid='" + userJid(roomJid) + "'",
                null);

        return result > 0;
    }

    /**
     * 根据消息id设置消息的状态信息
     *
     * @param id       消息id
     * @param chatType 分类
     * @param status   消息状态
     * @return 是否写入数据库成功标志
     */
    public boolean setMessageStatusByMsgId(String id, int chatType, int status) {
        // Only chatType 2 goes to the discussion table; every other value, including unknown ones,
        // updates the one-to-one table.
        if (chatType == 2) {
            return setDiscussionMessageStatusByMsgId(id, status);
        } else {
            return setFriendsMessageStatusByMsgId(id, status);
        }
    }

    /**
     * 修改单聊会话信息状态
     *
     * @param messageId 消息id
     * @param status    消息状态
     * @return 是否写入数据库成功标志
     */
    public boolean setFriendsMessageStatusByMsgId(String messageId, int status) {
        // Uses the status URI rather than CONTENT_URI. The _id is bound as given while the owner
        // is encrypted. Rows set to status 1 are the ones the unread counts pick up.
        ContentValues contentValues = new ContentValues();
        //单聊
        contentValues.put("cm_status", status);

        int result = mContentResolver.update(ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI_STATUS, contentValues,
                "cm_owner=? AND _id=?",
                new String[]{loginUserName(), messageId});

        return result > 0;
    }

    /**
     * 修改群聊会话信息状态
     *
     * @param messageId 消息id
     * @param status    消息状态
     * @return 是否写入数据库成功标志
     */
    public boolean setDiscussionMessageStatusByMsgId(String messageId, int status) {
        ContentValues contentValues = new ContentValues();
        //群聊
        contentValues.put("cm_status", status);

        int result = mContentResolver.update(ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI_STATUS, contentValues,
                "cm_owner=? AND _id=?",
                new String[]{loginUserName(), messageId});

        return result > 0;
    }

    /**
     * 根据讨论组id获取讨论组信息
     *
     * @param roomId 讨论组Id
     * @return 讨论组信息
     */
    public List<SEIMRoomInfo> queryDiscussionInfoByRoomId(String roomId) {
        // Matches the encrypted owner against roomOwner and the room id as given; the callers in
        // this class use only the first row of the result.
        String selection = "roomOwner=? AND roomId=?";

        Cursor cursor = mContentResolver.query(ProviderConfig.SEIMDiscussionConfig.CONTENT_URI, null, selection,
                new String[]{loginUserName(), roomId}, null);

        return SEIMDiscussionManager.parseDiscussionCursor(cursor);
    }

    /**
     * 解析消息游标
     *
     * @param cursor 消息游标
     * @return 消息bean实体对象
     */
    public static List<SEIMMessage> parseCursor(Cursor cursor) {
        // A null cursor yields an empty list. Otherwise each row becomes one SEIMMessage, and the
        // cursor is closed after the loop.
        List<SEIMMessage> messages = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                SEIMMessage messageBean = new SEIMMessage();

                messageBean.messageId = cursor.getString(cursor.getColumnIndex("_id"));
                // !!! 需要加密存储
                messageBean.cmOwner = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("cm_owner")));
                // Owner, jid, extra, body, subject and friendNickName are decrypted with AESUtil,
                // and so are member jid and room name when they are present. The other columns are
                // read as stored.
                messageBean.cmJid = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("cm_jid")));

                // cm_user_jid and roomName are read only when the column is not NULL, so rows
                // without them leave the fields at their defaults.
                if (cursor.isNull(cursor.getColumnIndex("cm_user_jid")) == false)
                    messageBean.cmUserJid = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("cm_user_jid")));

                messageBean.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
                messageBean.cmCategory = cursor.getInt(cursor.getColumnIndex("cm_category"));

                int cmType = cursor.getInt(cursor.getColumnIndex("cm_type"));
                messageBean.cmType = cmType;

                // The generic param_1 to param_5 columns are mapped by cm_type. Type 13 fills
                // city, street, building, longitude and latitude; 14 fills the link fields; 15
                // fills the command fields; 2 fills image width and height; 3 fills voice length.
                // Other types leave these fields unset.
                if (messageBean.cmType == 13) {
                    messageBean.city = cursor.getString(cursor.getColumnIndex("param_1"));
                    messageBean.street = cursor.getString(cursor.getColumnIndex("param_2"));
                    messageBean.building = cursor.getString(cursor.getColumnIndex("param_3"));

                    String longitudeStr = cursor.getString(cursor.getColumnIndex("param_4"));
                    String latitudeStr = cursor.getString(cursor.getColumnIndex("param_5"));

                    // An empty or NULL coordinate becomes 0; a non-numeric string makes
                    // Double.parseDouble throw NumberFormatException out of this method.
                    messageBean.longitude = !TextUtils.isEmpty(longitudeStr) ? Double.parseDouble(longitudeStr) : 0;
                    messageBean.latitude = !TextUtils.isEmpty(latitudeStr) ? Double.parseDouble(latitudeStr) : 0;
                } else if (messageBean.cmType == 14) {
                    messageBean.linkImageUrl = cursor.getString(cursor.getColumnIndex("param_1"));
                    messageBean.linkTitle = cursor.getString(cursor.getColumnIndex("param_2"));
                    messageBean.linkDes = cursor.getString(cursor.getColumnIndex("param_3"));
                    messageBean.linkUrl = cursor.getString(cursor.getColumnIndex("param_4"));
                } else if (messageBean.cmType == 15) {
                    messageBean.commandTitle = cursor.getString(cursor.getColumnIndex("param_1"));
                    messageBean.commandDescription = cursor.getString(cursor.getColumnIndex("param_2"));
                    messageBean.commandRef = cursor.getString(cursor.getColumnIndex("param_3"));
                    messageBean.commandOperation = cursor.getString(cursor.getColumnIndex("param_4"));
                } else if (messageBean.cmType == 2) {
                    messageBean.imgWidth = cursor.getInt(cursor.getColumnIndex("param_1"));
                    messageBean.imgHeight = cursor.getInt(cursor.getColumnIndex("param_2"));
                } else if (messageBean.cmType == 3) {
                    messageBean.voiceLength = cursor.getString(cursor.getColumnIndex("param_1"));
                }

                messageBean.extra = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("extra")));
                messageBean.cmBody = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("cm_body")));
                messageBean.cmSubject = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("cm_subject")));
                messageBean.inviteType = cursor.getInt(cursor.getColumnIndex("inviteType"));
                messageBean.inviteExtra = cursor.getString(cursor.getColumnIndex("invite_extra"));
                messageBean.inviteTimeStamp = cursor.getString(cursor.getColumnIndex("invite_timestamp"));
                messageBean.inviteStatus = cursor.getInt(cursor.getColumnIndex("inviteStatus"));
                messageBean.cmStatus = cursor.getInt(cursor.getColumnIndex("cm_status"));
                messageBean.cmDirection = cursor.getInt(cursor.getColumnIndex("cm_direction"));
                messageBean.cmSentStatus = cursor.getInt(cursor.getColumnIndex("cm_sent_status"));
                messageBean.cmDeliveryStatus = cursor.getInt(cursor.getColumnIndex("cm_delivery_status"));
                messageBean.cmPacketid = cursor.getString(cursor.getColumnIndex("cm_packetid"));
                messageBean.friendNickName = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("friendNickName")));
                messageBean.removed = cursor.getInt(cursor.getColumnIndex("remove"));

                if (cursor.isNull(cursor.getColumnIndex("roomName")) == false)
                    messageBean.roomName = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("roomName")));

                // isPersistent accepts "1" or "0", and "true" or "false" in any case. Any other
                // text, an empty string or NULL leaves the field at its default.
                if (cursor.isNull(cursor.getColumnIndex("isPersistent")) == false) {
                    String persistent = cursor.getString(cursor.getColumnIndex("isPersistent"));

                    if (!TextUtils.isEmpty(persistent)) {
                        if ("1".equals(persistent))
                            messageBean.isPersistent = true;
                        else if ("0".equals(persistent))
                            messageBean.isPersistent = false;
                        else if (String.valueOf(Boolean.TRUE).equalsIgnoreCase(persistent))
                            messageBean.isPersistent = true;
                        else if (String.valueOf(Boolean.FALSE).equalsIgnoreCase(persistent))
                            messageBean.isPersistent = false;
                    }
                }

                // unread is read only when not NULL; otherwise unRead keeps its default.
                if (cursor.isNull(cursor.getColumnIndex("unread")) == false)
                    messageBean.unRead = cursor.getInt(cursor.getColumnIndex("unread"));

                messageBean.name = cursor.getString(cursor.getColumnIndex("file_name"));
                messageBean.mimeType = cursor.getString(cursor.getColumnIndex("file_mimeType"));
                messageBean.fileSize = cursor.getLong(cursor.getColumnIndex("file_fileSize"));
                messageBean.thumbnailSize = cursor.getLong(cursor.getColumnIndex("file_thumbnailSize"));
                messageBean.path = cursor.getString(cursor.getColumnIndex("file_path"));
                messageBean.fileLocalPath = cursor.getString(cursor.getColumnIndex("file_fileLocalPath"));
                messageBean.thumbnailFileLocalPath = cursor.getString(cursor.getColumnIndex("file_thumbnail_fileLocalPath"));
                messageBean.hash = cursor.getString(cursor.getColumnIndex("file_hash"));
                messageBean.date = cursor.getString(cursor.getColumnIndex("file_date"));
                messageBean.desc = cursor.getString(cursor.getColumnIndex("file_desc"));

                String offline = cursor.getString(cursor.getColumnIndex("file_offline"));
                // Only the exact lowercase string "true" sets offline and createThumbnail;
                // anything else, including "TRUE" or NULL, gives false.
                messageBean.offline = !TextUtils.isEmpty(offline) && Boolean.TRUE.toString().equals(offline) ? true : false;

                String createThumbnail = cursor.getString(cursor.getColumnIndex("file_createThumbnail"));
                messageBean.createThumbnail = !TextUtils.isEmpty(createThumbnail) && Boolean.TRUE.toString().equals(createThumbnail) ? true : false;

                messageBean.key = cursor.getString(cursor.getColumnIndex("file_key"));
                messageBean.key2 = cursor.getString(cursor.getColumnIndex("file_key2"));
                messageBean.uploadURL = cursor.getString(cursor.getColumnIndex("file_uploadURL"));
                messageBean.downloadURL = cursor.getString(cursor.getColumnIndex("file_downloadURLL"));
                String statusStr = cursor.getString(cursor.getColumnIndex("file_status"));
                // The stored status text is turned back into a SEIMFileTransferInfo.Status by
                // Status.getStatus.
                messageBean.status = SEIMFileTransferInfo.Status.getStatus(statusStr);
                messageBean.errorInfo = cursor.getString(cursor.getColumnIndex("file_errorInfo"));

                messages.add(messageBean);
            }

            if (cursor != null)
                cursor.close();

            return messages;
        } else {
            return messages;
        }
    }

    /**
     * 获取cursor数量
     *
     * @param cursor cursor
     * @return cursor的数量
     */
    public static int getCursorCount(Cursor cursor) {
        // Returns the row count and closes the cursor in the finally block; a null cursor or an
        // exception from getCount gives 0.
        int count = 0;

        try {
            if (cursor != null)
                count = cursor.getCount();
        } catch (Exception e) {
            count = 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return count;
    }

    /**
     * Encrypted login user name used in every owner match. It is read again from the SDK property
     * on each call, so a change of login affects the next query.
     */
    private String loginUserName() {
        String loginUserName = SEIMSdk.getInstance().getProperty("loginUserName");

        Log4j.debug("~~~~ loginUserName=" + loginUserName);

        return AESUtil.encryptPassword(loginUserName);
    }

    /**
     * Encrypts a jid for comparison with the cm_jid column, which parseCursor decrypts when
     * reading.
     */
    private String userJid(String userJid) {
        return AESUtil.encryptPassword(userJid);
    }
}
