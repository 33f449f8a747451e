/*
 * Manages group chat rooms over XMPP multi-user chat and mirrors them in two local tables, one for
 * rooms and one for room messages. Most server operations hand an Operation to execute, which runs
 * it on a new thread against the current authenticated connection and posts either its result or a
 * fixed fail value to the callback through discussionManagerHandler. Incoming room stanzas arrive
 * from SEIMChatManager through mucUserListener and become listener events or encrypted message
 * rows. Outgoing messages are written first and then sent by sendToRoom, after join makes sure the
 * room is entered. mucMap holds one MultiUserChat per bare room JID and is rebuilt whenever the
 * connection object changes; newMesgCount carries the count decoded from each insert to the
 * content observer that notifies imMessageListener.
 */
package com.solveren.im.module;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.SEIMSdkConfig;
import com.solveren.im.cache.memory.RoomInfoMemoryCache;
import com.solveren.im.cache.memory.VCardMemoryCache;
import com.solveren.im.db.ProviderConfig.SEIMDiscussionConfig;
import com.solveren.im.db.ProviderConfig.SEIMDiscussionMessageConfig;
import com.solveren.im.entry.RoomInfo2;
import com.solveren.im.entry.SEIMDiscussionMemberInfo;
import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMMUCUser;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMResponse;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.im.entry.SEIMVCard;
import com.solveren.im.module.config.DiscussionConfiguration;
import com.solveren.im.module.extension.HeadlineTypeExtension;
import com.solveren.im.module.extension.LocationMessageExtension;
import com.solveren.im.module.extension.MessageExtraExtension;
import com.solveren.im.module.extension.PresenceExtension;
import com.solveren.im.module.extension.UserInfoExt;
import com.solveren.im.service.SEIMService;
import com.solveren.im.utils.AESUtil;
import com.solveren.im.utils.DateUtil;
import com.solveren.im.utils.MimeTypeUtil;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.im.utils.XmppMessageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.InvitationRejectionListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * 讨论组(群聊)管理类: 房间(MUC)的创建、配置、加入、邀请、成员、踢人、销毁等服务器操作,
 * 讨论组消息的收发及discussion_message表,discussion表的本地数据
 */
public class SEIMDiscussionManager
{
	/**
	 * Namespace of the muc#user extension; incoming messages and presences are probed with element
	 * "x" in it for status codes, items and destroy notices.
	 */
	private static final String MUC_USER_NAMESPACE = "http://jabber.org/protocol/muc#user";
	/**
	 * Process-wide instance, created lazily by getInstance and dropped by release; both methods
	 * are synchronized on the class.
	 */
	private static SEIMDiscussionManager imDiscussionManager = null;
	private SEIMService seIMService;
	public SEIMSdk.SEIMMessageListener imMessageListener;
	public SEIMSdk.SEIMDiscussionListener imDiscussionListener;
	private MessageContentObserver messageContentObserver;
	private final ContentResolver mContentResolver;
	private AudioManager mAudioManager;
	private Vibrator mVibrator;
	/**
	 * Invitation listener currently registered and the connection it was added to;
	 * registerListeners replaces the pair and release removes the listener, each only while that
	 * connection is still connected.
	 */
	private InvitationListener mInvitationListener;
	private XMPPConnection mInvitationConnection;
	/**
	 * 每个房间一个MultiUserChat,只对创建它的连接有效
	 */
	private final Map<String, MultiUserChat> mucMap = new HashMap<String, MultiUserChat>();
	/**
	 * Connection that every MultiUserChat in mucMap was built on; getMultiUserChat clears the map
	 * when the service hands out a different connection object.
	 */
	private XMPPConnection mucConnection;
	
	private int defaultValue = 0;
	/**
	 * New-message count decoded from the id of the last insert; the content observer reports it
	 * and then resets it to defaultValue (0), and updateMessage resets it too, so a change notice
	 * after an update reports zero.
	 */
	private long newMesgCount = defaultValue;
	
	/**
	 * 回调和事件都通过它回到创建管理器的(主)线程
	 */
	private Handler discussionManagerHandler = new Handler();
	
	/**
	 * Fires on changes to the discussion message URI (registered without descendants) and forwards
	 * each one as a chat-discussion message notice carrying newMesgCount. Its Handler is created
	 * in the constructor, so onChange runs on the thread that built the manager.
	 */
	class MessageContentObserver extends ContentObserver
	{
		public MessageContentObserver()
		{
			super(new Handler());
		}
		
		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			if (imMessageListener != null)
			{
				Log4j.debug("~~~~~~  discussion ContentObserver newMesgCount=" + newMesgCount);
				// The count is sent before it is reset, so an insert followed by its change notice
				// reports, for example, 3, while a change with no insert in between reports 0.
				SEIMSdk.SEIMMessageListener.MessageResponse response = new SEIMSdk.SEIMMessageListener.MessageResponse(
						SEIMSdk.SEIMMessageListener.TYPE_CHAT_DISCUSSION, SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_CHAT, Long.valueOf(newMesgCount));
				imMessageListener.messageNotify(response);
				newMesgCount = defaultValue;
			}
		}
	}
	
	/**
	 * 由SEIMChatManager转来的群聊消息和房间出席
	 */
	private SEIMChatManager.SEIMMucUserListener mucUserListener = new SEIMChatManager.SEIMMucUserListener()
	{
		public void messageProcessPacket(Message message, SEIMFileTransferInfo fileTransferInfo)
		{
			// Exceptions are logged here and not thrown back to SEIMChatManager, so a stanza that
			// fails to process is simply dropped.
			try
			{
				groupchatMessageHandle(message, fileTransferInfo);
			}
			catch (Exception e)
			{
				Log4j.printStackTrace(e);
			}
		}
		
		public void presenceProcessPacket(Presence presence)
		{
			try
			{
				mucPresenceHandle(presence);
			}
			catch (Exception e)
			{
				Log4j.printStackTrace(e);
			}
		}
	};
	
	/**
	 * 在工作线程执行的服务器操作,返回回调的结果
	 */
	private interface Operation
	{
		Object run(XMPPConnection connection) throws Exception;
	}
	
	/**
	 * Registers the message observer and this manager's MUC listener with SEIMChatManager as soon
	 * as the singleton is built, so stanzas can reach it before any SDK listener is set.
	 */
	private SEIMDiscussionManager(SEIMService seIMService)
	{
		this.seIMService = seIMService;
		mContentResolver = seIMService.getContentResolver();
		mAudioManager = (AudioManager) seIMService.getSystemService(Context.AUDIO_SERVICE);
		mVibrator = (Vibrator) seIMService.getSystemService(Context.VIBRATOR_SERVICE);
		messageContentObserver = new MessageContentObserver();
		mContentResolver.registerContentObserver(SEIMDiscussionMessageConfig.CONTENT_URI, false, messageContentObserver);
		SEIMChatManager.getInstance(seIMService).registerMucUserListener(mucUserListener);
	}
	
	public static synchronized SEIMDiscussionManager getInstance(SEIMService seIMService)
	{
		if (imDiscussionManager == null)
		{
			imDiscussionManager = new SEIMDiscussionManager(seIMService);
		}
		return imDiscussionManager;
	}
	
	/**
	 * Undoes the wiring done by the constructor and registerListeners and clears the SDK
	 * listeners; the next getInstance builds a fresh manager with a new observer.
	 */
	public static synchronized void release()
	{
		if (imDiscussionManager != null)
		{
			SEIMDiscussionManager manager = imDiscussionManager;
			manager.mContentResolver.unregisterContentObserver(manager.messageContentObserver);
			// 已断开的连接上Smack已自行注销邀请监听
			if (manager.mInvitationConnection != null && manager.mInvitationConnection.isConnected())
			{
				MultiUserChat.removeInvitationListener(manager.mInvitationConnection, manager.mInvitationListener);
			}
			manager.imMessageListener = null;
			manager.imDiscussionListener = null;
			imDiscussionManager = null;
		}
	}
	
	public void setMessageListener(SEIMSdk.SEIMMessageListener messageListener)
	{
		imMessageListener = messageListener;
	}
	
	public void setDiscussionListener(SEIMSdk.SEIMDiscussionListener discussionListener)
	{
		imDiscussionListener = discussionListener;
	}
	
	/**
	 * 登录成功后由SEIMService调用:在新连接上监听讨论组邀请
	 */
	public synchronized void registerListeners()
	{
		// Must run again for each new connection, because the invitation listener is bound to the
		// connection it was added to; the previous listener is removed first, so calling twice on
		// one connection does not register it twice.
		XMPPConnection connection = seIMService.getXmppConnection();
		if (connection == null)
		{
			Log4j.debug("~~~~ discussion registerListeners fail xmppConnection is null");
			return;
		}
		
		if (mInvitationConnection != null && mInvitationConnection.isConnected())
		{
			MultiUserChat.removeInvitationListener(mInvitationConnection, mInvitationListener);
		}
		mInvitationListener = new InvitationListener()
		{
			public void invitationReceived(XMPPConnection conn, String room, String inviter, String reason,
					String password, Message message)
			{
				// Room and inviter are reduced to bare JIDs before the invite event is posted to
				// the handler thread.
				final String roomJid = SEIMSdkHelper.getFirstFromJid(room);
				Log4j.debug("~~~~ discussion invitation room=" + roomJid + ", inviter=" + inviter);
				postDiscussionEvent(SEIMSdk.SEIMDiscussionListener.TYPE_DICSUSSION_INVITE, new SEIMMUCUser.SEIMInvite(
						roomJid, SEIMSdkHelper.getFirstFromJid(inviter), reason));
				if (SEIMSdk.getConfigInstance().isAutoJoinDiscussion())
				{
					// join blocks until the server answers or the reply timeout passes, so
					// auto-join runs on its own thread instead of inside the callback.
					new Thread(new Runnable() {
						public void run()
						{
							join(roomJid, false);
						}
					}).start();
				}
			}
		};
		MultiUserChat.addInvitationListener(connection, mInvitationListener);
		mInvitationConnection = connection;
	}
	
	/**
	 * 登录(重连)后由SEIMService在工作线程调用:取回自己是成员的房间并逐个进入,返回时已是各房间的在席者
	 */
	public void joinSavedRooms()
	{
		XMPPConnection connection = seIMService.getXmppConnection();
		if (connection == null || !connection.isAuthenticated())
		{
			return;
		}
		try
		{
			// getJoinedRooms asks the server which rooms this user is in. An exception there ends
			// the whole loop, while a failed join of one room only logs and moves on.
			for (String room : MultiUserChat.getJoinedRooms(connection, connection.getUser()))
			{
				// 重连后服务器已不认为我们在房间中,所以重新进入
				boolean joined = join(room, true);
				Log4j.debug("~~~~ joinSavedRooms room=" + room + " joined=" + joined);
			}
		}
		catch (Exception e)
		{
			Log4j.printStackTrace(e);
		}
	}
	
	/*****************************************room server operations*****************************************/
	
	/**
	 * 获取已加入(是成员)的房间列表,并刷新房间信息缓存
	 */
	public void getJoinedRoomsList(SEIMSdk.SEIMOperationCallback callback)
	{
		// The fail value is null. On success the list holds only rooms whose disco#info query
		// succeeded, each also stored in RoomInfoMemoryCache by discoverRoomInfo, and the list may
		// be empty.
		execute(SEIMSdk.SEIMOperationCallback.TYPE_QUERY_JOINED_ROOMS_LIST, null, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				List<SEIMRoomInfo> rooms = new ArrayList<SEIMRoomInfo>();
				for (String room : MultiUserChat.getJoinedRooms(connection, connection.getUser()))
				{
					SEIMRoomInfo info = discoverRoomInfo(connection, room);
					if (info != null)
					{
						rooms.add(info);
					}
				}
				return rooms;
			}
		});
	}
	
	public void syncDiscussionInfoByRoomId(final String roomJid, SEIMSdk.SEIMOperationCallback callback)
	{
		// Returns the refreshed info, or null when disco fails or there is no authenticated
		// connection; on success this user's discussion table row is updated too.
		execute(SEIMSdk.SEIMOperationCallback.TYPE_SYNC_DISCUSSION_INFO_BY_ROOMID, null, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				return refreshRoomInfo(connection, roomJid);
			}
		});
	}
	
	public void createDiscussion(final DiscussionConfiguration config, SEIMSdk.SEIMOperationCallback callback)
	{
		// Delivered as-is when there is no authenticated connection or the operation throws, so
		// the callback gets a SEIMResponse on every path.
		final SEIMResponse failResponse = new SEIMResponse();
		failResponse.resultCode = SEIMResponse.RESULT_FAIL;
		execute(SEIMSdk.SEIMOperationCallback.TYPE_CREATE_DISCUSSION, failResponse, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				// Without a supplied identity a new one is generated; the room JID is derived from
				// the identity either way.
				String identity = TextUtils.isEmpty(config.getRoomIdentity()) ? SEIMSdkHelper.generateRoomIdentity()
						: config.getRoomIdentity();
				String roomJid = SEIMSdkHelper.getConferenceFromIdentity(identity);
				MultiUserChat muc = getMultiUserChat(roomJid);
				SEIMResponse response = new SEIMResponse();
				try
				{
					// Creates the room with our own nick as its first occupant; under the MUC
					// protocol a newly created room stays locked until the configuration form
					// below is submitted.
					muc.create(myNick(connection));
				}
				catch (SmackException e)
				{
					// Only a plain SmackException is read as "room exists"; subclasses, such as
					// no-response or not-connected errors, are rethrown and end in the fail
					// response.
					if (e.getClass() != SmackException.class)
					{
						throw e;
					}
					// 未收到201:房间已存在
					Log4j.debug("~~~~ createDiscussion room=" + roomJid + " already exist");
					response.resultCode = SEIMResponse.RESULT_ALREADY_EXIST;
					response.message = e.getMessage();
					return response;
				}
				
				// Answers are keyed by form variable; submitConfiguration turns booleans into
				// "1"/"0" and keeps the room's current value for any variable that is missing or
				// null.
				Map<String, Object> answers = new HashMap<String, Object>();
				answers.put("muc#roomconfig_roomname", config.getRoomName());
				answers.put("muc#roomconfig_roomdesc", config.getRoomDesc());
				answers.put("muc#roomconfig_persistentroom", config.isPersistentroom());
				answers.put("muc#roomconfig_publicroom", config.isPublicRoom());
				answers.put("muc#roomconfig_moderatedroom", config.isModeratedroom());
				answers.put("muc#roomconfig_membersonly", config.isMembersonly());
				answers.put("muc#roomconfig_allowinvites", config.isAllowinvites());
				answers.put("muc#roomconfig_passwordprotectedroom", config.isPasswordprotectedroom());
				answers.put("muc#roomconfig_roomsecret", config.getRoomPassword());
				answers.put("muc#roomconfig_enablelogging", config.isEnablelogging());
				// maxusers is left out when it is 0 or less, so the room keeps its current limit;
				// for example, 50 is sent as the string "50".
				if (config.getMaxusers() > 0)
				{
					answers.put("muc#roomconfig_maxusers", String.valueOf(config.getMaxusers()));
				}
				answers.put("muc#roomconfig_roomowners", config.getOwners());
				// 成员需要看到彼此的真实JID
				List<String> whois = config.getCanAnyoneDiscoverJIDList();
				// Only the first entry of the whois list is used; an empty list falls back to
				// DISCOVERJID_WHO_ANYONE.
				answers.put("muc#roomconfig_whois", whois.isEmpty() ? DiscussionConfiguration.DISCOVERJID_WHO_ANYONE
						: whois.get(0));
				answers.put("muc#roomconfig_presencebroadcast", config.getPresencebroadcast());
				answers.put("muc#roomconfig_changesubject", config.isChangesubject());
				answers.put("x-muc#roomconfig_reservednick", config.isLoginRestrictedToNickname());
				answers.put("x-muc#roomconfig_canchangenick", config.isCanChangeNickname());
				answers.put("x-muc#roomconfig_registration", config.isRegistrationEnabled());
				// Persistent rooms are typed as groups and others as discussions;
				// safetySendMucMessage uses the same rule when no room info is cached.
				answers.put("muc#roomconfig_roomtype", config.isPersistentroom() ? MessageExtraExtension.ROOM_TYPE_GROUP
						: MessageExtraExtension.ROOM_TYPE_DISCUSSION);
				answers.put("muc#roomconfig_groupportrait", config.getRoomAvatar());
				submitConfiguration(muc, answers);
				
				// The invite result maps each requested JID to whether its invitation was sent;
				// invite grants membership first.
				response.inviteResult = invite(muc, config.getInviteUserJidList(), config.getInviteReason());
				
				// Room info is fetched after configuration, so the stored row reflects the new
				// name and flags; a disco failure only skips the local insert.
				SEIMRoomInfo info = discoverRoomInfo(connection, roomJid);
				if (info != null)
				{
					List<SEIMRoomInfo> infos = new ArrayList<SEIMRoomInfo>();
					infos.add(info);
					bulkInsert(infos);
				}
				response.resultCode = SEIMResponse.RESULT_SUCCESS;
				response.object = roomJid;
				return response;
			}
		});
	}
	
	public void modifyDiscussionConfigration(final DiscussionConfiguration config,
			SEIMSdk.SEIMOperationCallback callback)
	{
		// roomJid is computed on the caller's thread from the identity before the work is queued.
		final String roomJid = SEIMSdkHelper.getConferenceFromIdentity(config.getRoomIdentity());
		execute(SEIMSdk.SEIMOperationCallback.TYPE_MODIFY_DISCUSSION_CONFIGRATION, false, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				Map<String, Object> answers = new HashMap<String, Object>();
				answers.put("muc#roomconfig_roomname", config.getRoomName());
				answers.put("muc#roomconfig_roomdesc", config.getRoomDesc());
				answers.put("muc#roomconfig_persistentroom", config.isPersistentroom());
				answers.put("muc#roomconfig_presencebroadcast", config.getPresencebroadcast());
				answers.put("muc#roomconfig_groupportrait", config.getRoomAvatar());
				submitConfiguration(getMultiUserChat(roomJid), answers);
				
				// 会话列表中显示的房间名以加密形式保存
				SEIMMessageManager.getInstance(seIMService).updateDiscussionSessionRoomName(roomJid,
						AESUtil.encryptPassword(config.getRoomName()));
				// The refresh runs after submission so the cache and the discussion row pick up
				// the new values; a null result from a disco failure does not change the true
				// returned.
				refreshRoomInfo(connection, roomJid);
				return true;
			}
		});
	}
	
	/**
	 * Only the portrait variable is answered; every other field keeps its current value through
	 * submitConfiguration.
	 */
	public void changeRoomAvatar(final String roomJid, final String roomAvatar, SEIMSdk.SEIMOperationCallback callback)
	{
		execute(SEIMSdk.SEIMOperationCallback.TYPE_CHANGE_ROOM_AVATAR, false, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				Map<String, Object> answers = new HashMap<String, Object>();
				answers.put("muc#roomconfig_groupportrait", roomAvatar);
				submitConfiguration(getMultiUserChat(roomJid), answers);
				refreshRoomInfo(connection, roomJid);
				return true;
			}
		});
	}
	
	public void joinDiscussion(final String roomJid, SEIMSdk.SEIMOperationCallback callback)
	{
		execute(SEIMSdk.SEIMOperationCallback.TYPE_JOIN_DISCUSSION, false, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				// True when already joined or when the join succeeds; false both for a failed join
				// and for a missing connection.
				return join(roomJid, false);
			}
		});
	}
	
	public void inviteUserJoinDiscussion(final String roomJid, final List<String> userJids, final String reason,
			SEIMSdk.SEIMOperationCallback callback)
	{
		execute(SEIMSdk.SEIMOperationCallback.TYPE_INVITE_JOIN_DISCUSSION, null, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				// Joins first (a no-op when already in the room) so that the invitations come from
				// an occupant.
				join(roomJid, false);
				return invite(getMultiUserChat(roomJid), userJids, reason);
			}
		});
	}
	
	/**
	 * Runs synchronously on the calling thread; returns false when there is no connection or when
	 * the send reports not connected.
	 */
	public boolean decline(String room, String inviter, String reason)
	{
		XMPPConnection connection = seIMService.getXmppConnection();
		if (connection == null)
		{
			return false;
		}
		try
		{
			MultiUserChat.decline(connection, room, inviter, reason);
			return true;
		}
		catch (SmackException.NotConnectedException e)
		{
			Log4j.printStackTrace(e);
		}
		return false;
	}
	
	/**
	 * 从服务器的owner/admin/member列表获取成员,任何一个列表都取不到时回调null(调用方只接受List或null)
	 */
	public void syncDiscussionMembers(final String roomJid, SEIMSdk.SEIMOperationCallback callback)
	{
		execute(SEIMSdk.SEIMOperationCallback.TYPE_SYNC_DISCUSSION_MEMBERS_BY_ROOMID, null, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				MultiUserChat muc = getMultiUserChat(roomJid);
				String owner = SEIMSdkHelper.getProperty(seIMService, SEIMSdk.ACCOUNT_LOGIN_USERNAME);
				List<SEIMDiscussionMemberInfo> members = new ArrayList<SEIMDiscussionMemberInfo>();
				boolean fetched = false;
				// Pass 0 reads owners, 1 admins and 2 members. A list that fails is logged and
				// skipped, so the result is null only when all three fail; otherwise it holds
				// whatever lists came back, possibly empty.
				for (int i = 0; i < 3; i++)
				{
					Collection<Affiliate> affiliates;
					try
					{
						affiliates = i == 0 ? muc.getOwners() : i == 1 ? muc.getAdmins() : muc.getMembers();
					}
					catch (Exception e)
					{
						Log4j.debug("~~~~ syncDiscussionMembers list " + i + " fail error.info=" + e.getLocalizedMessage());
						continue;
					}
					fetched = true;
					for (Affiliate affiliate : affiliates)
					{
						SEIMDiscussionMemberInfo member = new SEIMDiscussionMemberInfo();
						member.roomId = roomJid;
						member.userJid = SEIMSdkHelper.getFirstFromJid(affiliate.getJid());
						member.userName = affiliate.getNick();
						member.affiliation = affiliate.getAffiliation();
						// owner records the logged-in user the rows belong to, not the room's
						// owner.
						member.owner = owner;
						// A cached vCard supplies the avatar and replaces the affiliation nick
						// with the nickname, or with the first name when the nickname is empty.
						SEIMVCard vCard = VCardMemoryCache.getInstance().get(member.userJid);
						if (vCard != null)
						{
							member.userAvatarUrl = vCard.avatarUrl;
							if (!TextUtils.isEmpty(vCard.nickName))
							{
								member.userName = vCard.nickName;
							}
							else if (!TextUtils.isEmpty(vCard.firstName))
							{
								member.userName = vCard.firstName;
							}
						}
						members.add(member);
					}
				}
				return fetched ? members : null;
			}
		});
	}
	
	public void destroy(final String roomJid, final String reason, final String alternateJid,
			SEIMSdk.SEIMOperationCallback callback)
	{
		execute(SEIMSdk.SEIMOperationCallback.TYPE_DESTROY_DISCUSSION, false, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				// An empty alternate JID is passed as null, so the destroy request names no
				// alternate venue.
				getMultiUserChat(roomJid).destroy(reason, TextUtils.isEmpty(alternateJid) ? null : alternateJid);
				synchronized (mucMap)
				{
					// The cached MultiUserChat is dropped only after the server accepted the
					// destroy; a thrown error keeps it and yields false.
					mucMap.remove(SEIMSdkHelper.getFirstFromJid(roomJid));
				}
				return true;
			}
		});
	}
	
	public void kickParticipant(final String roomJid, final String nickname, final String reason,
			SEIMSdk.SEIMOperationCallback callback)
	{
		execute(SEIMSdk.SEIMOperationCallback.TYPE_KICK_PARTICIPANT, false, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				// Kicking and renaming require being an occupant, so the room is entered first
				// when needed.
				join(roomJid, false);
				getMultiUserChat(roomJid).kickParticipant(nickname, reason);
				return true;
			}
		});
	}
	
	public void changeNickname(final String roomJid, final String nickname, SEIMSdk.SEIMOperationCallback callback)
	{
		execute(SEIMSdk.SEIMOperationCallback.TYPE_CHANGE_NICKNAME, false, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				join(roomJid, false);
				getMultiUserChat(roomJid).changeNickname(nickname);
				return true;
			}
		});
	}
	
	/**
	 * 向房间发送带muc#user状态码(如104:配置已变更)的群消息,成员收到后刷新房间信息
	 */
	public void sendNotificationOfConfigrationChange(final String roomJid, final String statusCode,
			SEIMSdk.SEIMOperationCallback callback)
	{
		execute(SEIMSdk.SEIMOperationCallback.TYPE_SEND_NOTIFICATION_OF_CONFIGRATION_CHANGEED, false, callback, new Operation() {
			public Object run(XMPPConnection connection) throws Exception
			{
				join(roomJid, false);
				// Receiving clients' groupchatMessageHandle turns this body-less groupchat, which
				// carries only a status code, into a configuration-change event before any other
				// processing.
				Message message = new Message(roomJid, Message.Type.groupchat);
				MUCUser mucUser = new MUCUser();
				mucUser.setStatus(new MUCUser.Status(statusCode));
				message.addExtension(mucUser);
				connection.sendPacket(message);
				return true;
			}
		});
	}
	
	/**
	 * Each call starts its own thread. The operation runs only with an authenticated connection;
	 * without one, or if the operation throws, failResult is delivered instead. Either way exactly
	 * one result is posted, unless callback is null.
	 */
	private void execute(final int code, final Object failResult, final SEIMSdk.SEIMOperationCallback callback,
			final Operation operation)
	{
		new Thread(new Runnable() {
			public void run()
			{
				Object result = failResult;
				XMPPConnection connection = seIMService.getXmppConnection();
				if (connection != null && connection.isAuthenticated())
				{
					try
					{
						result = operation.run(connection);
					}
					catch (Exception e)
					{
						Log4j.printStackTrace(e);
						Log4j.debug("~~~~ discussion operation " + code + " fail error.info=" + e.getLocalizedMessage());
					}
				}
				else
				{
					Log4j.debug("~~~~ discussion operation " + code + " fail xmppConnection is unvalid");
				}
				callback(callback, code, result);
			}
		}).start();
	}
	
	/**
	 * Posts to discussionManagerHandler so callers receive results on the thread that created the
	 * manager, not on the worker.
	 */
	private void callback(final SEIMSdk.SEIMOperationCallback callback, final int code, final Object result)
	{
		if (callback == null)
		{
			return;
		}
		discussionManagerHandler.post(new Runnable() {
			public void run()
			{
				callback.response(code, result);
			}
		});
	}
	
	/**
	 * The listener is read when the runnable runs, so an event posted just before release is
	 * dropped rather than delivered to a cleared listener.
	 */
	private void postDiscussionEvent(final int eventType, final Object object)
	{
		discussionManagerHandler.post(new Runnable() {
			public void run()
			{
				if (imDiscussionListener != null)
				{
					imDiscussionListener.response(eventType, object);
				}
			}
		});
	}
	
	/**
	 * Keys are bare room JIDs, so "room@conf/nick" and "room@conf" share one instance. The whole
	 * lookup, including the connection check, runs under mucMap's lock, so concurrent callers get
	 * the same object.
	 */
	private MultiUserChat getMultiUserChat(String room)
	{
		final String roomJid = SEIMSdkHelper.getFirstFromJid(room);
		XMPPConnection connection = seIMService.getXmppConnection();
		synchronized (mucMap)
		{
			// A MultiUserChat belongs to the connection it was built with, so a new connection
			// object, for example after relogin, invalidates every cached instance.
			if (connection != mucConnection)
			{
				mucMap.clear();
				mucConnection = connection;
			}
			MultiUserChat muc = mucMap.get(roomJid);
			if (muc == null)
			{
				muc = new MultiUserChat(connection, roomJid);
				// The rejection listener is added once per instance, so each decline for this room
				// raises one DECLINE event.
				muc.addInvitationRejectionListener(new InvitationRejectionListener()
				{
					public void invitationDeclined(String invitee, String reason)
					{
						postDiscussionEvent(SEIMSdk.SEIMDiscussionListener.TYPE_DICSUSSION_DECLINE,
								new SEIMMUCUser.SEIMDecline(SEIMSdkHelper.getFirstFromJid(invitee), roomJid, reason));
					}
				});
				mucMap.put(roomJid, muc);
			}
			return muc;
		}
	}
	
	/**
	 * 进入房间(safety:未进入时才进入,force时重新进入),只取本地最后一条消息之后的历史消息
	 */
	private boolean join(String roomJid, boolean force)
	{
		XMPPConnection connection = seIMService.getXmppConnection();
		if (connection == null || !connection.isAuthenticated())
		{
			return false;
		}
		MultiUserChat muc = getMultiUserChat(roomJid);
		// Locking the instance stops two threads from joining the same room at once; the second
		// thread waits and then sees isJoined.
		synchronized (muc)
		{
			if (muc.isJoined() && !force)
			{
				return true;
			}
			try
			{
				DiscussionHistory history = new DiscussionHistory();
				// History is limited to messages after the time lastMessageTime returns, so
				// rejoining does not re-request messages already stored; null leaves the history
				// at the server's default.
				Date since = lastMessageTime(roomJid);
				if (since != null)
				{
					history.setSince(since);
				}
				// Sends no password and waits up to Smack's default reply timeout for the join to
				// complete.
				muc.join(myNick(connection), null, history, SmackConfiguration.getDefaultPacketReplyTimeout());
				return true;
			}
			catch (Exception e)
			{
				Log4j.debug("~~~~ join room=" + roomJid + " fail error.info=" + e.getLocalizedMessage());
			}
		}
		return false;
	}
	
	/**
	 * The nick is the local part of our JID, so "user@host/res" gives "user"; isOwnNick compares
	 * incoming nicks against it.
	 */
	private String myNick(XMPPConnection connection)
	{
		return StringUtils.parseName(connection.getUser());
	}
	
	/**
	 * 成员制房间先授予成员身份,再逐个发出邀请
	 */
	private HashMap<String, Boolean> invite(MultiUserChat muc, List<String> userJids, String reason)
	{
		// Result keys are the JIDs as given, while the stanzas go to their getFullJid forms; the
		// two lists pair up by index. Null or empty input returns an empty map without contacting
		// the server.
		HashMap<String, Boolean> result = new HashMap<String, Boolean>();
		if (userJids == null || userJids.isEmpty())
		{
			return result;
		}
		List<String> jids = new ArrayList<String>();
		for (String userJid : userJids)
		{
			jids.add(SEIMSdkHelper.getFullJid(userJid));
		}
		try
		{
			// Membership is granted in one request before inviting, so members-only rooms admit
			// the invitees; a failure here is logged and the invitations still go out.
			muc.grantMembership(jids);
		}
		catch (Exception e)
		{
			Log4j.debug("~~~~ grantMembership fail error.info=" + e.getLocalizedMessage());
		}
		for (int i = 0; i < jids.size(); i++)
		{
			boolean invited = false;
			try
			{
				// A null reason is sent as an empty string; only a not-connected error marks the
				// user false.
				muc.invite(jids.get(i), reason == null ? "" : reason);
				invited = true;
			}
			catch (SmackException.NotConnectedException e)
			{
				Log4j.printStackTrace(e);
			}
			result.put(userJids.get(i), invited);
		}
		return result;
	}
	
	/**
	 * 取房间配置表单,未给出的字段沿用当前值后提交
	 */
	@SuppressWarnings("unchecked")
	private static void submitConfiguration(MultiUserChat muc, Map<String, Object> answers) throws Exception
	{
		Form form = muc.getConfigurationForm();
		Form answer = form.createAnswerForm();
		// Fields that already carry values in the answer form are left untouched; every other
		// field gets the supplied answer or, if none applies, the value from the server's form.
		for (FormField field : answer.getFields())
		{
			if (!field.getValues().isEmpty())
			{
				continue;
			}
			Object value = answers.get(field.getVariable());
			List<String> values = new ArrayList<String>();
			if (value instanceof Boolean)
			{
				// For example, persistentroom true becomes ["1"], maxusers 50 becomes ["50"], and
				// the roomowners list is copied entry by entry.
				values.add((Boolean) value ? "1" : "0");
			}
			else if (value instanceof List)
			{
				values.addAll((List<String>) value);
			}
			else if (value != null)
			{
				values.add(value.toString());
			}
			// An empty answer list, from a null value or an empty list, falls back to the current
			// form value, so omitted settings are resent unchanged.
			field.addValues(values.isEmpty() ? form.getField(field.getVariable()).getValues() : values);
		}
		muc.sendConfigurationForm(answer);
	}
	
	/**
	 * disco#info得到房间信息并放入缓存,失败时返回null
	 */
	private SEIMRoomInfo discoverRoomInfo(XMPPConnection connection, String roomJid)
	{
		try
		{
			// RoomInfo2 wraps the disco#info result; a failure anywhere logs and returns null
			// without touching the cache.
			RoomInfo2 roomInfo2 = new RoomInfo2(ServiceDiscoveryManager.getInstanceFor(connection).discoverInfo(roomJid));
			SEIMRoomInfo info = new SEIMRoomInfo();
			info.roomId = SEIMSdkHelper.getFirstFromJid(roomJid);
			// roomOwner is set to the logged-in username, matching how the discussion table scopes
			// rows by user.
			info.roomOwner = SEIMSdkHelper.getProperty(seIMService, SEIMSdk.ACCOUNT_LOGIN_USERNAME);
			info.roomName = roomInfo2.getRoomName();
			info.description = roomInfo2.getDescription();
			info.subject = roomInfo2.getSubject();
			info.occupantsCount = roomInfo2.getOccupantsCount();
			info.membersCount = roomInfo2.getRoomMemberCount();
			info.roomAvatar = roomInfo2.getRoomAvatar();
			info.roomType = roomInfo2.getRoomType();
			info.roomTime = roomInfo2.getCreateDate();
			info.isMembersOnly = roomInfo2.isMembersOnly();
			info.isPersistent = roomInfo2.isPersistent();
			info.isNonanonymous = roomInfo2.isNonanonymous();
			info.isPasswordProtected = roomInfo2.isPasswordProtected();
			// Cached under the bare room JID, the key that receivedValues and safetySendMucMessage
			// look up.
			RoomInfoMemoryCache.getInstance().put(info.roomId, info);
			return info;
		}
		catch (Exception e)
		{
			Log4j.debug("~~~~ discover room=" + roomJid + " fail error.info=" + e.getLocalizedMessage());
		}
		return null;
	}
	
	/**
	 * 从服务器刷新房间信息,同时更新缓存和discussion表中的记录
	 */
	private SEIMRoomInfo refreshRoomInfo(XMPPConnection connection, String roomJid)
	{
		SEIMRoomInfo info = discoverRoomInfo(connection, roomJid);
		if (info != null)
		{
			// Updates only an existing row for this user and room; a room not yet in the table is
			// not inserted here.
			mContentResolver.update(SEIMDiscussionConfig.CONTENT_URI, roomValues(info), "roomOwner=? AND roomId=?",
					new String[] { loginUserName(), info.roomId });
		}
		return info;
	}
	
	/*****************************************incoming*****************************************/
	
	private void groupchatMessageHandle(Message message, SEIMFileTransferInfo fileInfo)
	{
		// The sender address is room@service/nick: the bare part is the room, and the resource is
		// the sender's nick, which is empty for messages from the room itself.
		String roomJid = SEIMSdkHelper.getFirstFromJid(message.getFrom());
		String nick = StringUtils.parseResource(message.getFrom());
		MUCUser mucUser = (MUCUser) message.getExtension("x", MUC_USER_NAMESPACE);
		// Status-code messages, such as those sent by sendNotificationOfConfigrationChange, become
		// configuration-change events and are never stored.
		if (mucUser != null && mucUser.getStatus() != null)
		{
			postDiscussionEvent(SEIMSdk.SEIMDiscussionListener.TYPE_DICSUSSION_CONFIGRATION_CHANGE,
					new SEIMMUCUser.SEIMStatus(roomJid, message.getFrom(), mucUser.getStatus().getCode()));
			return;
		}
		
		// File transfer stanzas go to their own handler before the body check, so they are handled
		// even when the body is empty.
		if (fileInfo != null)
		{
			fileTransferMessageHandle(message, roomJid, nick, fileInfo);
			return;
		}
		
		if (TextUtils.isEmpty(message.getBody()))
		{
			return;
		}
		
		if (TextUtils.isEmpty(nick))
		{
			// 房间自身(服务器)发出的提示消息
			SEIMMUCUser.SEIMRoomTips tips = new SEIMMUCUser.SEIMRoomTips();
			tips.roomId = roomJid;
			tips.desc = message.getBody();
			tips.fromUserJid = "";
			postDiscussionEvent(SEIMSdk.SEIMDiscussionListener.TYPE_DICSUSSION_TIPS, tips);
			return;
		}
		
		// Our own echoes are skipped by nick, and history redelivered on rejoin is skipped by
		// packet id; sendToRoom stores the packet id of each sent message, so either check catches
		// our own copies.
		if (isOwnNick(roomJid, nick) || isStoredPacket(roomJid, message.getPacketID()))
		{
			// 自己发出的消息发送时已入库
			return;
		}
		
		ContentValues value = receivedValues(message, roomJid, nick);
		// Defaults are type 1 and category 32; a parse error in any extension keeps the values
		// reached so far.
		int cmType = 1;
		int category = 32;
		MessageExtraExtension extra = XmppMessageUtil.parseExtraInfo(message);
		try
		{
			if (extra != null && !TextUtils.isEmpty(extra.getType()))
			{
				cmType = Integer.parseInt(extra.getType());
			}
			HeadlineTypeExtension headline = (HeadlineTypeExtension) message.getExtension(
					HeadlineTypeExtension.ELEMENTNAME, HeadlineTypeExtension.NAMESPACE);
			if (headline != null && !TextUtils.isEmpty(headline.getType()))
			{
				category = Integer.parseInt(headline.getType());
			}
			LocationMessageExtension location = (LocationMessageExtension) message.getExtension(
					LocationMessageExtension.ELEMENTNAME, LocationMessageExtension.NAMESPACE);
			if (location != null)
			{
				// A location extension overrides any extra type with 13 and fills param_1 to
				// param_5; the notification then shows the location label instead of the body.
				cmType = 13;
				value.put("param_1", location.getCity());
				value.put("param_2", location.getStreet());
				value.put("param_3", location.getBuilding());
				value.put("param_4", location.getLongitude());
				value.put("param_5", location.getLatitude());
			}
		}
		catch (Exception e)
		{
			Log4j.printStackTrace(e);
		}
		value.put("cm_category", category);
		value.put("cm_type", cmType);
		// Body and subject are stored encrypted; the notification decrypts roomName back out of
		// the values.
		value.put("cm_body", AESUtil.encryptPassword(message.getBody()));
		value.put("cm_subject", AESUtil.encryptPassword(message.getSubject()));
		// Read before insertMessage removes the key from the values.
		boolean delayMessage = value.getAsBoolean("delay");
		long messageId = insertMessage(value);
		newMessageNotify(roomJid, AESUtil.decryptPassword(value.getAsString("roomName")),
				cmType == 13 ? "[位置]" : message.getBody(), category, messageId, delayMessage);
	}
	
	/**
	 * 收到的群消息的公共字段;"delay"标记历史/离线消息,入库前移除
	 */
	private ContentValues receivedValues(Message message, String roomJid, String nick)
	{
		ContentValues value = new ContentValues();
		// 房间历史消息的urn:xmpp:delay精确到毫秒,优先使用
		String remoteTime = XmppMessageUtil.parseDelayTimestamp(message);
		if (TextUtils.isEmpty(remoteTime))
		{
			remoteTime = XmppMessageUtil.parseXDelayTimestamp(message);
		}
		// The delay flag is true only when a delay stamp was found; the extension timestamp below
		// is only a fallback time and does not mark delay. Delayed messages are stored without
		// ringing.
		value.put("delay", !TextUtils.isEmpty(remoteTime));
		if (TextUtils.isEmpty(remoteTime))
		{
			remoteTime = XmppMessageUtil.parseExtraTimestamp(message);
		}
		
		// Room name and persistence come from the message extension first, then from the cached
		// room info; with neither, roomName stays empty and isPersistent stays null.
		String roomName = "";
		String isPersistent = null;
		MessageExtraExtension extra = XmppMessageUtil.parseExtraInfo(message);
		if (extra != null)
		{
			roomName = extra.getRoomName();
			isPersistent = extra.getIsPersistent();
		}
		SEIMRoomInfo roomInfo = RoomInfoMemoryCache.getInstance().get(roomJid);
		if (TextUtils.isEmpty(roomName) && roomInfo != null)
		{
			roomName = roomInfo.roomName;
		}
		if (TextUtils.isEmpty(isPersistent) && roomInfo != null)
		{
			isPersistent = String.valueOf(roomInfo.isPersistent);
		}
		
		String userName = "";
		try
		{
			UserInfoExt userInfo = (UserInfoExt) message.getExtension(UserInfoExt.ELEMENTNAME, UserInfoExt.NAMESPACE);
			if (userInfo != null)
			{
				userName = TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getName() : userInfo.getNickName();
			}
		}
		catch (Exception e)
		{
			Log4j.printStackTrace(e);
		}
		
		// Received rows get direction 0, the sender's real JID when known, the encrypted login
		// name as owner, and remove 0.
		value.put("cm_direction", 0);
		value.put("cm_jid", AESUtil.encryptPassword(roomJid));
		value.put("cm_user_jid", AESUtil.encryptPassword(senderJid(roomJid, nick)));
		value.put("cm_owner", loginUserName());
		value.put("cm_packetid", message.getPacketID());
		value.put("extra", AESUtil.encryptPassword(userName));
		value.put("friendNickName", AESUtil.encryptPassword(roomName));
		value.put("roomName", AESUtil.encryptPassword(roomName));
		value.put("isPersistent", isPersistent);
		// cm_status is 0 (read) when the chat screen is on top showing this room, otherwise 1
		// (unread).
		value.put("cm_status", readStatus(roomJid));
		value.put("sendtime", remoteTime);
		value.put("remove", 0);
		return value;
	}
	
	/**
	 * 群里的文件消息:他人上传完成(download)后入库;给自己的accept更新发送记录并通知上传;
	 * ask由服务器应答accept,成员不应答
	 */
	private void fileTransferMessageHandle(Message message, String roomJid, String nick, SEIMFileTransferInfo info)
	{
		// The info's sender is overwritten with the room JID before any branch runs.
		info.from = roomJid;
		if (SEIMFileTransferInfo.Status.download == info.status)
		{
			// Download notices from the room itself, from us, or already stored are dropped.
			if (TextUtils.isEmpty(nick) || isOwnNick(roomJid, nick) || isStoredPacket(roomJid, message.getPacketID()))
			{
				return;
			}
			ContentValues value = receivedValues(message, roomJid, nick);
			int cmType = MimeTypeUtil.convertToCmType(info.mimeType);
			value.put("cm_category", 32);
			value.put("cm_type", cmType);
			value.put("cm_body", AESUtil.encryptPassword(message.getBody()));
			// Voice rows (type 3) start with delivery status 1 and other rows with 0; sent file
			// rows follow the same rule.
			value.put("cm_delivery_status", cmType == 3 ? 1 : 0);
			if (!TextUtils.isEmpty(info.roomName))
			{
				// A room name in the file info, when present, replaces the one receivedValues took
				// from the extension or the cache.
				value.put("roomName", AESUtil.encryptPassword(info.roomName));
				value.put("friendNickName", AESUtil.encryptPassword(info.roomName));
			}
			value.put("isPersistent", String.valueOf(info.isPersistent));
			putFileValues(value, info);
			boolean delayMessage = value.getAsBoolean("delay");
			long messageId = insertMessage(value);
			// The new row id is written back into the info so that later handling can refer to the
			// stored row.
			info.messageIdForReceive = String.valueOf(messageId);
			// The notification text depends on the type: 2 gives the image label, 3 the voice
			// label, and anything else the file label.
			String fileType = cmType == 2 ? "[图片]" : cmType == 3 ? "[语音]" : "[文件]";
			newMessageNotify(roomJid, info.roomName, fileType, 32, messageId, delayMessage);
		}
		else if (SEIMFileTransferInfo.Status.accept == info.status || SEIMFileTransferInfo.Status.offline == info.status
				|| SEIMFileTransferInfo.Status.error == info.status)
		{
			// Status updates apply only to a row we sent in this room, matched by messageId;
			// anything else is ignored.
			if (!isOwnSentMessage(info.messageId, roomJid))
			{
				return;
			}
			ContentValues value = new ContentValues();
			value.put("file_status", info.status.toString());
			if (SEIMFileTransferInfo.Status.accept == info.status)
			{
				// Only accept copies file details such as the URLs; offline and error record just
				// the status.
				putFileValues(value, info);
			}
			updateMessage(info.messageId, value);
			if (imMessageListener != null)
			{
				final SEIMSdk.SEIMMessageListener.MessageResponse response = new SEIMSdk.SEIMMessageListener.MessageResponse(
						SEIMSdk.SEIMMessageListener.TYPE_CHAT_DISCUSSION, SEIMSdk.SEIMMessageListener.TYPE_MESSAGE_FILETRANSFER, info);
				discussionManagerHandler.post(new Runnable() {
					public void run()
					{
						// The listener is checked again on the handler thread because release may
						// clear it between post and run.
						if (imMessageListener != null)
						{
							imMessageListener.messageNotify(response);
						}
					}
				});
			}
		}
	}
	
	private void mucPresenceHandle(Presence presence)
	{
		String roomJid = SEIMSdkHelper.getFirstFromJid(presence.getFrom());
		MUCUser mucUser = (MUCUser) presence.getExtension("x", MUC_USER_NAMESPACE);
		PresenceExtension extra = null;
		try
		{
			extra = (PresenceExtension) presence.getExtension(PresenceExtension.ELEMENTNAME, PresenceExtension.NAMESPACE);
		}
		catch (Exception e)
		{
			Log4j.printStackTrace(e);
		}
		// A room counts as destroyed when the presence carries either the MUC destroy element or
		// PresenceExtension's destroy-tips action; the reason comes from whichever matched, the
		// MUC element first.
		if ((mucUser != null && mucUser.getDestroy() != null)
				|| (extra != null && PresenceExtension.ACTION_TYPE_ROOM_DESTORY_TIPS.equals(extra.getActionType())))
		{
			String reason = mucUser != null && mucUser.getDestroy() != null ? mucUser.getDestroy().getReason()
					: extra.getReason();
			synchronized (mucMap)
			{
				// Forgetting the MultiUserChat makes the next use of this room JID build a new
				// instance.
				mucMap.remove(roomJid);
			}
			postDiscussionEvent(SEIMSdk.SEIMDiscussionListener.TYPE_DICSUSSION_DESTROY, new SEIMMUCUser.SEIMDestroy(
					roomJid, reason));
			return;
		}
		// Other presences without muc#user carry no occupant data and are ignored.
		if (mucUser == null)
		{
			return;
		}
		
		MUCUser.Item item = mucUser.getItem();
		String nick = StringUtils.parseResource(presence.getFrom());
		// Uses the real JID from the item when the room exposes it; otherwise the JID is built
		// from the nick as a username.
		String userJid = item != null && !TextUtils.isEmpty(item.getJid()) ? SEIMSdkHelper.getFirstFromJid(item.getJid())
				: SEIMSdkHelper.getFullJid(nick);
		String code = mucUser.getStatus() != null ? mucUser.getStatus().getCode() : "";
		String affiliation = item != null ? item.getAffiliation() : null;
		// Every available presence is reported as a join, including repeated presences from
		// occupants already in the room.
		if (presence.getType() == Presence.Type.available)
		{
			SEIMMUCUser.SEIMJoin join = new SEIMMUCUser.SEIMJoin();
			join.roomId = roomJid;
			join.joinedUserJid = userJid;
			join.affiliation = affiliation;
			if (item != null)
			{
				join.actor = item.getActor();
				join.reason = item.getReason();
			}
			postDiscussionEvent(SEIMSdk.SEIMDiscussionListener.TYPE_MEMBER_JOIN, join);
		}
		else if (presence.getType() == Presence.Type.unavailable
				&& ("301".equals(code) || "307".equals(code) || "321".equals(code) || "none".equals(affiliation)
						|| "outcast".equals(affiliation)))
		{
			// 只报告离开房间(被踢、被禁、失去成员身份),成员下线不算离开
			SEIMMUCUser.SEIMLeave leave = new SEIMMUCUser.SEIMLeave();
			leave.roomId = roomJid;
			leave.leaveUserJid = userJid;
			// fromUserJid keeps the full room/nick address, unlike leaveUserJid.
			leave.fromUserJid = presence.getFrom();
			leave.affiliation = affiliation;
			if (item != null)
			{
				leave.actor = item.getActor();
				leave.reason = item.getReason();
			}
			postDiscussionEvent(SEIMSdk.SEIMDiscussionListener.TYPE_MEMBER_LEAVE, leave);
		}
	}
	
	/**
	 * True when the nick equals our login local part ignoring case, or exactly equals the nick
	 * held by this room's MultiUserChat, which covers a changed nickname.
	 */
	private boolean isOwnNick(String roomJid, String nick)
	{
		XMPPConnection connection = seIMService.getXmppConnection();
		if (connection != null && nick.equalsIgnoreCase(myNick(connection)))
		{
			return true;
		}
		MultiUserChat muc;
		synchronized (mucMap)
		{
			muc = mucMap.get(roomJid);
		}
		return muc != null && nick.equals(muc.getNickname());
	}
	
	/**
	 * 发送人的真实JID:在席者的JID,否则按昵称即用户名拼出
	 */
	private String senderJid(String roomJid, String nick)
	{
		MultiUserChat muc;
		synchronized (mucMap)
		{
			muc = mucMap.get(roomJid);
		}
		if (muc != null)
		{
			// The occupant lookup uses room/nick and yields a real JID only if the room reports
			// one to us.
			Occupant occupant = muc.getOccupant(roomJid + "/" + nick);
			if (occupant != null && !TextUtils.isEmpty(occupant.getJid()))
			{
				return SEIMSdkHelper.getFirstFromJid(occupant.getJid());
			}
		}
		return SEIMSdkHelper.getFullJid(nick);
	}
	
	/**
	 * 0 marks the row read and 1 unread; setMessageStatusRead later writes 0.
	 */
	private int readStatus(String roomJid)
	{
		String chatActivityClassName = SEIMSdkHelper.getProperty(seIMService, SEIMSdk.KEY_CHAT_ACTIVITY_CLASSNAME);
		if (SEIMSdkHelper.isTopActivity(seIMService, chatActivityClassName)
				&& roomJid.equals(SEIMSdkHelper.getProperty(seIMService, SEIMSdk.KEY_CHAT_CURRENT_USERJID)))
		{
			return 0;
		}
		return 1;
	}
	
	private void newMessageNotify(final String roomJid, final String roomName, final String content, final int category,
			final long messageId, final boolean delayMessage)
	{
		// Filtering happens on the calling thread: with notifications off or a filtered category,
		// processing ends here. The top-activity check is also taken here, before posting.
		final SEIMSdkConfig config = SEIMSdk.getConfigInstance();
		if (!config.isMessageNotifyOn() || SEIMMessage.containCategory(config.getFilterMessageCategory(), category))
		{
			return;
		}
		final boolean chatActivity = SEIMSdkHelper.isTopActivity(seIMService,
				SEIMSdkHelper.getProperty(seIMService, SEIMSdk.KEY_CHAT_ACTIVITY_CLASSNAME));
		discussionManagerHandler.post(new Runnable() {
			public void run()
			{
				// With isAttachSystemRing on, a system stream volume of 0 mutes the ring; delayed
				// messages, silent mode or a missing ring resource also skip it.
				boolean systemRingMute = config.isAttachSystemRing() && mAudioManager != null
						&& mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) == 0;
				if (!systemRingMute && !delayMessage && !config.isSlientNotify() && config.getNotifyRingResid() > 0)
				{
					MediaPlayer player = MediaPlayer.create(seIMService, config.getNotifyRingResid());
					if (player != null)
					{
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp)
							{
								// Each player releases itself when the ring finishes.
								mp.release();
							}
						});
						player.start();
					}
				}
				if (config.isVibraNotify() && mVibrator != null)
				{
					mVibrator.vibrate(400);
				}
				// The status bar notice is skipped only while the chat screen is on top, whichever
				// room it shows.
				if (!chatActivity)
				{
					SEIMNotifyManager.getInstance(seIMService).notifyClient(roomJid, roomName, content, category, messageId);
				}
			}
		});
	}
	
	/*****************************************send message*****************************************/
	
	/**
	 * 发送群消息:先入库(或重发时更新),未进入房间时先进入再发送
	 * 
	 * @return true:消息发送进程启动成功
	 */
	public boolean safetySendMucMessage(final SEIMMessage message)
	{
		if (message == null)
		{
			return false;
		}
		
		long pauseUriId = -1;
		// Unset category and type fall back to 32 and 1.
		final int category = message.cmCategory > 0 ? message.cmCategory : 32;
		final int cmType = message.cmType > 0 ? message.cmType : 1;
		if (message.doSave)
		{
			String time = DateUtil.date2Str(Calendar.getInstance());
			// A resend reuses the existing row: messageId must parse as a long, and the row
			// returns to sending (1) with a fresh send time.
			if (message.doResend)
			{
				pauseUriId = Long.parseLong(message.messageId);
				ContentValues value = new ContentValues();
				value.put("cm_sent_status", 1);
				value.put("sendtime", time);
				updateMessage(message.messageId, value);
			}
			else
			{
				// The SEIMMessage is passed where a SEIMFileTransferInfo is expected, so
				// sentValues reads its recipient, names and extra through those fields.
				ContentValues value = sentValues(message, category, cmType, message.cmBody, time);
				if (cmType == 13)
				{
					value.put("param_1", message.city);
					value.put("param_2", message.street);
					value.put("param_3", message.building);
					value.put("param_4", message.longitude);
					value.put("param_5", message.latitude);
				}
				value.put("cm_delivery_status", 0);
				pauseUriId = insertMessage(value);
			}
		}
		
		Message newMessage = new Message(message.to, Message.Type.groupchat);
		newMessage.setBody(message.cmBody);
		HeadlineTypeExtension headline = new HeadlineTypeExtension();
		headline.setType(String.valueOf(category));
		newMessage.addExtension(headline);
		MessageExtraExtension extra = new MessageExtraExtension();
		extra.setType(String.valueOf(cmType));
		extra.setRoomName(message.roomName);
		extra.setIsPersistent(String.valueOf(message.isPersistent));
		// The room type comes from cached info when present, otherwise from isPersistent, matching
		// createDiscussion.
		SEIMRoomInfo roomInfo = RoomInfoMemoryCache.getInstance().get(SEIMSdkHelper.getFirstFromJid(message.to));
		extra.setRoomtype(roomInfo != null ? roomInfo.roomType : message.isPersistent
				? MessageExtraExtension.ROOM_TYPE_GROUP : MessageExtraExtension.ROOM_TYPE_DISCUSSION);
		newMessage.addExtension(extra);
		if (cmType == 13)
		{
			LocationMessageExtension location = new LocationMessageExtension();
			location.setCity(message.city);
			location.setStreet(message.street);
			location.setBuilding(message.building);
			location.setLongitude(message.longitude);
			location.setLatitude(message.latitude);
			newMessage.addExtension(location);
		}
		if (!TextUtils.isEmpty(message.extentionStr))
		{
			// The extension string is inserted verbatim into the stanza's XML.
			newMessage.addExtension(rawExtension(message.extentionStr));
		}
		// The row id is passed only when a row was written, so unsaved messages get no status
		// update.
		sendToRoom(newMessage, message.doSave ? String.valueOf(pauseUriId) : null);
		// True only means the send thread was started; the outcome is recorded in cm_sent_status.
		return true;
	}
	
	/**
	 * 群文件消息(ask/download)发往房间,并写入discussion_message
	 */
	public void sendFileTransferMessage(SEIMFileTransferInfo fileInfo)
	{
		Log4j.debug("~~~~~~~discussion sendFileTransferMessage to=" + fileInfo.to + ",  status=" + fileInfo.status);
		// The row is saved first so that its id, which for new rows is also copied into
		// fileInfo.messageId, is known when the send result is recorded.
		long messageId = saveFileTransferInfoToDB(fileInfo);
		Message newMessage = new Message(SEIMSdkHelper.getFirstFromJid(fileInfo.to), Message.Type.groupchat);
		// The fixed body accompanies the file info XML, which travels as a raw extension.
		newMessage.setBody("file transfer default content");
		newMessage.addExtension(rawExtension(fileInfo.toXML()));
		sendToRoom(newMessage, String.valueOf(messageId));
	}
	
	/**
	 * 在工作线程中(未进入房间时先进入)发送群消息,messageId不为空时记录发送结果:0成功,2失败
	 */
	private void sendToRoom(final Message newMessage, final String messageId)
	{
		// Each call sleeps 300 ms on its new thread before doing anything else.
		new Thread(new Runnable() {
			public void run()
			{
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					Log4j.printStackTrace(e);
				}
				boolean sent = false;
				// join runs without force, so the message goes out at once when already in the
				// room and after entering it otherwise; a failed join counts as a failed send.
				if (join(newMessage.getTo(), false))
				{
					try
					{
						seIMService.getXmppConnection().sendPacket(newMessage);
						sent = true;
					}
					catch (Exception e)
					{
						Log4j.debug("~~~~room=" + newMessage.getTo() + " message send fail ~~~~error.info="
								+ e.getLocalizedMessage());
					}
				}
				if (messageId != null)
				{
					ContentValues value = new ContentValues();
					// Status 0 means sent and 2 failed; the packet id is stored so that the room's
					// echo of this message is recognised by isStoredPacket.
					value.put("cm_sent_status", sent ? 0 : 2);
					value.put("cm_packetid", newMessage.getPacketID());
					updateMessage(messageId, value);
				}
			}
		}).start();
	}
	
	/**
	 * 新的文件消息插入一条发送记录;已有记录(重发、上传完成后的download)则更新它
	 */
	private long saveFileTransferInfoToDB(SEIMFileTransferInfo fileInfo)
	{
		// An existing messageId must name a row we sent to this room; otherwise -1 is returned and
		// nothing is written.
		if (!TextUtils.isEmpty(fileInfo.messageId))
		{
			if (!isOwnSentMessage(fileInfo.messageId, fileInfo.to))
			{
				Log4j.debug("~~~~ 本地数据库中不存在id为" + fileInfo.messageId + "的群消息~~~~");
				return -1;
			}
			ContentValues value = new ContentValues();
			// A download after upload marks the row sending again and adds the file details; a
			// resent ask only marks it sending; other statuses leave the row as it is.
			if (SEIMFileTransferInfo.Status.download == fileInfo.status)
			{
				value.put("cm_sent_status", 1);
				putFileValues(value, fileInfo);
				updateMessage(fileInfo.messageId, value);
			}
			else if (SEIMFileTransferInfo.Status.ask == fileInfo.status && fileInfo.doResend)
			{
				value.put("cm_sent_status", 1);
				updateMessage(fileInfo.messageId, value);
			}
			return Long.parseLong(fileInfo.messageId);
		}
		
		int cmType = MimeTypeUtil.convertToCmType(fileInfo.mimeType);
		String time = DateUtil.date2Str(Calendar.getInstance());
		// New rows get an empty body, category 32 unless set, and a file_date of now written after
		// putFileValues, which overrides any date in the info.
		ContentValues value = sentValues(fileInfo, fileInfo.cmCategory > 0 ? fileInfo.cmCategory : 32, cmType, "", time);
		value.put("cm_delivery_status", cmType == 3 ? 1 : 0);
		putFileValues(value, fileInfo);
		value.put("file_date", time);
		long messageId = insertMessage(value);
		// Writing the id back lets later status stanzas and the download message find this row.
		fileInfo.messageId = String.valueOf(messageId);
		return messageId;
	}
	
	/**
	 * 自己发出的群消息的记录:发送中,已读
	 */
	private ContentValues sentValues(SEIMFileTransferInfo info, int category, int cmType, String body, String time)
	{
		// Own rows get direction 1, the encrypted login username as sender, cm_status 0 (read) and
		// cm_sent_status 1 (sending).
		ContentValues value = new ContentValues();
		value.put("cm_category", category);
		value.put("cm_type", cmType);
		value.put("cm_direction", 1);
		value.put("cm_jid", AESUtil.encryptPassword(SEIMSdkHelper.getFirstFromJid(info.to)));
		value.put("cm_user_jid",
				AESUtil.encryptPassword(SEIMSdkHelper.getProperty(seIMService, SEIMSdk.ACCOUNT_LOGIN_USERNAME)));
		value.put("cm_body", AESUtil.encryptPassword(body));
		if (!TextUtils.isEmpty(info.extra))
		{
			value.put("extra", AESUtil.encryptPassword(info.extra));
		}
		// friendNickName falls back to the room name when it is empty.
		value.put("friendNickName", AESUtil.encryptPassword(TextUtils.isEmpty(info.friendNickName) ? info.roomName
				: info.friendNickName));
		value.put("roomName", AESUtil.encryptPassword(info.roomName));
		value.put("isPersistent", String.valueOf(info.isPersistent));
		value.put("cm_owner", loginUserName());
		value.put("cm_status", 0);
		value.put("sendtime", time);
		value.put("cm_sent_status", 1);
		return value;
	}
	
	/**
	 * 文件字段:文本只写非空值,图片写宽高,语音写时长
	 */
	private static void putFileValues(ContentValues value, SEIMFileTransferInfo info)
	{
		// Empty strings are skipped so an update does not blank out columns set earlier; for
		// example, an accept that carries only a download URL changes just that column.
		String[][] texts = { { "file_name", info.name }, { "file_mimeType", info.mimeType }, { "file_path", info.path },
				{ "file_fileLocalPath", info.fileLocalPath },
				{ "file_thumbnail_fileLocalPath", info.thumbnailFileLocalPath }, { "file_hash", info.hash },
				{ "file_date", info.date }, { "file_desc", info.desc }, { "file_key", info.key },
				{ "file_key2", info.key2 }, { "file_uploadURL", info.uploadURL },
				{ "file_downloadURLL", info.downloadURL }, { "file_errorInfo", info.errorInfo } };
		for (String[] text : texts)
		{
			if (!TextUtils.isEmpty(text[1]))
			{
				value.put(text[0], text[1]);
			}
		}
		// Sizes of 0 or less are left out for the same reason.
		if (info.fileSize > 0)
		{
			value.put("file_fileSize", info.fileSize);
		}
		if (info.thumbnailSize > 0)
		{
			value.put("file_thumbnailSize", info.thumbnailSize);
		}
		// These two flags are always written, as "true" or "false".
		value.put("file_offline", String.valueOf(info.offline));
		value.put("file_createThumbnail", String.valueOf(info.createThumbnail));
		if (info.status != null)
		{
			value.put("file_status", info.status.toString());
		}
		if (!TextUtils.isEmpty(info.mimeType))
		{
			// Type 2 stores width and height in param_1 and param_2, and type 3 stores the voice
			// length in param_1; for those types this overrides any param_1 a caller set earlier.
			int cmType = MimeTypeUtil.convertToCmType(info.mimeType);
			if (cmType == 2)
			{
				value.put("param_1", info.imgWidth);
				value.put("param_2", info.imgHeight);
			}
			else if (cmType == 3)
			{
				value.put("param_1", info.voiceLength);
			}
		}
	}
	
	private static PacketExtension rawExtension(final CharSequence xml)
	{
		// Only toXML matters: it returns the given text unchanged, and Smack writes that text into
		// the stanza when the message is serialized.
		return new PacketExtension()
		{
			public String getNamespace()
			{
				return "";
			}
			
			public String getElementName()
			{
				return "";
			}
			
			public CharSequence toXML()
			{
				return xml;
			}
		};
	}
	
	/*****************************************discussion_message table*****************************************/
	
	public void saveMessageToDB(final SEIMMessage message)
	{
		// Writes on a new thread and reports nothing back.
		new Thread(new Runnable() {
			public void run()
			{
				doSaveMessageToDB(message);
			}
		}).start();
	}
	
	/**
	 * 保存本地消息(如群提示、成员离开),未指定分类时为讨论组分类32
	 */
	private void doSaveMessageToDB(SEIMMessage message)
	{
		if (message == null)
		{
			return;
		}
		ContentValues value = new ContentValues();
		value.put("cm_owner", loginUserName());
		// Only non-empty text fields are written, the encrypted ones here and the plain ones
		// below, so absent values keep the table default.
		String[][] encrypted = { { "cm_jid", message.cmJid }, { "cm_user_jid", message.cmUserJid },
				{ "extra", message.extra }, { "cm_body", message.cmBody }, { "cm_subject", message.cmSubject },
				{ "friendNickName", message.friendNickName }, { "roomName", message.roomName } };
		for (String[] text : encrypted)
		{
			if (!TextUtils.isEmpty(text[1]))
			{
				value.put(text[0], AESUtil.encryptPassword(text[1]));
			}
		}
		String[][] texts = { { "invite_extra", message.inviteExtra }, { "invite_timestamp", message.inviteTimeStamp },
				{ "cm_packetid", message.cmPacketid }, { "receivetime", message.receivetime } };
		for (String[] text : texts)
		{
			if (!TextUtils.isEmpty(text[1]))
			{
				value.put(text[0], text[1]);
			}
		}
		// A missing send time defaults to now, the category defaults to 32, and cm_type is written
		// only when positive.
		value.put("sendtime", TextUtils.isEmpty(message.sendtime) ? DateUtil.date2Str(Calendar.getInstance())
				: message.sendtime);
		value.put("cm_category", message.cmCategory > 0 ? message.cmCategory : 32);
		if (message.cmType > 0)
		{
			value.put("cm_type", message.cmType);
		}
		value.put("isPersistent", String.valueOf(message.isPersistent));
		value.put("inviteType", message.inviteType);
		value.put("inviteStatus", message.inviteStatus);
		value.put("cm_status", message.cmStatus);
		value.put("cm_direction", message.cmDirection);
		value.put("cm_sent_status", message.cmSentStatus);
		value.put("cm_delivery_status", message.cmDeliveryStatus);
		value.put("remove", message.removed);
		// File columns come from the message itself, since a SEIMMessage is accepted where a
		// SEIMFileTransferInfo is expected.
		putFileValues(value, message);
		insertMessage(value);
	}
	
	public void queryChatMessageByLimit(final String roomJid, final int index, final int loadSize,
			final SEIMSdk.SEIMOperationCallback callback)
	{
		new Thread(new Runnable() {
			public void run()
			{
				// index and loadSize are appended to the selection args after the two placeholder
				// values, and the room JID is matched in its encrypted stored form.
				Cursor cursor = mContentResolver.query(SEIMDiscussionMessageConfig.CONTENT_URI_OFFSET, null,
						"cm_owner=? AND cm_jid=?", new String[] { loginUserName(), AESUtil.encryptPassword(roomJid),
								"" + index, "" + loadSize }, "sendtime");
				List<SEIMMessage> messages = SEIMMessageManager.parseCursor(cursor);
				for (SEIMMessage message : messages)
				{
					// Avatars come only from the vCard cache; senders who are not cached get none.
					SEIMVCard vCard = VCardMemoryCache.getInstance().get(message.cmUserJid);
					if (vCard != null)
					{
						message.avatarUrl = vCard.avatarUrl;
					}
				}
				// An empty page is reported as null rather than as an empty list.
				callback(callback, SEIMSdk.SEIMOperationCallback.TYPE_QUERY_CHAT_MESSAGELIST, messages.size() > 0 ? messages : null);
			}
		}).start();
	}
	
	/**
	 * 本地该房间最后一条消息的时间之后(用于进入房间时只取新的历史消息)
	 */
	private Date lastMessageTime(String roomJid)
	{
		// Same offset query as queryChatMessageByLimit with 0 and 1 appended, reading at most one
		// of this room's rows.
		Cursor cursor = mContentResolver.query(SEIMDiscussionMessageConfig.CONTENT_URI_OFFSET, null,
				"cm_owner=? AND cm_jid=?", new String[] { loginUserName(),
						AESUtil.encryptPassword(SEIMSdkHelper.getFirstFromJid(roomJid)), "0", "1" }, "sendtime");
		Date since = null;
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					// One millisecond is added so the stored message itself is excluded: a
					// sendtime parsed to 1000 ms gives since = 1001 ms. An unparsable time is
					// logged and yields null.
					since = new Date(DateUtil.str2Date(cursor.getString(cursor.getColumnIndex("sendtime"))).getTime() + 1);
				}
			}
			catch (Exception e)
			{
				Log4j.printStackTrace(e);
			}
			// Closed after both success and a parse error, since the catch does not return.
			cursor.close();
		}
		return since;
	}
	
	public boolean setMessageStatusRead(int msgCategory)
	{
		ContentValues value = new ContentValues();
		value.put("cm_status", 0);
		// The category list from parseCategory is inlined into the SQL; only the owner is bound as
		// an argument.
		int count = mContentResolver.update(SEIMDiscussionMessageConfig.CONTENT_URI_STATUS, value, "cm_owner=? AND "
				+ "cm_category in (" + SEIMMessage.parseCategory(msgCategory) + ")", new String[] { loginUserName() });
		return count > 0;
	}
	
	public boolean setMessageStatusRead(String roomJid, int msgCategory)
	{
		ContentValues value = new ContentValues();
		value.put("cm_status", 0);
		int count = mContentResolver.update(SEIMDiscussionMessageConfig.CONTENT_URI_STATUS, value,
				"cm_owner=? AND cm_jid=? AND cm_category=?", new String[] { loginUserName(),
						AESUtil.encryptPassword(roomJid), String.valueOf(msgCategory) });
		return count > 0;
	}
	
	public boolean setMessageSendStatusByMsgId(String messageId, int chatType, int sendStatus)
	{
		ContentValues value = new ContentValues();
		value.put("cm_sent_status", sendStatus);
		return updateMessage(messageId, value);
	}
	
	public boolean setMessageFileLocalPath(String messageId, String fileLocalPath)
	{
		ContentValues value = new ContentValues();
		value.put("file_fileLocalPath", fileLocalPath);
		// Goes through the status URI via updateMessageStatus, unlike setMessageSendStatusByMsgId,
		// which uses updateMessage and the main URI.
		return updateMessageStatus(messageId, value);
	}
	
	public boolean setMessageDeliveryStatusByMsgId(String messageId, int deliveryStatus)
	{
		ContentValues value = new ContentValues();
		value.put("cm_delivery_status", deliveryStatus);
		return updateMessageStatus(messageId, value);
	}
	
	/**
	 * 插入一条消息,返回本地消息id;provider返回的id编码了延迟通知的条数
	 */
	private long insertMessage(ContentValues value)
	{
		// The transient delay flag is removed so it never reaches the table.
		value.remove("delay");
		try
		{
			Uri uri = mContentResolver.insert(SEIMDiscussionMessageConfig.CONTENT_URI, value);
			String resString = String.valueOf(ContentUris.parseId(uri));
			// The returned id is a digit string: its first five digits minus 10000 give the
			// new-message count, and the rest minus 100000000 give the row id. For example,
			// 10003100000042 gives count 3 and id 42. Any exception, such as one from a null uri,
			// returns -1.
			newMesgCount = Long.parseLong(resString.substring(0, 5)) - 10000;
			return Long.parseLong(resString.substring(5)) - 100000000;
		}
		catch (Exception e)
		{
			Log4j.printStackTrace(e);
		}
		return -1;
	}
	
	/**
	 * 更新一条自己的消息并通知界面刷新
	 */
	private boolean updateMessage(String messageId, ContentValues value)
	{
		// Rows are matched by owner and _id only, not by room.
		int count = mContentResolver.update(SEIMDiscussionMessageConfig.CONTENT_URI, value, "cm_owner=? AND _id=?",
				new String[] { loginUserName(), messageId });
		if (count > 0)
		{
			// Resetting the count makes the next change notice report 0 new messages.
			newMesgCount = defaultValue;
		}
		return count > 0;
	}
	
	/**
	 * 更新一条自己的消息,不通知
	 */
	private boolean updateMessageStatus(String messageId, ContentValues value)
	{
		return mContentResolver.update(SEIMDiscussionMessageConfig.CONTENT_URI_STATUS, value, "cm_owner=? AND _id=?",
				new String[] { loginUserName(), messageId }) > 0;
	}
	
	/**
	 * Direction 1 limits matches to rows we sent.
	 */
	private boolean isOwnSentMessage(String messageId, String roomJid)
	{
		return hasMessage(roomJid, "cm_direction=1 AND _id=?", messageId);
	}
	
	/**
	 * 房间的历史消息在重新进入时可能再次收到,按packetId去重
	 */
	private boolean isStoredPacket(String roomJid, String packetId)
	{
		return hasMessage(roomJid, "cm_packetid=?", packetId);
	}
	
	private boolean hasMessage(String roomJid, String selection, String value)
	{
		// An empty id or packet id never matches, so messages without a packet id are never
		// treated as duplicates.
		if (TextUtils.isEmpty(value))
		{
			return false;
		}
		// Owner, encrypted bare room JID and the extra condition must all match; getCursorCount
		// supplies the number of matching rows.
		Cursor cursor = mContentResolver.query(SEIMDiscussionMessageConfig.CONTENT_URI_CONDITION, null,
				"cm_owner=? AND cm_jid=? AND " + selection, new String[] { loginUserName(),
						AESUtil.encryptPassword(SEIMSdkHelper.getFirstFromJid(roomJid)), value }, null);
		return SEIMMessageManager.getCursorCount(cursor) > 0;
	}
	
	/*****************************************discussion table*****************************************/
	
	/**
	 * 保存房间列表;roomOwner列保存的是当前登录用户(按它查询),不是房间的所有者
	 */
	public void bulkInsert(List<SEIMRoomInfo> roomInfos)
	{
		if (roomInfos == null || roomInfos.isEmpty())
		{
			return;
		}
		ContentValues[] values = new ContentValues[roomInfos.size()];
		for (int i = 0; i < values.length; i++)
		{
			SEIMRoomInfo info = roomInfos.get(i);
			values[i] = roomValues(info);
			// Each room is cached too, so later messages can take its name and persistence from
			// memory.
			RoomInfoMemoryCache.getInstance().put(info.roomId, info);
		}
		int count = mContentResolver.bulkInsert(SEIMDiscussionConfig.CONTENT_URI, values);
		Log4j.debug("~~~~~~~ " + count + " discussions was Inserted ");
	}
	
	/**
	 * Flags are stored as "true"/"false" strings, which parseFlag reads back; roomOwner holds the
	 * encrypted login name.
	 */
	private ContentValues roomValues(SEIMRoomInfo info)
	{
		ContentValues value = new ContentValues();
		value.put("roomId", info.roomId);
		value.put("roomName", info.roomName);
		value.put("description", info.description);
		value.put("roomType", info.roomType);
		value.put("roomTime", info.roomTime);
		value.put("subject", info.subject);
		value.put("roomOwner", loginUserName());
		value.put("isNonanonymous", String.valueOf(info.isNonanonymous));
		value.put("isMembersOnly", String.valueOf(info.isMembersOnly));
		value.put("isPasswordProtected", String.valueOf(info.isPasswordProtected));
		value.put("isPersistent", String.valueOf(info.isPersistent));
		value.put("roomAvatar", info.roomAvatar);
		value.put("occupantsCount", info.occupantsCount);
		value.put("membersCount", info.membersCount);
		return value;
	}
	
	public void queryDiscussionList(final SEIMSdk.SEIMOperationCallback callback)
	{
		new Thread(new Runnable() {
			public void run()
			{
				// Only this user's rooms are read; parseDiscussionCursor closes the cursor and
				// returns an empty list for a null cursor.
				Cursor cursor = mContentResolver.query(SEIMDiscussionConfig.CONTENT_URI, null, "roomOwner=?",
						new String[] { loginUserName() }, null);
				callback(callback, SEIMSdk.SEIMOperationCallback.TYPE_QUERY_DISCUSSION_LIST, parseDiscussionCursor(cursor));
			}
		}).start();
	}
	
	public void queryDiscussionInfoByRoomId(final String roomId, final SEIMSdk.SEIMOperationCallback callback)
	{
		new Thread(new Runnable() {
			public void run()
			{
				// The lookup is delegated to SEIMMessageManager; only the thread and the callback
				// posting happen here.
				callback(callback, SEIMSdk.SEIMOperationCallback.TYPE_QUERY_DISCUSSION_BY_ROOMID, SEIMMessageManager.getInstance(seIMService).queryDiscussionInfoByRoomId(roomId));
			}
		}).start();
	}
	
	public void deleteDiscussionById(int id)
	{
		mContentResolver.delete(SEIMDiscussionConfig.CONTENT_URI, "_id=?", new String[] { String.valueOf(id) });
	}
	
	public boolean deleteDiscussionByRoomId(String roomId)
	{
		// The cache entry is removed even when no row matches; the result is true only if a row
		// was deleted.
		RoomInfoMemoryCache.getInstance().remove(roomId);
		return mContentResolver.delete(SEIMDiscussionConfig.CONTENT_URI, "roomOwner=? AND roomId=?", new String[] {
				loginUserName(), roomId }) > 0;
	}
	
	public void clearDiscussionData()
	{
		RoomInfoMemoryCache.getInstance().clear();
		mContentResolver.delete(SEIMDiscussionConfig.CONTENT_URI, "roomOwner=?", new String[] { loginUserName() });
	}
	
	public void updateDiscussionMembersCount(String roomId, int membersCount)
	{
		// The cached object is changed in place, so every holder of it sees the new count.
		SEIMRoomInfo info = RoomInfoMemoryCache.getInstance().get(roomId);
		if (info != null)
		{
			info.membersCount = membersCount;
		}
		ContentValues value = new ContentValues();
		value.put("membersCount", membersCount);
		mContentResolver.update(SEIMDiscussionConfig.CONTENT_URI, value, "roomOwner=? AND roomId=?", new String[] {
				loginUserName(), roomId });
	}
	
	/**
	 * 解析discussion表游标,从不返回null,读完后关闭游标
	 */
	public static List<SEIMRoomInfo> parseDiscussionCursor(Cursor cursor)
	{
		List<SEIMRoomInfo> rooms = new ArrayList<SEIMRoomInfo>();
		if (cursor == null)
		{
			return rooms;
		}
		while (cursor.moveToNext())
		{
			SEIMRoomInfo info = new SEIMRoomInfo();
			info.id = cursor.getInt(cursor.getColumnIndex("_id"));
			info.roomId = cursor.getString(cursor.getColumnIndex("roomId"));
			info.roomName = cursor.getString(cursor.getColumnIndex("roomName"));
			info.description = cursor.getString(cursor.getColumnIndex("description"));
			info.roomType = cursor.getString(cursor.getColumnIndex("roomType"));
			info.roomTime = cursor.getString(cursor.getColumnIndex("roomTime"));
			info.subject = cursor.getString(cursor.getColumnIndex("subject"));
			// roomOwner is stored encrypted and decrypted here, unlike the other text columns.
			info.roomOwner = AESUtil.decryptPassword(cursor.getString(cursor.getColumnIndex("roomOwner")));
			info.isNonanonymous = parseFlag(cursor.getString(cursor.getColumnIndex("isNonanonymous")));
			info.isMembersOnly = parseFlag(cursor.getString(cursor.getColumnIndex("isMembersOnly")));
			info.isPasswordProtected = parseFlag(cursor.getString(cursor.getColumnIndex("isPasswordProtected")));
			info.isPersistent = parseFlag(cursor.getString(cursor.getColumnIndex("isPersistent")));
			info.roomAvatar = cursor.getString(cursor.getColumnIndex("roomAvatar"));
			info.occupantsCount = cursor.getInt(cursor.getColumnIndex("occupantsCount"));
			info.membersCount = cursor.getInt(cursor.getColumnIndex("membersCount"));
			rooms.add(info);
		}
		cursor.close();
		return rooms;
	}
	
	private static boolean parseFlag(String value)
	{
		// Accepts "1" and "true" in any case, for example "TRUE"; anything else, including null,
		// is false.
		return "1".equals(value) || Boolean.TRUE.toString().equalsIgnoreCase(value);
	}
	
	/**
	 * 加密后的登录用户名,与库中cm_owner/roomOwner列的存储形式一致
	 */
	private String loginUserName()
	{
		return AESUtil.encryptPassword(SEIMSdkHelper.getProperty(seIMService, SEIMSdk.ACCOUNT_LOGIN_USERNAME));
	}
}
