/*
 * Keeps an in-memory picture of the XMPP roster in step with the server and answers contact and
 * vCard requests for the SDK. registerRosterListener must run first. It takes the Roster from the
 * service's connection and installs a listener. That listener's add, update, delete and presence
 * events rewrite the group, user, user-to-group, presence and vCard caches, then notify the
 * SDK-level rosterListener. Server and cache work runs on short-lived threads that post a Message
 * to rosterManagerHandler, so stored callbacks run on that handler's thread. Groups are rebuilt
 * whole from the Roster, and entries with no group are split into a friend group and a stranger
 * group.
 */
package com.solveren.im.module;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMException;
import com.solveren.im.SEIMSdk;
import com.solveren.im.SEIMSdk.SEIMOperationCallback;
import com.solveren.im.SEIMSdk.SEIMSyncRosterCallback;
import com.solveren.im.cache.memory.PresenceMemoryCache;
import com.solveren.im.cache.memory.RosterMemoryCache;
import com.solveren.im.cache.memory.RosterUserInfoMemoryCache;
import com.solveren.im.cache.memory.UserGroupMapCache;
import com.solveren.im.cache.memory.VCardMemoryCache;
import com.solveren.im.entry.SEIMGroup;
import com.solveren.im.entry.SEIMPresence;
import com.solveren.im.entry.SEIMRosterEntry;
import com.solveren.im.entry.SEIMUserInfo;
import com.solveren.im.entry.SEIMVCard;
import com.solveren.im.enumm.PresenceStatus;
import com.solveren.im.service.SEIMService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * 联系人模块
 */
public class SEIMRosterManager {
    /**
     * Single shared instance. release() sets it back to null, so the next getInstance call builds
     * a fresh manager around the service passed at that time.
     */
    private static SEIMRosterManager seIMRosterManager = null;
    private SEIMService seIMService;

    /**
     * One field per kind of request, holding the callback of the latest request of that kind. A
     * later call replaces it, so a result still in flight goes to whichever callback is stored
     * when the handler processes the message.
     */
    private SEIMSyncRosterCallback syncRosterCallback;
    private SEIMOperationCallback operationCallback;
    private SEIMOperationCallback saveVCardCallback;
    private SEIMOperationCallback syncVCardCallback;


    /**
     * Set only by registerRosterListener. While it is null, both cache builders do nothing,
     * renameRosterItem and removeRosterUser return false, and getRosterEntryName answers with an
     * empty string.
     */
    private Roster mRoster;

    /**
     * The Smack listener currently attached to mRoster. It is kept so it can be detached before a
     * replacement is added and on release.
     */
    private RosterListener mRosterListener;
    /**
     * SDK-level listener. It receives ADD, DELETE and UPDATE with the affected JIDs, plus a
     * throttled presenceChanged signal with no arguments.
     */
    public SEIMSdk.SEIMRosterListener rosterListener;

    /**
     * Private message codes for rosterManagerHandler. They share one switch with the
     * SEIMOperationCallback TYPE_ codes, so none may equal any of those codes, or the switch would
     * have duplicate case labels and not compile.
     */
    private final int HANDLER_SYNC_ROSTER_LIST = 1;
    private final int HANDLER_QUERY_ROSTER_LIST = 2;
    private final int HANDLER_SYNC_VCARD_LIST = 3;
    private final int HANDLER_QUERY_ALLCONTACT_LIST = 4;
    /**
     * Cleared by the first non-empty entriesAdded event, which triggers a full rebuild; later add
     * events refresh only the listed users. Nothing in this class sets it back to true.
     */
    public boolean firstSyncRosterList = true;
    private SEIMOperationCallback renameRosterItemCallback;
    private SEIMOperationCallback queryRosterEntryNameCallback;
    private SEIMOperationCallback removeRosterUserCallback;
    private SEIMOperationCallback isFriendsCheckCallback;

    public void setRosterListener(SEIMSdk.SEIMRosterListener rosterListener) {
        this.rosterListener = rosterListener;
    }

    /**
     * The argument is used only when the instance is created and is ignored afterwards.
     * Construction also creates both Handler fields, which bind to the Looper of the calling
     * thread. So the first call must come from a thread that has a Looper, and all handler work
     * later runs on that thread.
     */
    public static synchronized SEIMRosterManager getInstance(SEIMService seIMService) {
        if (seIMRosterManager == null) {
            seIMRosterManager = new SEIMRosterManager(seIMService);
        }
        return seIMRosterManager;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The static reference is cleared even when no listener was ever registered, so later
        // getInstance calls always get a new manager.
        seIMRosterManager = null;
        if (mRoster != null && mRosterListener != null) {
            Log4j.debug("---SEIMService mXMPPConnection removeRosterListener -----");
            mRoster.removeRosterListener(mRosterListener);
        }
    }


    private SEIMRosterManager(SEIMService seIMService) {
        this.seIMService = seIMService;
    }

    /**
     * Synchronized so two registrations cannot interleave between fetching the roster and swapping
     * listeners. When the connection is missing, mRoster keeps its earlier value; when getRoster
     * returns null, mRoster becomes null and no listener is installed.
     */
    public synchronized void registerRosterListener() {
        if (seIMService.getXmppConnection() == null) {
            Log4j.debug("---set registerRosterListener failed , XmppConnection is null---");
            return;
        }
        mRoster = seIMService.getXmppConnection().getRoster();
        if (mRoster == null) {
            Log4j.debug("---set registerRosterListener failed , mRoster is null---");
            return;
        }

        // Detaching the previous listener first keeps repeated registrations from handling every
        // roster event more than once.
        if (mRoster != null && mRosterListener != null) {
            mRoster.removeRosterListener(mRosterListener);
        }
        mRosterListener = new RosterListener() {

            @Override
            public void entriesAdded(Collection<String> entries) {
                Log4j.debug("---RosterListener entriesAdded , entries.size=" + entries.size() + "---entries=" + entries);
                // The first non-empty batch rebuilds every group through addToCache(); every later
                // batch refreshes only the listed users. An empty batch changes no cache but is
                // still passed to rosterListener.
                if (entries.size() > 0) {
                    if (firstSyncRosterList) {
                        Log4j.debug("--- 第一次 初始化 花名册 列表信息---");
                        firstSyncRosterList = false;
                        addToCache();
                    } else {
                        Log4j.debug("--- 非第一次---");
                        for (String userid : entries) {
                            addToCache(userid);
                        }

                    }
                }
                if (rosterListener != null) {
                    rosterListener.onChanged(SEIMSdk.SEIMRosterListener.ActionCode.ADD, entries);
                }
            }

            @Override
            public void entriesDeleted(Collection<String> entries) {
                Log4j.debug("---RosterListener entriesDeleted , entries.size=" + entries.size() + "---entries=" + entries);

                //删除缓存中的数据
                for (String userid : entries) {
                    // Each deleted JID is taken out of every cached group and out of the per-user
                    // caches before rosterListener hears of it, so a cache query started from
                    // onChanged no longer sees that user.
                    deleteCacheByJid(userid);
                }

                if (rosterListener != null) {
                    rosterListener.onChanged(SEIMSdk.SEIMRosterListener.ActionCode.DELETE, entries);
                }
            }

            @Override
            public void entriesUpdated(Collection<String> entries) {
                Log4j.debug("---RosterListener entriesUpdated , entries.size=" + entries.size() + "---entries=" + entries);

                //此回调的 id可能多个  可能单个   获取到 id数组之后 依次 添加至缓存
                for (String userid : entries) {
                    // Each updated JID reruns the single-user rebuild. It takes the user out of
                    // the old cached group when the group changed, then rebuilds the group the
                    // user belongs to now.
                    addToCache(userid);
                }

                if (rosterListener != null) {
                    rosterListener.onChanged(SEIMSdk.SEIMRosterListener.ActionCode.UPDATE, entries);
                }
            }


            @Override
            public void presenceChanged(Presence presence) {
                // The sender is split at the first slash into a bare JID, used as the cache key,
                // and a resource. "user@host/mobile" gives userJid "user@host" and identityName
                // "mobile"; a sender without a slash keeps the whole string and an empty resource.
                String fromJid = presence.getFrom();
                String userJid = fromJid;
                String identityName = "";
                if (userJid.contains("/")) {
                    userJid = userJid.substring(0, userJid.indexOf("/"));
                    identityName = fromJid.substring(fromJid.indexOf("/") + 1);
                }
                Log4j.debug("---RosterListener presenceChanged from=" + presence.getFrom() + ",  presence=" + presence + "---mode=" + presence.getMode() + ", identityName=" + identityName);
                SEIMPresence imPresence = new SEIMPresence();
                // The record stores the presence type name, and the mode name or an empty string
                // when the stanza has no mode. The roster builders read this cache when they fill
                // in each user's presence.
                imPresence.presence = presence.getType().name();
                imPresence.mode = presence.getMode() != null ? presence.getMode().name() : "";
                imPresence.identityName = identityName;
                PresenceMemoryCache.getInstance().put(userJid, imPresence);

                // An available presence starts a background vCard fetch for the bare JID, so the
                // cached profile is refreshed when a contact comes online.
                if (presence.isAvailable()) {
                    Log4j.debug("---RosterListener presenceChanged  isAvailable=true");
                    syncVCardInfo(userJid);
                } else {
                    Log4j.debug("---RosterListener presenceChanged  isAvailable=false");
                }

                // Cached groups and their online counts are not rebuilt here. Only the SDK
                // listener is told, through the throttled notifyChange.
                notifyChange();
            }
        };

        mRoster.addRosterListener(mRosterListener);
        Log4j.debug("---SEIMSdk registerRosterListener success---");
    }

    /**
     * Delayed runs of callBackOperation execute on the Looper this handler was built on. An
     * immediate run from notifyChange executes on whichever thread reported the presence.
     */
    private Handler callBackHandler = new Handler();
    private Runnable callBackOperation = new Runnable() {
        public void run() {
            Log4j.debug("~~~ callBack headler callBackOperation ~~");
            if (rosterListener != null) {
                rosterListener.presenceChanged();
            }
        }
    };

    /**
     * Time in milliseconds of the latest presence event. It is updated on every call, whether the
     * callback ran at once or was deferred.
     */
    long lastCallback = 0;

    //在线状态变化的通知节流: 距上次超过500ms立即回调, 否则延迟200ms合并回调
    private void notifyChange() {
        // Cancelling the pending run first leaves at most one queued. Example with lastCallback 0
        // and events at 1000, 1300 and 1400 ms: 1000 runs at once. 1300 is not past 1000+500, so a
        // run is queued for about 1500. 1400 is not past 1800, so that run is cancelled and one is
        // queued for about 1600. An event at 2000 is past 1900 and runs at once. Events spaced
        // under 200 ms apart keep postponing the callback until they pause.
        callBackHandler.removeCallbacks(callBackOperation);
        long ts = System.currentTimeMillis();
        if (ts > lastCallback + 500L) {
            callBackOperation.run();
        } else {
            callBackHandler.postDelayed(callBackOperation, 200L);
        }
        lastCallback = ts;
    }

    /*
        默认设置成上线的 在线上状态
     */
    public void setStatusFromConfig() {
        //ON <available>
        Presence pres = new Presence(Presence.Type.available);
        // The mode is resolved by enum constant name, so the string must match a Presence.Mode
        // constant exactly; valueOf throws IllegalArgumentException otherwise.
        Presence.Mode mode1 = Presence.Mode.valueOf("available");
        pres.setMode(mode1);
        pres.setStatus(PresenceStatus.statusMsgMap.get("available"));
        pres.setPriority(0);
        try {
            // A NotConnectedException is only logged; the caller gets no signal that the presence
            // was not sent.
            seIMService.getXmppConnection().sendPacket(pres);
        } catch (SmackException.NotConnectedException e) {
            Log4j.printStackTrace(e);
        }
    }

    public synchronized void syncXmppRosterInfo() {
    }

    /**
     * 缓存花名册 getRosterList()列表 ~~~
     */
    public synchronized void syncXmppRosterInfo(final SEIMSyncRosterCallback callback) {
        // Stored before the thread starts so the handler can find it. A second sync started before
        // the first finishes replaces it, and both completion messages reach the newer callback.
        syncRosterCallback = callback;

        Thread syncXmppRosterInfoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and reports through the handler. The callback therefore
                // runs on the handler's thread and always receives SUCCESS, even when mRoster is
                // null and nothing was cached.
                addToCache();

                rosterManagerHandler.sendEmptyMessage(HANDLER_SYNC_ROSTER_LIST);
            }
        });

        syncXmppRosterInfoThread.start();
    }

    //收到回调后 将 收到的id缓存进去
    private void addToCache(String userid) {
        // Delegates to the single-user rebuild, which does nothing until mRoster has been set.
        convertToRosterInfo(userid);
    }

    /**
     * 删除 指定用户的 全部缓存信息
     */
    private void deleteCacheByJid(String userid) {
        // RosterMemoryCache is keyed by group name: take the user out of every cached group.
        for (String groupName : RosterMemoryCache.getInstance().keys()) {
            SEIMGroup group = RosterMemoryCache.getInstance().get(groupName);
            if (group != null) {
                Iterator<SEIMUserInfo> it = group.userInfos.iterator();
                while (it.hasNext()) {
                    if (userid.equals(it.next().userJid)) {
                        it.remove();
                    }
                }
            }
        }
        // After the group lists, the user's JID-keyed entries are dropped from the four per-user
        // caches. Cached group objects keep their previous entrySize and onlineUserCount.
        PresenceMemoryCache.getInstance().remove(userid);
        UserGroupMapCache.getInstance().remove(userid);
        VCardMemoryCache.getInstance().remove(userid);
        RosterUserInfoMemoryCache.getInstance().remove(userid);
    }

    //初始化 花名册信息~~~~
    private void addToCache() {
        // Stores each group of a fresh snapshot under its display name, overwriting any cached
        // group with the same name. Nothing is cleared first, so a cached group whose name no
        // longer appears stays in the cache.
        if (mRoster != null) {
            SEIMRosterEntry seimContactList = convertToRosterInfo();
            for (SEIMGroup group : seimContactList.groups) {
                RosterMemoryCache.getInstance().put(group.groupName, group);
            }
        }
    }

    /**
     * Returns the name of the first group in iteration order, or an empty string when the entry
     * has no group. An entry in several groups is filed under that first group only.
     */
    private String getGroup(Collection<RosterGroup> collection) {
        String group = "";
        Iterator<RosterGroup> iterator = collection.iterator();
        if (iterator.hasNext()) {
            RosterGroup rosterGroup = iterator.next();
            group = rosterGroup.getName();
        }
        return group;
    }

    //处理收到的 用户信息变更回调的 id
    private void convertToRosterInfo(String userid) {
        if (mRoster != null) {
            // Reads the user's current roster entry. Its first group name is compared with the
            // group recorded in UserGroupMapCache to decide whether the user must leave an older
            // cached group.
            RosterEntry rosterEntry = mRoster.getEntry(userid);

            String newGroupName = getGroup(rosterEntry.getGroups());//获取新组名
            Log4j.debug("\n\n--- 用户=" + userid + " 所在组名:" + (TextUtils.isEmpty(newGroupName) ? "空" : newGroupName));

            if (!TextUtils.isEmpty(newGroupName)) {
                String oldGroupName = UserGroupMapCache.getInstance().get(userid);

                // The user is taken out of the old cached group only when the group changed; the
                // new group is rebuilt in full below either way. Example: a user moving from
                // "Work" to "Family" is dropped from the cached Work list, then Family is rebuilt
                // from the roster.
                if (!newGroupName.equals(oldGroupName)) {
                    //若老组不是新组
                    //移除新旧映射表里面的成员对应的组信息
                    SEIMGroup oldGroup = RosterMemoryCache.getInstance().get(oldGroupName);
                    if (oldGroup != null) {
                        List<SEIMUserInfo> oldGroupUserList = oldGroup.userInfos;
                        for (SEIMUserInfo child : oldGroupUserList) {
                            if (userid.equals(child.userJid)) {
                                Log4j.debug("~~ 用户=" + userid + " 已从原来组=" + oldGroupName + ",移除");
                                oldGroupUserList.remove(child);//删除 原有组的 该用户
                                // Breaking right after the removal keeps the for-each loop from
                                // continuing over a list it has just changed.
                                break;
                            }
                        }
                    }
                }
            } else {//newGroupName为空  说明该用户为好友或者陌生人
                // With no roster group, the user belongs with the friends or strangers. It is
                // removed from whichever cached group the map last named, and its mapping is
                // dropped so doUnfiledEntries can assign it again.
                String oldGroupName = UserGroupMapCache.getInstance().get(userid);
                SEIMGroup oldGroup = RosterMemoryCache.getInstance().get(oldGroupName);
                if (oldGroup != null) {
                    List<SEIMUserInfo> oldGroupUserList = oldGroup.userInfos;
                    for (SEIMUserInfo child : oldGroupUserList) {
                        if (userid.equals(child.userJid)) {
                            Log4j.debug("~~ 用户=" + userid + " 已从原来组=" + oldGroupName + ",移除");
                            oldGroupUserList.remove(child);//删除 原有组的 该用户
                            break;
                        }
                    }
                }
                UserGroupMapCache.getInstance().remove(userid);
            }


            if (TextUtils.isEmpty(newGroupName)) {  //空 为好友 或 陌生人
                // With null, doUnfiledEntries writes the friend and stranger groups straight into
                // RosterMemoryCache. Both groups are rebuilt from all unfiled entries, not only
                // this user. When the roster has no unfiled entries nothing is written, and the
                // cached friend and stranger groups stay as they were.
                doUnfiledEntries(null);
            } else {
                // The lookup uses the raw roster name, while the cached group and the
                // user-to-group map use the display name, so the "block" group is stored under its
                // replacement name.
                RosterGroup rosterGroup = mRoster.getGroup(newGroupName);
                if (rosterGroup == null) {
                    Log4j.debug("~~获取组信息失败~~");
                    // Returning here leaves the user removed from its old cached group but not
                    // added to any other.
                    return;
                }

                SEIMGroup seIMGroup = new SEIMGroup();
                seIMGroup.groupName = rosterGroup.getName();
                if ("block".equals(rosterGroup.getName())) {
                    seIMGroup.groupName = "黑名单";
                }
                // entrySize comes from the roster's own count, while onlineUserCount is computed
                // below from the presence cache.
                seIMGroup.entrySize = rosterGroup.getEntryCount();

                int count = 0;
                List<SEIMUserInfo> groupUserInfos = new ArrayList<SEIMUserInfo>();
                Collection<RosterEntry> userCasts = rosterGroup.getEntries();
                Log4j.debug("\n\n--- 该所在组名有" + userCasts.size() + "个成员");
                if (userCasts.size() > 0) {
                    for (RosterEntry userCast : userCasts) {
                        SEIMUserInfo imUserInfo = new SEIMUserInfo();
                        imUserInfo.userJid = userCast.getUser();
                        // 建立新组名UserGroupMap缓存
                        UserGroupMapCache.getInstance().put(imUserInfo.userJid, seIMGroup.groupName);
                        imUserInfo.userName = getName(userCast);
                        imUserInfo.remarkName = userCast.getName();
                        imUserInfo.entryTypeName = userCast.getType().name();
                        // Any cached type other than exactly "available" is stored as unavailable,
                        // and a member with no cached record is unavailable with an empty mode.
                        // Only available members are counted. Example: three members cached as
                        // available, unavailable and absent give onlineUserCount 1.
                        SEIMPresence imPresence = PresenceMemoryCache.getInstance().get(imUserInfo.userJid);
                        if (imPresence != null) {
                            String userStatus = imPresence.presence;
                            if (!"available".equals(userStatus)) {
                                userStatus = Presence.Type.unavailable.name();
                            } else {
                                count++;
                            }
                            imUserInfo.presence = userStatus;
                            imUserInfo.mode = imPresence.mode;
                        } else {
                            imUserInfo.presence = Presence.Type.unavailable.name();
                            imUserInfo.mode = "";
                        }

                        groupUserInfos.add(imUserInfo);

                        // Unlike the full rebuild, this path starts no vCard fetches for the
                        // group's members.
                        RosterUserInfoMemoryCache.getInstance().put(imUserInfo.userJid, imUserInfo);
                    }
                }
                seIMGroup.onlineUserCount = count;
                seIMGroup.userInfos.addAll(groupUserInfos);
                // The new group object replaces the cached one under the same display name, so
                // members no longer in that roster group drop out of it.
                RosterMemoryCache.getInstance().put(seIMGroup.groupName, seIMGroup);
            }
        }
    }

    //初始化 全部花名册信息~~~~
    private SEIMRosterEntry convertToRosterInfo() {
        // Builds one SEIMGroup per roster group, then lets doUnfiledEntries append the friend and
        // stranger groups. The caller decides where the groups are stored; only the user-level
        // caches are written here.
        SEIMRosterEntry seimContactList = new SEIMRosterEntry();

        Collection<RosterGroup> rosterGroupList = mRoster.getGroups();

        for (RosterGroup rosterGroup : rosterGroupList) {
            SEIMGroup seIMGroup = new SEIMGroup();
            seIMGroup.groupName = rosterGroup.getName();

            if ("block".equals(rosterGroup.getName())) {
                seIMGroup.groupName = "黑名单";
            }

            seIMGroup.entrySize = rosterGroup.getEntryCount();

            int count = 0;
            List<SEIMUserInfo> groupUserInfos = new ArrayList<SEIMUserInfo>();
            Collection<RosterEntry> userCasts = rosterGroup.getEntries();
            if (userCasts.size() > 0) {
                for (RosterEntry userCast : userCasts) {
                    SEIMUserInfo imUserInfo = new SEIMUserInfo();
                    imUserInfo.userJid = userCast.getUser();
                    UserGroupMapCache.getInstance().put(imUserInfo.userJid, seIMGroup.groupName);
                    imUserInfo.userName = getName(userCast);
                    imUserInfo.remarkName = userCast.getName();
                    imUserInfo.entryTypeName = userCast.getType().name();
                    SEIMPresence imPresence = PresenceMemoryCache.getInstance().get(imUserInfo.userJid);
                    if (imPresence != null) {
                        String userStatus = imPresence.presence;
                        if (!"available".equals(userStatus)) {
                            userStatus = Presence.Type.unavailable.name();
                        } else {
                            count++;
                        }
                        imUserInfo.presence = userStatus;
                        imUserInfo.mode = imPresence.mode;
                    } else {
                        imUserInfo.presence = Presence.Type.unavailable.name();
                        imUserInfo.mode = "";
                    }

                    // Starts one background vCard fetch per grouped member, and only while the
                    // service is authenticated. The results reach VCardMemoryCache later, through
                    // the handler.
                    syncVCardInfo(imUserInfo.userJid);

                    groupUserInfos.add(imUserInfo);

                    RosterUserInfoMemoryCache.getInstance().put(imUserInfo.userJid, imUserInfo);
                }
            }
            seIMGroup.userInfos.addAll(groupUserInfos);

            seIMGroup.onlineUserCount = count;
            Log4j.debug("\n\n--- 我的" + seIMGroup.groupName + "组，人数:" + count + "/" + groupUserInfos.size() + " ");
            seimContactList.groups.add(seIMGroup);
        }

        // Passing the list makes doUnfiledEntries append the friend and stranger groups to it
        // instead of writing them to the cache.
        doUnfiledEntries(seimContactList);

        return seimContactList;
    }

    //处理 好友及 陌生人 的逻辑 第一次登录和收到回调时 处理 好友及 陌生人 的逻辑
    private void doUnfiledEntries(SEIMRosterEntry seimContactList) {
        // Entries without a roster group are sorted by subscription type. Type both goes to the
        // friend group, and any other type goes to the stranger group.
        Collection<RosterEntry> unfiledUserCasts = mRoster.getUnfiledEntries();
        if (unfiledUserCasts.size() > 0) {

            //好友
            int friendCount = 0;
            int tempFriendCount = 0;
            SEIMGroup friendGroup = new SEIMGroup();
            friendGroup.groupName = SEIMGroup.GroupType.FRIEND.getMessage();
            List<SEIMUserInfo> friendGroupUserInfos = new ArrayList<SEIMUserInfo>();
            //陌生人
            int strangerCount = 0;
            int tempStrangerCount = 0;
            SEIMGroup strangerGroup = new SEIMGroup();
            strangerGroup.groupName = SEIMGroup.GroupType.NONE.getMessage();
            List<SEIMUserInfo> strangerGroupUserInfos = new ArrayList<SEIMUserInfo>();


            // An entry whose JID local part equals the login user name is skipped. It appears in
            // neither group and its caches are not touched.
            String account = SEIMSdk.getInstance().getProperty("loginUserName");
            for (RosterEntry userCast : unfiledUserCasts) {
                SEIMUserInfo imUserInfo = new SEIMUserInfo();
                imUserInfo.userJid = userCast.getUser();

                if (!account.equals(StringUtils.parseName(imUserInfo.userJid))) {
                    imUserInfo.userName = getName(userCast);
                    imUserInfo.remarkName = userCast.getName();
                    imUserInfo.entryTypeName = userCast.getType().name();
                    SEIMPresence imPresence = PresenceMemoryCache.getInstance().get(imUserInfo.userJid);
                    String userStatus = Presence.Type.unavailable.name();
                    // Here the cached type is kept as it is; only a missing record or an empty
                    // type becomes unavailable. The grouped path instead turns every type other
                    // than available into unavailable.
                    if (imPresence != null) {
                        userStatus = imPresence.presence;
                        if (TextUtils.isEmpty(userStatus)) {
                            userStatus = Presence.Type.unavailable.name();
                        }
                        imUserInfo.mode = imPresence.mode;
                    } else {
                        imUserInfo.mode = "";
                    }
                    imUserInfo.presence = userStatus;

                    //处理好友 陌生人 逻辑
                    if (RosterPacket.ItemType.both == userCast.getType()) {
                        UserGroupMapCache.getInstance().put(imUserInfo.userJid, friendGroup.groupName);
                        friendGroupUserInfos.add(imUserInfo);
                        syncVCardInfo(imUserInfo.userJid);
                        if (userStatus == Presence.Type.available.name()) {
                            tempFriendCount++;
                        }
                        friendCount++;
                    } else {
                        // Non-mutual entries go into the stranger list, and their user-to-group
                        // map entry points at the stranger group name, so a later single-user
                        // update removes them from the stranger group.
                        UserGroupMapCache.getInstance().put(imUserInfo.userJid, strangerGroup.groupName);//放在陌生人里面
                        strangerGroupUserInfos.add(imUserInfo);
                        syncVCardInfo(imUserInfo.userJid);
                        if (userStatus == Presence.Type.available.name()) {
                            tempStrangerCount++;
                        }
                        strangerCount++;
                    }
                    RosterUserInfoMemoryCache.getInstance().put(imUserInfo.userJid, imUserInfo);
                }
            }

            // entrySize counts every entry placed in the group, so it equals the list size.
            // onlineUserCount counts only the entries whose status matched the available name.
            friendGroup.entrySize = friendCount;
            Log4j.debug("\n\n--- 我的好友组，人数:" + tempFriendCount + "/" + friendGroupUserInfos.size() + " ");
            friendGroup.onlineUserCount = tempFriendCount;
            strangerGroup.entrySize = strangerCount;
            Log4j.debug("\n\n--- 陌生人组，人数:" + tempStrangerCount + "/" + strangerGroupUserInfos.size() + " ");
            strangerGroup.onlineUserCount = tempStrangerCount;

            friendGroup.userInfos.addAll(friendGroupUserInfos);
            strangerGroup.userInfos.addAll(strangerGroupUserInfos);


            if (seimContactList != null) {
                seimContactList.groups.add(friendGroup);
                seimContactList.groups.add(strangerGroup);
            } else {
                // Both names come from SEIMGroup.GroupType, so each single-user update overwrites
                // the same two cache entries.
                RosterMemoryCache.getInstance().put(friendGroup.groupName, friendGroup);
                RosterMemoryCache.getInstance().put(strangerGroup.groupName, strangerGroup);
            }
        }
    }

    /**
     * Falls back from the roster nickname to the JID's local part, then to the full JID. Nickname
     * "Boss" gives "Boss". No nickname and "user@host" gives "user". No nickname and "host" has no
     * local part, so parseName yields an empty string and "host" is used.
     */
    private String getName(RosterEntry userCast) {
        String userName = userCast.getName();
        if (userName == null || userName.length() <= 0) {
            userName = StringUtils.parseName(userCast.getUser());
            userName = userName.length() > 0 ? userName : userCast.getUser();
        }
        return userName;
    }

    /**
     * Every worker thread reports back here. Messages are handled on the Looper this handler was
     * built on, so each callback below runs on that thread, never on a worker.
     */
    private Handler rosterManagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SYNC_ROSTER_LIST:
                    if (syncRosterCallback != null) {
                        SEIMSyncRosterCallback.ErrorCode errorCode = SEIMSyncRosterCallback.ErrorCode.SUCCESS;
                        syncRosterCallback.response(errorCode);
                    }
                    break;
                case HANDLER_QUERY_ROSTER_LIST:
                    if (operationCallback != null) {
                        // queryRosterList and queryAllContactList share operationCallback. If they
                        // are called back to back, both results reach the second callback, told
                        // apart only by the TYPE code.
                        operationCallback.response(SEIMOperationCallback.TYPE_QUERY_ROSTERLIST, msg.obj);
                    }
                    break;
                case HANDLER_QUERY_ALLCONTACT_LIST:
                    if (operationCallback != null) {
                        operationCallback.response(SEIMOperationCallback.TYPE_QUERY_CONTACTLIST, msg.obj);
                    }
                    break;
                case HANDLER_SYNC_VCARD_LIST:
                    // Background refresh from syncVCardInfo. A failed load posts null and leaves
                    // the cached card untouched; a loaded card replaces the cached one under its
                    // getTo() address. No callback is invoked.
                    VCard vCard = (VCard) msg.obj;

                    if (vCard != null) {
                        SEIMVCard seimvCard = SEIMVCard.convertToSEIMVCard(vCard);
                        VCardMemoryCache.getInstance().remove(vCard.getTo());
                        VCardMemoryCache.getInstance().put(vCard.getTo(), seimvCard);
                    }
                    break;

                //同步vCard到接口层回调
                case SEIMOperationCallback.TYPE_SYNC_VCARD:
                    // Requests from syncVCardByJid end here. The callback gets the converted card,
                    // or null when loading failed, and the vCard cache is not updated on this
                    // path.
                    VCard vCard1 = (VCard) msg.obj;
                    SEIMVCard seimvCard1 = null;
                    if (vCard1 != null) {
                        Log4j.debug("~~~ sync vCard  jid=" + vCard1.getTo() + "  end ~~");
                        seimvCard1 = SEIMVCard.convertToSEIMVCard(vCard1);
                    }

                    if (syncVCardCallback != null) {
                        syncVCardCallback.response(SEIMOperationCallback.TYPE_SYNC_VCARD, seimvCard1);
                    }
                    break;

                //保存 个人信息  handler 返回
                case SEIMOperationCallback.TYPE_SAVE_VCARD:
                    if (saveVCardCallback != null) {
                        saveVCardCallback.response(SEIMOperationCallback.TYPE_SAVE_VCARD, msg.obj);
                    }
                    break;

                // The rename, remove and friend checks carry a Boolean in msg.obj; the name query
                // carries a String that is empty when there is no nickname.
                case SEIMOperationCallback.TYPE_IS_FRIENDS:
                    if (isFriendsCheckCallback != null) {
                        isFriendsCheckCallback.response(SEIMOperationCallback.TYPE_IS_FRIENDS, msg.obj);
                    }
                    break;

                case SEIMOperationCallback.TYPE_REMOVE_ROSTER_ITEM:
                    if (removeRosterUserCallback != null) {
                        removeRosterUserCallback.response(SEIMOperationCallback.TYPE_REMOVE_ROSTER_ITEM, msg.obj);
                    }
                    break;

                case SEIMOperationCallback.TYPE_QUERY_ROSTER_ITEM_NAME:
                    if (queryRosterEntryNameCallback != null) {
                        queryRosterEntryNameCallback.response(SEIMOperationCallback.TYPE_QUERY_ROSTER_ITEM_NAME, msg.obj);
                    }
                    break;

                case SEIMOperationCallback.TYPE_RENAME_ROSTER_ITEM:
                    if (renameRosterItemCallback != null) {
                        renameRosterItemCallback.response(SEIMOperationCallback.TYPE_RENAME_ROSTER_ITEM, msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Stores the callback before checking the roster. With no roster it returns false and never
     * calls the callback.
     */
    public boolean renameRosterItem(final String userJid, final String remark, final SEIMOperationCallback callback) {
        renameRosterItemCallback = callback;
        if (mRoster == null) {
            Log4j.debug("--- renameRosterItem failed , mRoster is null---");
            return false;
        }

        Thread renameRosterItemThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = rosterManagerHandler.obtainMessage();
                msg.what = SEIMOperationCallback.TYPE_RENAME_ROSTER_ITEM;
                // Stays false when the JID is not on the roster or setName throws
                // NotConnectedException.
                msg.obj = false;//默认为失败

                RosterEntry rosterEntry = mRoster.getEntry(userJid);
                if (rosterEntry != null) {
                    try {
                        // An empty or null remark clears the nickname by setting an empty name.
                        if (TextUtils.isEmpty(remark)) {
                            rosterEntry.setName("");
                        } else {
                            rosterEntry.setName(remark);
                        }
                        msg.obj = true;//重命名成功

                        // The full rebuild runs on this worker thread before the message is sent,
                        // so by the time the callback runs the cache has been rebuilt from the
                        // local roster.
                        addToCache();//更新缓存
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                }
                rosterManagerHandler.sendMessage(msg);
            }
        });
        renameRosterItemThread.start();
        // true only means the request was started. The outcome arrives later through the callback
        // with code TYPE_RENAME_ROSTER_ITEM.
        return true;
    }

    /**
     * With no roster, the callback is answered synchronously on the caller's thread with an empty
     * string. Otherwise the answer arrives later through the handler.
     */
    public void getRosterEntryName(final String userJid, final SEIMOperationCallback callback) {
        queryRosterEntryNameCallback = callback;
        if (mRoster == null) {
            Log4j.debug("--- getRosterEntryName failed , mRoster is null---");
            if (callback != null) {
                callback.response(SEIMOperationCallback.TYPE_QUERY_ROSTER_ITEM_NAME, "");
            }
            return;
        }

        Thread queryRosterItemNameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = rosterManagerHandler.obtainMessage();
                msg.what = SEIMOperationCallback.TYPE_QUERY_ROSTER_ITEM_NAME;
                // An empty string stands for both an unknown JID and an entry without a nickname.
                msg.obj = "";

                RosterEntry rosterEntry = mRoster.getEntry(userJid);
                if (rosterEntry != null) {

                    String remark = rosterEntry.getName();

                    if (!TextUtils.isEmpty(remark)) {
                        msg.obj = remark;
                    }
                }
                rosterManagerHandler.sendMessage(msg);
            }
        });
        queryRosterItemNameThread.start();

    }

    /**
     * 删除好友
     */
    public boolean removeRosterUser(final String userJid, final SEIMOperationCallback callBack) {
        // Returns false without calling the callback when no roster is set. Otherwise it returns
        // true at once, and the Boolean outcome arrives later as TYPE_REMOVE_ROSTER_ITEM.
        removeRosterUserCallback = callBack;
        if (mRoster == null) {
            Log4j.debug("--- removeRosterUser failed , mRoster is null---");
            return false;
        }

        Thread removeRosterUserThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = rosterManagerHandler.obtainMessage();
                msg.what = SEIMOperationCallback.TYPE_REMOVE_ROSTER_ITEM;
                // Stays false when the JID is not on the roster or removeEntry throws one of the
                // four caught exceptions. It becomes true only after removeEntry returns.
                msg.obj = false;
                try {
                    RosterEntry rosterEntry = mRoster.getEntry(userJid);
                    if (rosterEntry != null) {
                        mRoster.removeEntry(rosterEntry);
                        msg.obj = true;
                    }
                } catch (SmackException.NotLoggedInException e) {
                    Log4j.printStackTrace(e);
                    Log4j.debug("--- removeRosterUser NotLoggedInException errorInfo=" + e.getLocalizedMessage());
                } catch (SmackException.NoResponseException e) {
                    Log4j.printStackTrace(e);
                    Log4j.debug("--- removeRosterUser NoResponseException errorInfo=" + e.getLocalizedMessage());
                } catch (XMPPException.XMPPErrorException e) {
                    Log4j.printStackTrace(e);
                    Log4j.debug("--- removeRosterUser XMPPErrorException errorInfo=" + e.getLocalizedMessage());
                } catch (SmackException.NotConnectedException e) {
                    Log4j.printStackTrace(e);
                    Log4j.debug("--- removeRosterUser NotConnectedException errorInfo=" + e.getLocalizedMessage());
                }
                rosterManagerHandler.sendMessage(msg);
            }
        });
        removeRosterUserThread.start();
        return true;

    }

    //同步VCard信息
    private synchronized void syncVCardInfo(final String jid) {
        // Skipped silently when not authenticated. Otherwise each call starts its own thread, so a
        // full rebuild starts one thread per grouped member and per unfiled entry. The lock covers
        // only the check and the thread start, not the load.
        if (seIMService.isAuthenticated()) {
            Thread syncVCardThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = rosterManagerHandler.obtainMessage();
                    msg.what = HANDLER_SYNC_VCARD_LIST;
                    msg.obj = loadVCard(jid);

                    rosterManagerHandler.sendMessage(msg);
                }
            });
            syncVCardThread.start();
        }
    }

    //同步VCard信息  提供给接口层方法
    public void syncVCardByJid(final String jid, SEIMOperationCallback callBack) {
        // Unauthenticated requests are answered at once on the caller's thread with null, the same
        // value a failed load produces later.
        syncVCardCallback = callBack;

        if (!seIMService.isAuthenticated()) {
            Log4j.debug("~~~ sync vCard  authenticated is false");

            if (callBack != null) {
                callBack.response(SEIMOperationCallback.TYPE_SYNC_VCARD, null);
            }
        } else {
            Log4j.debug("~~~ sync vCard  jid=" + jid + "  begin ~~~");

            Thread syncVCardThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = rosterManagerHandler.obtainMessage();
                    msg.what = SEIMOperationCallback.TYPE_SYNC_VCARD;
                    msg.obj = loadVCard(jid);

                    rosterManagerHandler.sendMessage(msg);
                }
            });
            syncVCardThread.start();
        }


    }

    //同步vCard信息
    private VCard loadVCard(String jid) {
        // Returns null after any of the three caught failures. Any other exception is not caught
        // here and propagates on the worker thread.
        VCard vCard = new VCard();
        try {
            vCard.load(seIMService.getXmppConnection(), jid);
        } catch (XMPPException.XMPPErrorException e) {
            Log4j.printStackTrace(e);
            vCard = null;
            Log4j.debug("~~~ sync vCard  XMPPErrorException userJid=" + jid + "  errorInfo=" + e.getLocalizedMessage());
        } catch (SmackException.NoResponseException e) {
            Log4j.printStackTrace(e);
            vCard = null;
            Log4j.debug("~~~ sync vCard  NoResponseException userJid=" + jid + "  errorInfo=" + e.getLocalizedMessage());
        } catch (SmackException.NotConnectedException e) {
            Log4j.printStackTrace(e);
            vCard = null;
            Log4j.debug("~~~ sync vCard  NotConnectedException userJid=" + jid + "  errorInfo=" + e.getLocalizedMessage());
        }
        return vCard;
    }

    //保存vCard个人信息
    public void saveVCardByJid(final SEIMVCard imVCard, SEIMOperationCallback callBack) {
        saveVCardCallback = callBack;

        // The connection must exist and be authenticated. Otherwise no thread starts and the
        // callback gets false synchronously on the caller's thread.
        if ((seIMService.getXmppConnection() != null) && seIMService.getXmppConnection().isAuthenticated()) {

            Thread saveVCardThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log4j.debug("~~~ do save vCard  action ~~~~");
                    Message msg = rosterManagerHandler.obtainMessage();
                    msg.what = SEIMOperationCallback.TYPE_SAVE_VCARD;

                    VCard vCard = SEIMVCard.convertToVCard(imVCard);
                    try {
                        vCard.save(seIMService.getXmppConnection());
                        // msg.obj is set on every branch and is true only when save returns
                        // normally.
                        msg.obj = true;
                    } catch (SmackException.NoResponseException e) {
                        Log4j.printStackTrace(e);
                        msg.obj = false;
                        Log4j.debug("~~~ save vCard  fail NoResponseException errorInfo=" + e.getLocalizedMessage());
                    } catch (XMPPException.XMPPErrorException e) {
                        Log4j.printStackTrace(e);
                        msg.obj = false;
                        Log4j.debug("~~~ save vCard  fail XMPPErrorException errorInfo=" + e.getLocalizedMessage());
                    } catch (SmackException.NotConnectedException e) {
                        Log4j.printStackTrace(e);
                        msg.obj = false;
                        Log4j.debug("~~~ save vCard  fail NotConnectedException errorInfo=" + e.getLocalizedMessage());
                    }

                    rosterManagerHandler.sendMessage(msg);
                }
            });
            saveVCardThread.start();
        } else if (callBack != null) {
            callBack.response(SEIMOperationCallback.TYPE_SAVE_VCARD, false);
        }
    }


    //获取联系人列表
    public void queryRosterList(SEIMOperationCallback callBack) throws SEIMException {
        // Reads the cached group snapshot on a worker thread and delivers it as
        // TYPE_QUERY_ROSTERLIST. Nothing is fetched from the server, so the result is only as
        // fresh as the last cache rebuild.
        operationCallback = callBack;

        Thread operationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<SEIMGroup> rosterEntries = RosterMemoryCache.getInstance().getRosterEntries();
                if (rosterEntries != null) {
                    rosterEntries.size();
                }

                Message msg = rosterManagerHandler.obtainMessage();
                msg.what = HANDLER_QUERY_ROSTER_LIST;
                msg.obj = rosterEntries;
                rosterManagerHandler.sendMessage(msg);
            }
        });
        operationThread.start();
    }

    //获取所有联系人列表   全体联系人 共用的
    public void queryAllContactList(SEIMOperationCallback callBack) throws SEIMException {
        operationCallback = callBack;

        Thread operationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the flat contact list from RosterMemoryCache rather than the server, and
                // delivers it through the handler as TYPE_QUERY_CONTACTLIST.
                List<SEIMUserInfo> rosterEntries = RosterMemoryCache.getInstance().getAllContactList();
                if (rosterEntries != null) {
                    rosterEntries.size();
                }

                Message msg = rosterManagerHandler.obtainMessage();
                msg.what = HANDLER_QUERY_ALLCONTACT_LIST;
                msg.obj = rosterEntries;
                rosterManagerHandler.sendMessage(msg);
            }
        });
        operationThread.start();
    }

    public boolean isFriends(final String userJid, SEIMOperationCallback callBack) {
        isFriendsCheckCallback = callBack;
        Thread operationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = rosterManagerHandler.obtainMessage();
                msg.what = SEIMOperationCallback.TYPE_IS_FRIENDS;
                // Defaults to false. It becomes true only when the first cached contact with
                // exactly this JID has entry type "both". An uncached JID, or one of any other
                // type, gives false.
                msg.obj = false;

                List<SEIMUserInfo> rosterEntries = RosterMemoryCache.getInstance().getAllContactList();

                if (rosterEntries.size() > 0) {
                    for (SEIMUserInfo userInfo : rosterEntries) {
                        if (userInfo.userJid.equals(userJid)) {
                            if (userInfo.entryTypeName.equals("both")) {
                                msg.obj = true;
                            }
                            break;
                        }
                    }
                }

                rosterManagerHandler.sendMessage(msg);
            }
        });
        operationThread.start();
        // Always returns true. The actual answer comes through the callback with code TYPE_IS_FRIENDS.
        return true;
    }
}
