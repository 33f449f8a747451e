/*
 * Runs as an Android service that owns the SDK's single XMPP connection. onCreate creates the
 * manager singletons, onStartCommand restores server settings, and bound clients reach the
 * instance through SEIMBinder. login runs doLogin on a worker thread: doLogin drops any old
 * connection, builds a new one from SEIMSdkConfig, connects, wires roster and message listeners
 * around the login call and stores account properties, then reports a result code on the main
 * thread. Smack connection events are mapped to ConnectionStatus values and posted to the
 * registered status listener. onDestroy releases the managers, closes the connection and clears
 * the memory caches.
 */
package com.solveren.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.SEIMSdkConfig;
import com.solveren.im.cache.memory.PresenceMemoryCache;
import com.solveren.im.cache.memory.RoomInfoMemoryCache;
import com.solveren.im.cache.memory.RosterMemoryCache;
import com.solveren.im.cache.memory.RosterUserInfoMemoryCache;
import com.solveren.im.cache.memory.UserGroupMapCache;
import com.solveren.im.cache.memory.VCardMemoryCache;
import com.solveren.im.enumm.ConnectionStatus;
import com.solveren.im.module.SEIMAccountManager;
import com.solveren.im.module.SEIMChatManager;
import com.solveren.im.module.SEIMDiscussionManager;
import com.solveren.im.module.SEIMDiscussionMembersManager;
import com.solveren.im.module.SEIMMessageManager;
import com.solveren.im.module.SEIMNotifyManager;
import com.solveren.im.module.SEIMRosterManager;
import com.solveren.im.module.extension.AVMessageExtension;
import com.solveren.im.module.extension.CommandMessageExtension;
import com.solveren.im.module.extension.FileTransferExtension;
import com.solveren.im.module.extension.HeadlineTypeExtension;
import com.solveren.im.module.extension.HeadlineTypeProvider;
import com.solveren.im.module.extension.LinkMessageExtension;
import com.solveren.im.module.extension.LocationMessageExtension;
import com.solveren.im.module.extension.MessageExtraExtension;
import com.solveren.im.module.extension.MucMgrInfoExt;
import com.solveren.im.module.extension.PresenceExtension;
import com.solveren.im.module.extension.UserInfoExt;
import com.solveren.im.utils.MD5Util;
import com.solveren.im.utils.SEIMSdkHelper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.parsing.ExceptionLoggingCallback;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.offline.OfflineMessageManager;

/**
 * ClassName: SEIMService  <br/>
 * Description: IM后台服务,持有XMPP连接,负责登录、下线、连接状态通知,并创建各个管理器 <br/>
 */
public class SEIMService extends Service {

	/**
	 * Null whenever no connection exists. doLogin sets it just before connecting, and only
	 * disconnect() resets it to null, so every accessor checks for null first.
	 */
	private XMPPTCPConnection mXMPPConnection;
	/**
	 * Read when a queued status runs on the main thread, so a listener set later still receives
	 * statuses that were posted but have not yet run.
	 */
	private SEIMSdk.SEIMConnectionStatusListener connectionStatusListener;
	/**
	 * Bound to the main looper, so login results and status changes reach callers on the UI thread
	 * whichever thread raised them.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returned from onBind so an in-process client can call getService and use this instance
	 * directly.
	 */
	public class SEIMBinder extends Binder {
		public SEIMService getService() {
			return SEIMService.this;
		}
	}

	static {
		// 自定义扩展的解析器;未注册时getExtension得到DefaultPacketExtension,强转会失败
		ProviderManager.addExtensionProvider(HeadlineTypeExtension.ELEMENTNAME, HeadlineTypeExtension.NAMESPACE, new HeadlineTypeProvider());
		// Registering the class rather than a provider object makes Smack build the extension by
		// introspection, filling its setters from child elements of the same names.
		ProviderManager.addExtensionProvider(FileTransferExtension.ELEMENTNAME, FileTransferExtension.NAMESPACE, FileTransferExtension.class);
		ProviderManager.addExtensionProvider(UserInfoExt.ELEMENTNAME, UserInfoExt.NAMESPACE, UserInfoExt.class);
		ProviderManager.addExtensionProvider(MucMgrInfoExt.ELEMENTNAME, MucMgrInfoExt.NAMESPACE, MucMgrInfoExt.class);
		ProviderManager.addExtensionProvider(PresenceExtension.ELEMENTNAME, PresenceExtension.NAMESPACE, PresenceExtension.class);
		ProviderManager.addExtensionProvider(MessageExtraExtension.ELEMENTNAME, MessageExtraExtension.NAMESPACE, MessageExtraExtension.class);
		ProviderManager.addExtensionProvider(AVMessageExtension.ELEMENTNAME, AVMessageExtension.NAMESPACE, AVMessageExtension.class);
		ProviderManager.addExtensionProvider(LocationMessageExtension.ELEMENTNAME, LocationMessageExtension.NAMESPACE, LocationMessageExtension.class);
		ProviderManager.addExtensionProvider(LinkMessageExtension.ELEMENTNAME, LinkMessageExtension.NAMESPACE, LinkMessageExtension.class);
		ProviderManager.addExtensionProvider(CommandMessageExtension.ELEMENTNAME, CommandMessageExtension.NAMESPACE, CommandMessageExtension.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log4j.debug("---SEIMService onCreate---");
		// 管理器内部在字段初始化时创建Handler,必须在主线程创建
		SEIMChatManager.getInstance(this);
		SEIMMessageManager.getInstance(this);
		SEIMRosterManager.getInstance(this);
		SEIMAccountManager.getInstance(this);
		SEIMDiscussionMembersManager.getInstance(this);
		SEIMDiscussionManager.getInstance(this);
		SEIMNotifyManager.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 进程被系统重启而没有调用SEIMSdk.init时,从保存的属性恢复服务器配置
		SEIMSdkConfig config = SEIMSdk.getConfigInstance();
		// Only the IP is checked. The host name and port are copied alongside it, and if no port
		// was saved the config port is left untouched, so doLogin falls back to 5222 while it is
		// still 0.
		if (TextUtils.isEmpty(config.getServerIp())) {
			config.setServerIp(SEIMSdkHelper.getProperty(this, SEIMSdkHelper.SERVER_IP));
			config.setServerHostName(SEIMSdkHelper.getProperty(this, SEIMSdkHelper.SERVER_HOSTNAME));
			String port = SEIMSdkHelper.getProperty(this, SEIMSdkHelper.SERVER_PORT);
			if (!TextUtils.isEmpty(port)) {
				config.setServerPort(Integer.parseInt(port));
			}
		}
		// START_STICKY asks Android to recreate the service after the process is killed. The
		// intent may then be null, and this method never reads it.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new SEIMBinder();
	}

	@Override
	public void onDestroy() {
		Log4j.debug("---SEIMService onDestroy---");
		// The managers are released while the connection still exists. disconnect then removes the
		// status listener before closing, so no DISCONNECTED status is posted during teardown, and
		// the memory caches are emptied last.
		SEIMChatManager.getInstance(this).release();
		SEIMRosterManager.getInstance(this).release();
		SEIMMessageManager.release();
		SEIMAccountManager.release();
		SEIMDiscussionMembersManager.release();
		SEIMDiscussionManager.release();
		disconnect();
		RosterMemoryCache.getInstance().clear();
		PresenceMemoryCache.getInstance().clear();
		VCardMemoryCache.getInstance().clear();
		RosterUserInfoMemoryCache.getInstance().clear();
		UserGroupMapCache.getInstance().clear();
		RoomInfoMemoryCache.getInstance().clear();
		super.onDestroy();
	}

	public XMPPConnection getXmppConnection() {
		return mXMPPConnection;
	}

	public boolean isConnected() {
		return mXMPPConnection != null && mXMPPConnection.isConnected();
	}

	public boolean isAuthenticated() {
		return mXMPPConnection != null && mXMPPConnection.isAuthenticated();
	}

	public void setConnectionStatusListener(SEIMSdk.SEIMConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}

	/**
	 * 在工作线程登录,结果在主线程回调
	 */
	public void login(final String userId, final String pwd, final SEIMSdk.SEIMLoginStatusListener callBack) {
		// Each call starts its own thread and parallel calls queue on the synchronized doLogin.
		// Each callback fires on the main thread with that call's code, and is skipped when
		// callBack is null.
		new Thread(new Runnable() {
			public void run() {
				final SEIMSdk.SEIMLoginStatusListener.ErrorCode code = doLogin(userId, pwd);
				mainHandler.post(new Runnable() {
					public void run() {
						if (callBack != null) {
							callBack.response(code);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Synchronized on the service, so only one login builds or tears down mXMPPConnection at a
	 * time.
	 */
	private synchronized SEIMSdk.SEIMLoginStatusListener.ErrorCode doLogin(String userId, String pwd) {
		// parseName takes the local part of the connection's JID, so userId must be the bare user
		// name rather than user@server. A different user, or a session that is not authenticated,
		// falls through to a fresh connection.
		if (isAuthenticated() && userId.equals(StringUtils.parseName(mXMPPConnection.getUser()))) {
			return SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS;
		}
		// Unhooks the listener before closing the old connection, so that close is not reported to
		// the app as DISCONNECTED.
		disconnect();
		SEIMSdkConfig sdkConfig = SEIMSdk.getConfigInstance();
		// A configured port of 0 means unset and becomes 5222, the standard XMPP client port. A
		// saved port such as 5223 is used as is.
		int port = sdkConfig.getServerPort() == 0 ? 5222 : sdkConfig.getServerPort();
		ConnectionConfiguration config = new ConnectionConfiguration(sdkConfig.getServerIp(), port, sdkConfig.getServerHostName());
		// TLS is turned off and Smack's own reconnection is turned on. Reconnect events arrive
		// through mConnectionListener below.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(true);
		config.setDebuggerEnabled(sdkConfig.isAsmackDebug());
		// 监听器注册完成后再发送上线状态,离线消息才不会丢
		config.setSendPresence(false);
		XMPPTCPConnection connection = new XMPPTCPConnection(config);
		connection.setParsingExceptionCallback(new ExceptionLoggingCallback());
		// The listener is added before connect so the CONNECTED status is reported for this
		// connection.
		connection.addConnectionListener(mConnectionListener);
		// Stored before connect, so disconnect() in the failure paths can reach this connection
		// even if connect throws.
		mXMPPConnection = connection;
		try {
			connection.connect();
			// 花名册在getRoster()时取默认订阅方式,须先设置
			Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.valueOf(sdkConfig.getSubscriptionMode().name()));
			// 在登录前注册,首次花名册推送才能触发entriesAdded
			SEIMRosterManager.getInstance(this).registerRosterListener();
			// Hashed with MD5 only when configured. The value saved after a successful login is
			// always the raw pwd.
			String password = sdkConfig.isEncryptByMD5ForPwd() ? MD5Util.encrypt(pwd) : pwd;
			// 存完整JID(用户名@服务器):读取方拿它与群成员、联系人、消息发送者的JID比较;
			// 登录时到达的花名册推送也要读到本次的账号,须在登录前写入
			SEIMSdkHelper.setProperty(this, SEIMSdk.ACCOUNT_LOGIN_USERNAME, SEIMSdkHelper.getFullJid(userId));
			// The third argument is the resource taken from the config.
			connection.login(userId, password, sdkConfig.getIdentity());
		} catch (SASLErrorException e) {
			Log4j.printStackTrace(e);
			disconnect();
			return SEIMSdk.SEIMLoginStatusListener.ErrorCode.USERNAME_PWD_INCORRECT;
		} catch (SmackException.NoResponseException e) {
			Log4j.printStackTrace(e);
			disconnect();
			return SEIMSdk.SEIMLoginStatusListener.ErrorCode.TIMEOUT;
		} catch (Exception e) {
			Log4j.printStackTrace(e);
			disconnect();
			return SEIMSdk.SEIMLoginStatusListener.ErrorCode.UNKNOWN;
		}
		// Reached only after a successful login. The raw password and a logout flag of "false" are
		// stored as properties.
		SEIMSdkHelper.setProperty(this, SEIMSdk.ACCOUNT_LOGIN_PWD, pwd);
		SEIMSdkHelper.setProperty(this, SEIMSdk.ACCOUNT_LOGOUT, "false");
		// Message and discussion listeners are registered only after authentication. They come
		// before the optional room joins and offline retrieval, so messages brought in by those
		// steps are handled.
		SEIMChatManager.getInstance(this).registerSEIMMessageListener();
		SEIMDiscussionManager.getInstance(this).registerListeners();
		if (sdkConfig.isSyncJoinedRoomsListAfterLogin()) {
			SEIMDiscussionManager.getInstance(this).joinSavedRooms();
		}
		if (sdkConfig.isAutoReceiverOfflineMessage()) {
			fetchOfflineMessage();
		}
		// Runs last, after the listeners and the optional fetches.
		SEIMRosterManager.getInstance(this).setStatusFromConfig();
		return SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS;
	}

	/**
	 * 服务器支持离线消息检索(XEP-0013)时在上线前取回离线消息,收到的消息经消息监听器入库;
	 * 否则服务器在上线状态发出后自动投递
	 */
	public void fetchOfflineMessage() {
		// Without an authenticated session there is nothing to query, so the call does nothing.
		// This check also covers a null connection.
		if (!isAuthenticated()) {
			return;
		}
		try {
			OfflineMessageManager offlineMessageManager = new OfflineMessageManager(mXMPPConnection);
			// When the server lacks flexible retrieval, nothing is requested. deleteMessages runs
			// only after getMessages returns; if fetching throws, the catch skips the deletion and
			// the messages stay on the server.
			if (offlineMessageManager.supportsFlexibleRetrieval()) {
				offlineMessageManager.getMessages();
				offlineMessageManager.deleteMessages();
			}
		} catch (Exception e) {
			Log4j.printStackTrace(e);
		}
	}

	/**
	 * 发送下线状态并断开连接
	 */
	public boolean offline() {
		// Returns false when there is no connection or when it is already closed.
		if (mXMPPConnection == null) {
			return false;
		}
		try {
			// Unlike disconnect(), this keeps the listener and the field. connectionClosed
			// therefore reports DISCONNECTED, and the field keeps the closed connection.
			mXMPPConnection.disconnect(new Presence(Presence.Type.unavailable));
			return true;
		} catch (SmackException.NotConnectedException e) {
			Log4j.printStackTrace(e);
		}
		return false;
	}

	/**
	 * Used by doLogin before building a connection, on each login failure and in onDestroy. With a
	 * null field it does nothing; otherwise it unhooks the listener, closes, logs any
	 * NotConnectedException and nulls the field.
	 */
	private void disconnect() {
		if (mXMPPConnection != null) {
			mXMPPConnection.removeConnectionListener(mConnectionListener);
			try {
				mXMPPConnection.disconnect();
			} catch (SmackException.NotConnectedException e) {
				Log4j.printStackTrace(e);
			}
			mXMPPConnection = null;
		}
	}

	/**
	 * Logs on the calling thread and defers delivery to the main thread. If the listener is null
	 * at delivery time, the status is dropped.
	 */
	private void notifyStatus(final ConnectionStatus status) {
		Log4j.debug("---SEIMService connection status " + status.getMessage());
		mainHandler.post(new Runnable() {
			public void run() {
				if (connectionStatusListener != null) {
					connectionStatusListener.onChanged(status);
				}
			}
		});
	}

	/**
	 * Attached to each connection in doLogin and detached in disconnect(). Each Smack callback
	 * maps to one ConnectionStatus.
	 */
	private final ConnectionListener mConnectionListener = new ConnectionListener() {

		@Override
		public void connected(XMPPConnection connection) {
			notifyStatus(ConnectionStatus.CONNECTED);
		}

		@Override
		public void authenticated(XMPPConnection connection) {
			notifyStatus(ConnectionStatus.AUTHENTICATED);
		}

		@Override
		public void connectionClosed() {
			notifyStatus(ConnectionStatus.DISCONNECTED);
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			// A stream error with code conflict is reported as being kicked offline by another
			// client. Any other error becomes CONNECTING_CLOSE_ON_ERROR.
			if (e instanceof XMPPException.StreamErrorException
					&& "conflict".equals(((XMPPException.StreamErrorException) e).getStreamError().getCode())) {
				notifyStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
			} else {
				notifyStatus(ConnectionStatus.CONNECTING_CLOSE_ON_ERROR);
			}
		}

		@Override
		public void reconnectingIn(int seconds) {
			// The seconds value is dropped, so listeners only learn that a reconnect is pending.
			notifyStatus(ConnectionStatus.RECONNECTING_IN);
		}

		@Override
		public void reconnectionSuccessful() {
			notifyStatus(ConnectionStatus.RECONNECT_SUCCESS);
			// 重连后重新进入群,才能继续收到群消息
			new Thread(new Runnable() {
				public void run() {
					if (SEIMSdk.getConfigInstance().isSyncJoinedRoomsListAfterLogin()) {
						SEIMDiscussionManager.getInstance(SEIMService.this).joinSavedRooms();
					}
					if (SEIMSdk.getConfigInstance().isAutoReceiverOfflineMessage()) {
						fetchOfflineMessage();
					}
					SEIMRosterManager.getInstance(SEIMService.this).setStatusFromConfig();
				}
			}).start();
		}

		@Override
		public void reconnectionFailed(Exception e) {
			// Reported as RECONNECTION_FAILED. The connection object is kept, so a later login
			// replaces it through disconnect().
			notifyStatus(ConnectionStatus.RECONNECTION_FAILED);
		}
	};
}
