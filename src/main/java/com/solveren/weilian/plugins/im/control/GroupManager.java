/*
 * Wraps the SEIMSdk discussion-room calls in one shared instance and turns most SDK callbacks into
 * IMAPPEvents objects posted on the default EventBus, so callers get results through events rather
 * than return values. Most public methods check their required strings first and post a
 * STATUS_FAIL event instead of calling the SDK when one is empty. Room and member results are
 * converted into GroupVO and ContactorVO lists by private format helpers that the load and sync
 * paths share. Some flows chain calls: creating a room starts a room-list sync, renaming starts a
 * room-info sync and sends a change notification, and member-leave handling reads the room before
 * storing a local system message.
 */
package com.solveren.weilian.plugins.im.control;

import android.content.Context;
import android.text.TextUtils;

import com.solveren.common.utils.NetworkUtils;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMCommandInfo;
import com.solveren.im.entry.SEIMDiscussionMemberInfo;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMResponse;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.im.module.config.DiscussionConfiguration;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.basic.common.UserInfoCacheManager;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.GroupVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupManager {
    private static GroupManager instance;
    private static SEIMRoomInfo info;

    /**
     * 单例对象
     *
     * @return
     */
    public static GroupManager getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test under the class lock stops two threads that both saw null from each building
        // one.
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                    info = new SEIMRoomInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 加载群
     *
     * @param gchatType
     */
    public void loadGroups(final int gchatType) {
        // Reads rooms from the local database only, whereas syncGroups fetches the joined-room
        // list from the SDK and rewrites the database; both post the same loadGroupEvent, so
        // listeners cannot tell which path produced it.
        SEIMSdk.getInstance().queryDiscussionListFromDB(new SEIMSdk.SEIMOperationCallback() {
            @Override
            public void response(int code, Object object) {
                // The SDK returns an untyped Object; null is treated as a failed read, while an
                // empty list still posts STATUS_SUCCESS with an empty GroupVO list.
                List<SEIMRoomInfo> data = (List<SEIMRoomInfo>) object;
                if (data != null) {
                    boolean res = true;
                    // Type 6 selects non-persistent rooms; any other value, such as the 5 that
                    // createGroup passes, selects persistent ones, because format2GroupVO compares
                    // each room's isPersistent with this flag.
                    if (gchatType == 6) {
                        res = false;
                    }
                    List<GroupVO> list = new ArrayList<GroupVO>();
                    format2GroupVO(data, list, res);
                    EventBus.getDefault().post(new IMAPPEvents.loadGroupEvent(IMAPPEvents.loadGroupEvent.STATUS_SUCCESS, list));
                } else {
                    EventBus.getDefault().post(new IMAPPEvents.loadGroupEvent(IMAPPEvents.loadGroupEvent.STATUS_FAIL, null));
                }
            }
        });
    }

    /**
     * 格式化VO
     *
     * @param data
     * @param list
     * @param isGroup
     */
    private void format2GroupVO(List<SEIMRoomInfo> data, List<GroupVO> list, boolean isGroup) {
        // Every room is converted, but it is kept only when its isPersistent equals isGroup and it
        // is members-only. For example, with isGroup true a persistent members-only room is kept,
        // while a non-persistent room or one open to non-members is dropped. Results are appended
        // to the caller's list.
        for (SEIMRoomInfo item : data) {
            GroupVO gvo = new GroupVO();
            gvo.roomJid = item.roomId;
            gvo.name = item.roomName;
            gvo.owner = item.roomOwner;
            gvo.type = item.roomType;
            gvo.count = item.membersCount;
            gvo.roomicon = item.roomAvatar;
            if (item.isPersistent == isGroup && item.isMembersOnly == true) {
                list.add(gvo);
            }
        }
    }

    /**
     * 同步群
     */
    public void syncGroups(final int gchatType) {
        SEIMSdk.getInstance().getJoinedRoomsList(new SEIMSdk.SEIMOperationCallback() {

            @Override
            public void response(int code, Object object) {
                // A null result skips the database update, so the local rooms stay as they were
                // and only a STATUS_FAIL event is posted.
                List<SEIMRoomInfo> data = (List<SEIMRoomInfo>) object;
                if (data != null) {
                    // Local rooms are cleared before the server list is saved, so rooms missing
                    // from that list do not remain in the database.
                    SEIMSdk.getInstance().clearDiscussionsData();
                    // An empty server list leaves the database cleared and still posts
                    // STATUS_SUCCESS with an empty list.
                    if (data.size() > 0) {
                        SEIMSdk.getInstance().saveDiscussionsToDB(data);
                    }
                    boolean res = true;
                    if (gchatType == 6) {
                        res = false;
                    }
                    List<GroupVO> list = new ArrayList<GroupVO>();
                    format2GroupVO(data, list, res);
                    EventBus.getDefault().post(new IMAPPEvents.loadGroupEvent(IMAPPEvents.loadGroupEvent.STATUS_SUCCESS, list));
                } else {
                    EventBus.getDefault().post(new IMAPPEvents.loadGroupEvent(IMAPPEvents.loadGroupEvent.STATUS_FAIL, null));
                }
            }
        });
    }

    /**
     * 新建群
     *
     * @param roomname    群的名称
     * @param description 群的描述
     * @param data        群的成员
     * @param persisten   是否为永久群
     */
    public void createGroup(String roomname, String description, List<ContactorVO> data, boolean persisten) {
        // Only the name is checked. The data list must not be null because format2JidList iterates
        // it directly, and an empty member list gives an empty invite list.
        if (TextUtils.isEmpty(roomname)) {
            Log4j.debug("GroupManager roomname can not be null");
            EventBus.getDefault().post(new IMAPPEvents.newGroupEvent(IMAPPEvents.newGroupEvent.STATUS_FAIL, null));
        } else {
            final DiscussionConfiguration config = new DiscussionConfiguration();
            List<String> list = new ArrayList<String>();
            format2JidList(data, list);
            config.setInviteUserJidList(list);
            config.setRoomName(roomname);
            config.setRoomDesc(description);
            // Nickname and subject changes are enabled for every room created here; only
            // persistence is chosen by the caller.
            config.setCanChangeNickname(true);
            config.setChangesubject(true);
            config.setPersistentroom(persisten);
            SEIMSdk.getInstance().createDiscussion(config, new SEIMSdk.SEIMOperationCallback() {

                @Override
                public void response(int code, Object object) {
                    if (object != null) {
                        SEIMResponse response = (SEIMResponse) object;
                        // Result code RESULT_SUCCESS means success and RESULT_ALREADY_EXIST maps to
                        // STATUS_EXIST. Any other code, or a null response, becomes STATUS_FAIL.
                        if (response.resultCode == SEIMResponse.RESULT_SUCCESS) {
                            // Starts a room-list sync with type 5, so persistent rooms are listed,
                            // before the newGroupEvent is posted; that sync posts its own
                            // loadGroupEvent.
                            syncGroups(5);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // The new room id is converted with String.valueOf, so a null id
                            // becomes the text "null" rather than a null map value.
                            map.put("roomJid", String.valueOf(response.object));
                            map.put("roomName", config.getRoomName());
                            EventBus.getDefault().post(new IMAPPEvents.newGroupEvent(IMAPPEvents.newGroupEvent.STATUS_SUCCESS, map));
                        } else if (response.resultCode == SEIMResponse.RESULT_ALREADY_EXIST) {
                            EventBus.getDefault().post(new IMAPPEvents.newGroupEvent(IMAPPEvents.newGroupEvent.STATUS_EXIST, null));
                        } else {
                            EventBus.getDefault().post(new IMAPPEvents.newGroupEvent(IMAPPEvents.newGroupEvent.STATUS_FAIL, null));
                        }
                    } else {
                        EventBus.getDefault().post(new IMAPPEvents.newGroupEvent(IMAPPEvents.newGroupEvent.STATUS_FAIL, null));
                    }
                }
            });
        }
    }

    /**
     * 修改群
     *
     * @param context
     * @param roomJid
     * @param roomName
     * @param presencebroadcast
     * @param description
     * @param persisten
     * @param roomicon
     */
    public void changeGroupName(final Context context, final String roomJid, final String roomName,
                                List<String> presencebroadcast, String description, boolean persisten, String roomicon) {
        // The three checks run in order and stop at the first empty value. Each one posts the same
        // STATUS_FAIL event with no map, so listeners cannot tell which argument was missing.
        if (context == null) {
            Log4j.debug("GroupManager context can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_FAIL, null));
        } else if (TextUtils.isEmpty(roomJid)) {
            Log4j.debug("GroupManager roomJid can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_FAIL, null));
        } else if (TextUtils.isEmpty(roomName)) {
            Log4j.debug("GroupManager roomName can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_FAIL, null));
        } else {
            final DiscussionConfiguration config = new DiscussionConfiguration();
            // The configuration identifies the room by the value getUserNameByJid derives from
            // roomJid, not by the full jid.
            String pref = SEIMSdkHelper.getUserNameByJid(roomJid);
            config.setRoomIdentity(pref);
            config.setRoomName(roomName);
            config.setRoomDesc(description);
            config.setPersistentroom(persisten);
            config.setPresencebroadcast(presencebroadcast);
            config.setRoomAvatar(roomicon);
            SEIMSdk.getInstance().modifyDiscussionConfigration(config, new SEIMSdk.SEIMOperationCallback() {

                @Override
                public void response(int code, Object object) {
                    if (object != null) {
                        Boolean response = (Boolean) object;
                        // A false result is still treated as success when the device has a network
                        // and the SDK session is authenticated. Only a false result with no
                        // network or no authentication reaches STATUS_FAIL.
                        if (!response && NetworkUtils.isNetworkAvailable(context) && SEIMSdk.isAuthenticated()) {
                            response = true;
                        }
                        if (response) {
                            // Room info is re-synced with a null callback, so this refresh
                            // produces no event of its own. The success event and the change
                            // notification are posted right after the sync starts.
                            SEIMSdk.getInstance().syncDiscussionInfoByRoomId(roomJid, null);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("roomJid", roomJid);
                            map.put("roomName", roomName);
                            EventBus.getDefault().post(new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS, map));

                            sendGroupInfoChangeMessage(roomJid);
                        } else {
                            EventBus.getDefault().post(new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_FAIL, null));
                        }
                    } else {
                        EventBus.getDefault().post(new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_FAIL, null));
                    }
                }
            });
        }
    }

    /**
     * 发送群信息修改通知
     *
     * @param roomJid
     */
    private void sendGroupInfoChangeMessage(String roomJid) {
        // Sends the configuration-change notification for the room with the command value "104".
        // The empty callback means its outcome is neither logged nor reported.
        SEIMSdk.getInstance().sendNotificationOfConfigrationChange(roomJid, "104",
                new SEIMSdk.SEIMOperationCallback() {

                    @Override
                    public void response(int code, Object object) {
                    }
                });
    }

    /**
     * Appends each contact's userJid in input order, copying null jids unchanged. A null data list
     * throws NullPointerException.
     */
    private void format2JidList(List<ContactorVO> data, List<String> list) {
        for (ContactorVO item : data) {
            list.add(item.userJid);
        }
    }

    public void inviteGroupMember(String roomJid, final String roomName, List<ContactorVO> data) {
        if (TextUtils.isEmpty(roomJid)) {
            Log4j.debug("GroupManager roomJid can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.inviteGroupMemberEvent(IMAPPEvents.inviteGroupMemberEvent.STATUS_FAIL, roomName));
        } else {
            // An empty roomName is only logged. The invite still goes out, and both events carry
            // that empty or null name.
            if (TextUtils.isEmpty(roomName)) {
                Log4j.debug("GroupManager roomName can not be null");
            }
            List<String> list = new ArrayList<String>();
            format2JidList(data, list);
            SEIMSdk.getInstance().inviteUserJoinDiscussion(roomJid, list, "", new SEIMSdk.SEIMOperationCallback() {

                @Override
                public void response(int code, Object object) {
                    // Any non-null map counts as success, and the per-user Boolean values in it
                    // are not inspected, so STATUS_SUCCESS is posted even if some entries are
                    // false.
                    HashMap<String, Boolean> resultMap = (HashMap<String, Boolean>) object;
                    if (resultMap != null) {
                        EventBus.getDefault().post(
                                new IMAPPEvents.inviteGroupMemberEvent(IMAPPEvents.inviteGroupMemberEvent.STATUS_SUCCESS, roomName));
                    } else {
                        EventBus.getDefault().post(
                                new IMAPPEvents.inviteGroupMemberEvent(IMAPPEvents.inviteGroupMemberEvent.STATUS_FAIL, roomName));
                    }
                }
            });
        }
    }

    /**
     * 离开群
     *
     * @param roomJid 群ID
     * @param userJid 用户Jid
     * @param userName 用户名称 如果是他人踢用户 传被踢的用户名  如果是主动离开群 传null
     * @param isKickOff true 表示被踢 false表示离开群
     */
    public void leaveGroup(String roomJid, final String userJid, final String userName, final boolean isKickOff) {
        if (TextUtils.isEmpty(roomJid)) {
            Log4j.debug("GroupManager roomJid can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.leaveGroupEvent(IMAPPEvents.leaveGroupEvent.STATUS_FAIL, null));
        } else if (TextUtils.isEmpty(userJid)) {
            Log4j.debug("GroupManager userJid can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.leaveGroupEvent(IMAPPEvents.leaveGroupEvent.STATUS_FAIL, null));
        } else {
            // userName is optional. An empty value is logged but the leave continues, and the
            // success map then carries that empty or null name.
            if (TextUtils.isEmpty(userName)) {
                Log4j.debug("GroupManager userName can not be null");
            }
            SEIMSdk.getInstance().leaveDiscussion(roomJid, userJid, new SEIMSdk.SEIMOperationCallback() {

                @Override
                public void response(int code, Object object) {
                    // Success requires both code TYPE_SEND_COMMAND_MESSAGE and a command status of exactly "success".
                    // Anything else, including a null object, falls through to the single failure
                    // post below.
                    if (code == SEIMSdk.SEIMOperationCallback.TYPE_SEND_COMMAND_MESSAGE && object != null) {
                        SEIMCommandInfo info = (SEIMCommandInfo) object;
                        if ("success".equals(info.status)) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("userJid", userJid);
                            map.put("userName", userName);
                            // The flag is stored as the text "true" or "false" because the event
                            // map holds only strings.
                            if (isKickOff)
                                map.put("isKickOff", "true");
                            else
                                map.put("isKickOff", "false");
                            EventBus.getDefault().post(
                                    new IMAPPEvents.leaveGroupEvent(IMAPPEvents.leaveGroupEvent.STATUS_SUCCESS, map));
                            // Returning here skips the shared failure post below, which every
                            // other path reaches.
                            return;
                        }
                    }
                    EventBus.getDefault().post(
                            new IMAPPEvents.leaveGroupEvent(IMAPPEvents.leaveGroupEvent.STATUS_FAIL, null));
                }
            });
        }
    }

    /**
     * 销毁群
     *
     * @param roomJid
     */
    public void destoryGroup(String roomJid) {
        // The failure event carries an empty string, the same payload the callback's events use.
        if (TextUtils.isEmpty(roomJid)) {
            Log4j.debug("GroupManager roomJid can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.destoryGroupEvent(IMAPPEvents.destoryGroupEvent.STATUS_FAIL, ""));
        } else {
            SEIMSdk.getInstance().destroyDiscussion(roomJid, new SEIMSdk.SEIMOperationCallback() {

                @Override
                public void response(int code, Object object) {
                    // Only code TYPE_DESTROY_DISCUSSION counts as destroyed; the result object is ignored. Both events
                    // carry an empty string rather than a room id.
                    if (code == SEIMSdk.SEIMOperationCallback.TYPE_DESTROY_DISCUSSION) {
                        EventBus.getDefault().post(new IMAPPEvents.destoryGroupEvent(IMAPPEvents.destoryGroupEvent.STATUS_SUCCESS, ""));
                    } else {
                        EventBus.getDefault().post(new IMAPPEvents.destoryGroupEvent(IMAPPEvents.destoryGroupEvent.STATUS_FAIL, ""));
                    }
                }
            });
        }
    }

    /**
     * 加载群成员
     *
     * @param roomJid
     */
    public void loadGroupMembers(String roomJid) {
        if (TextUtils.isEmpty(roomJid)) {
            Log4j.debug("GroupManager roomJid can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.loadGroupMembersEvent(IMAPPEvents.loadGroupMembersEvent.STATUS_FAIL, null));
        } else {
            SEIMSdk.getInstance().syncDiscussionMembers(roomJid, new SEIMSdk.SEIMOperationCallback() {

                @Override
                public void response(int code, Object object) {
                    // The instanceof test guards the unchecked cast, so null or a non-list result
                    // posts STATUS_FAIL. An empty list posts STATUS_SUCCESS with an empty contact
                    // list.
                    if (object != null && object instanceof List) {
                        List<SEIMDiscussionMemberInfo> data = (List<SEIMDiscussionMemberInfo>) object;
                        List<ContactorVO> list = new ArrayList<ContactorVO>();
                        format2ContactorVO(data, list);
                        EventBus.getDefault().post(
                                new IMAPPEvents.loadGroupMembersEvent(IMAPPEvents.loadGroupMembersEvent.STATUS_SUCCESS, list));
                    } else {
                        EventBus.getDefault().post(
                                new IMAPPEvents.loadGroupMembersEvent(IMAPPEvents.loadGroupMembersEvent.STATUS_FAIL, null));
                    }
                }
            });
        }
    }

    /**
     * 同步获取组成员
     *
     * @param roomJid
     * @return
     */
    public List<ContactorVO> loadsyncGroupMembers(String roomJid) {
        // Unlike loadGroupMembers, this method does no roomJid check and posts no event. The
        // returned list is the same object the callback appends to, so it holds members only if
        // the callback has run by the time it is read.
        final List<ContactorVO> list = new ArrayList<ContactorVO>();
        SEIMSdk.getInstance().syncDiscussionMembers(roomJid, new SEIMSdk.SEIMOperationCallback() {

            @Override
            public void response(int code, Object object) {
                if (object != null && object instanceof List) {
                    List<SEIMDiscussionMemberInfo> data = (List<SEIMDiscussionMemberInfo>) object;
                    format2ContactorVO(data, list);
                }
            }
        });
        return list;
    }

    /**
     * 格式化
     *
     * @param data
     * @param list
     */
    private void format2ContactorVO(List<SEIMDiscussionMemberInfo> data, List<ContactorVO> list) {
        // A null input adds nothing and leaves the caller's list as it was.
        if (data != null) {
            for (SEIMDiscussionMemberInfo item : data) {
                ContactorVO cvo = new ContactorVO();
                cvo.userJid = item.userJid;
                String name = item.userName;
                // A member with an empty display name falls back to the value getUserNameByJid
                // derives from their jid.
                if (TextUtils.isEmpty(name)) {
                    name = SEIMSdkHelper.getUserNameByJid(item.userJid);
                }
                cvo.name = name;

                cvo.iconUrl = item.userAvatarUrl;

                cvo.roomJid = item.roomId;
                cvo.affiliation = item.affiliation;
                cvo.owner = item.owner;
                list.add(cvo);
            }
        }
    }

    /**
     * 踢人前检测成员是否在线
     *
     * @param userJid
     * @param userName
     */
    public void kickOffGroupMember(final String userJid, final String userName) {
        if (TextUtils.isEmpty(userJid)) {
            Log4j.debug("GroupManager userJid can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.kickOffGroupMemberEvent(IMAPPEvents.kickOffGroupMemberEvent.STATUS_FAIL, null));
        } else {
            if (TextUtils.isEmpty(userName)) {
                Log4j.debug("GroupManager userName can not be null");
            }
            // Only the user's presence is queried here and no member is removed. STATUS_SUCCESS
            // means the status check itself succeeded.
            SEIMSdk.getInstance().checkUserStatus(userJid,
                    new SEIMSdk.SEIMOperationCallback() {

                        @Override
                        public void response(int code, Object object) {
                            // A null object or a status other than "success" posts STATUS_FAIL; a
                            // non-null object of another type would fail the cast.
                            SEIMCommandInfo commandInfo = (SEIMCommandInfo) object;
                            if (commandInfo != null && "success".equals(commandInfo.status)) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("userJid", userJid);
                                map.put("userName", userName);

                                // isOnline holds the presence text reported for this jid,
                                // unchanged, so listeners decide which values mean online.
                                String prestr = commandInfo.presence.get(userJid);
                                map.put("isOnline", prestr);
                                Log4j.debug("--------------------kickOffGroupMember 检测用户是否在线  " + userJid + "-----" + prestr);
                                EventBus.getDefault().post(
                                        new IMAPPEvents.kickOffGroupMemberEvent(IMAPPEvents.kickOffGroupMemberEvent.STATUS_SUCCESS, map));
                            } else {
                                EventBus.getDefault().post(
                                        new IMAPPEvents.kickOffGroupMemberEvent(IMAPPEvents.kickOffGroupMemberEvent.STATUS_FAIL, null));
                            }
                        }
                    });
        }

    }

    /**
     * 同步群成员到本地
     *
     * @param roomJid
     */
    public void syncGroupMember(final String roomJid) {
        if (TextUtils.isEmpty(roomJid)) {
            Log4j.debug("GroupManager roomJid can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.syncGroupMemberEvent(IMAPPEvents.syncGroupMemberEvent.STATUS_FAIL, false));
        } else {
            SEIMSdk.getInstance().syncDiscussionMembers(roomJid,
                    new SEIMSdk.SEIMOperationCallback() {
                        @Override
                        public void response(int code, Object object) {
                            final List<SEIMDiscussionMemberInfo> memberInfos = (List<SEIMDiscussionMemberInfo>) object;
                            // A null or empty server list posts STATUS_FAIL and keeps the existing
                            // local members. Only a non-empty list replaces them, and the old
                            // members are cleared first so that departed members are not left
                            // behind.
                            if (memberInfos != null && memberInfos.size() > 0) {
                                SEIMSdk.getInstance().clearDiscussionMembers(roomJid);
                                SEIMSdk.getInstance().saveDiscussionMembers(memberInfos,
                                        new SEIMSdk.SEIMOperationCallback() {

                                            @Override
                                            public void response(int code,
                                                                 Object object) {
                                                // A save result other than code TYPE_SAVE_DISCUSSION_MEMBERS still posts
                                                // STATUS_SUCCESS, with false as the flag. Listeners
                                                // must read the flag, not just the status.
                                                if (code == SEIMSdk.SEIMOperationCallback.TYPE_SAVE_DISCUSSION_MEMBERS) {
                                                    EventBus.getDefault()
                                                            .post(new IMAPPEvents.syncGroupMemberEvent(
                                                                    IMAPPEvents.syncGroupMemberEvent.STATUS_SUCCESS,
                                                                    true));
                                                } else {
                                                    EventBus.getDefault()
                                                            .post(new IMAPPEvents.syncGroupMemberEvent(
                                                                    IMAPPEvents.syncGroupMemberEvent.STATUS_SUCCESS,
                                                                    false));
                                                }
                                            }
                                        });
                            } else {
                                EventBus.getDefault().post(
                                        new IMAPPEvents.syncGroupMemberEvent(
                                                IMAPPEvents.syncGroupMemberEvent.STATUS_FAIL,
                                                false));
                            }
                        }
                    });
        }
    }

    /**
     * 获取刷新的群信息
     *
     * @param roomJid
     */
    public void getRefreshGroupInfo(String roomJid) {
        // Results are reported through changeGroupNameEvent, the same event a rename posts, so
        // listeners for renames also receive the refreshed room name.
        if (TextUtils.isEmpty(roomJid)) {
            Log4j.debug("GroupManager roomJid can not be null");
            EventBus.getDefault().post(
                    new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_FAIL, null));
        } else {
            SEIMSdk.getInstance().syncDiscussionInfoByRoomId(roomJid, new SEIMSdk.SEIMOperationCallback() {

                @Override
                public void response(int code, Object object) {
                    if (object != null) {
                        // This local variable shadows the static field of the same name; the cast
                        // throws if the SDK returns another type.
                        SEIMRoomInfo info = (SEIMRoomInfo) object;
                        if (info != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("roomJid", info.roomId);
                            map.put("roomName", info.roomName);
                            EventBus.getDefault().post(new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS, map));
                            return;
                        }
                    }
                    EventBus.getDefault().post(new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_FAIL, null));
                }
            });
        }
    }

    /**
     * 发送群成员离开通知消息
     *
     * @param roomJid
     * @param userJid
     * @param type
     */
    public void sendMemberLeaveMessage(final String roomJid, final String userJid, final int type) {
        // This method posts no event. An empty roomJid stops after logging, while an empty userJid
        // is only logged and the message is still built.
        if (TextUtils.isEmpty(roomJid)) {
            Log4j.debug("GroupManager roomJid can not be null");
        } else {
            if (TextUtils.isEmpty(userJid)) {
                Log4j.debug("GroupManager userJid can not be null");
            }
            SEIMSdk.getInstance().syncDiscussionInfoByRoomId(roomJid, new SEIMSdk.SEIMOperationCallback() {

                @Override
                public void response(int code, Object object) {
                    if (object != null) {
                        SEIMRoomInfo info = (SEIMRoomInfo) object;
                        if (info != null) {
                            String roomname = info.roomName;
                            saveMemberChangeMessage(userJid, roomJid, roomname, type, info.isPersistent);
                            return;
                        }
                    }
                    // When room info can't be read, the room name falls back to the value derived
                    // from roomJid, and the room is marked persistent.
                    saveMemberChangeMessage(userJid, roomJid, SEIMSdkHelper.getUserNameByJid(roomJid), type, true);
                }
            });
        }
    }

    /**
     * 保存成员修改消息
     *
     * @param userJid
     * @param roomJid
     * @param roomName
     * @param type
     */
    private void saveMemberChangeMessage(String userJid, String roomJid, String roomName, int type, boolean isPersistent) {
        //推送系统消息
        String str = "";
        // The display name is looked up in order: the cached contact's name, then its extraName,
        // then the value derived from the jid. For example, a cached contact with an empty name
        // and extraName "X" leaving room "R" gives the body "X离开了 【R】".
        HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
        if (map != null && map.containsKey(userJid)) {
            ContactorVO cvo = map.get(userJid);
            if (cvo != null) {
                str = cvo.name;
                if (TextUtils.isEmpty(str)) {
                    str = cvo.extraName;
                }
            }
        }
        if (TextUtils.isEmpty(str)) {
            str = SEIMSdkHelper.getUserNameByJid(userJid);
        }
        // Only type 7 stores a message; for any other type the name is resolved and then nothing
        // is done.
        if (type == 7) {
            str += "离开了 【" + roomName + "】";
            // The message is written with saveMessageToDB and no send call is made here. The room
            // jid serves as both recipient and command jid, and the room name fills both name
            // fields.
            SEIMMessage msg = new SEIMMessage();
            msg.to = roomJid;
            msg.cmBody = str;
            msg.cmType = type;
            msg.cmJid = roomJid;
            msg.cmCategory = 32;
            msg.friendNickName = roomName;
            msg.isPersistent = isPersistent;
            msg.roomName = roomName;
            SEIMSdk.getInstance().saveMessageToDB(msg);
        }
    }

    /**
     * 从缓存获取群信息
     *
     * @return 群信息
     */
    public SEIMRoomInfo getRoomInfo(String roomid) {
        // Delegates to UserInfoCacheManager's group cache rather than querying the SDK.
        return UserInfoCacheManager.getGroupInfo(roomid);
    }
}
