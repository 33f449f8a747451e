/*
 * Holds the SDK's settings as mutable fields with getters and setters: server address, encryption
 * flags, subscription mode, notification behaviour and switches for automatic handling. Most
 * setters only write their field, but when the object was built with a Context, the setters for
 * server IP, port and host name also persist the new value through SEIMSdkHelper.setProperty.
 * Built with the no-argument constructor, those setters change only the in-memory value. Other
 * code reads these settings on each use; Log4j, for example, checks isDebug on every call.
 */
package com.solveren.im;

import android.content.Context;

import com.solveren.im.utils.SEIMSdkHelper;

/**
 * imSDK配置
 */
public class SEIMSdkConfig {

	public static final String PACKAGE_NAME = "com.solveren.im";
	/**
	 * Public, static and not final, so any code can reassign it, and every instance sees the
	 * change.
	 */
	public static String APP_ID = "pre_";
	public static final String APP_NAME = "SEIMSdk";
	public static final String DB_SECRET = "solveren_imsdk";
	public static final String BUILD_TYPE = "debug";

	/**
	 * Null when the no-argument constructor is used; the server setters check it before
	 * persisting.
	 */
	private Context mContext;

	/**
	 * Leaves mContext null, so the server setters update only the fields.
	 */
	public SEIMSdkConfig() {
	}

	/**
	 * The Context is kept for this object's whole lifetime, so that the server setters can persist
	 * their values.
	 */
	public SEIMSdkConfig(Context context) {
		mContext = context;
	}

	/**
	 * sdk log level 是否开启debug模式
	 */
	private boolean debug = false;

	/**
	 * asmack log level 是否开启asmack模式
	 */
	private boolean asmackDebug = false;

	/**
	 * 是否开启MD5加密
	 */
	private boolean encryptByMD5ForPwd = false;

	/**
	 * 是否开启AES加密,默认开启
	 */
	private boolean encryptByAESForData = true;

	/**
	 * 服务器IP,必选项
	 */
	private String serverIp = "";
	/**
	 * 服务器主机名,可选项,默认可以为空
	 */
	private String serverHostName = "";
	/**
	 * 服务器端口,可选项
	 */
	private int serverPort;

	/**
	 * servie handler地址
	 * */
	private String serverCommandHandlerAddress = "";

	/**
	 * 不处理的消息类别
	 */
	private int[] unHandleMessageCategory;

	/**
	 * 用户身份标识--jid用到
	 */
	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	/**
	 * Field initialisers run before any constructor body, so a new instance returns "android" from
	 * getIdentity even though the field is declared below its accessors.
	 */
	private String identity = "android";

	/**
	 * 订阅模式,默认手动确认
	 */
	private SubscriptionMode subscriptionMode = SubscriptionMode.manual;

	/**
	 * Pairs each mode with a numeric code and a text label; the codes 0, 1 and 2 follow the
	 * declaration order.
	 */
	public static enum SubscriptionMode {
		manual(0, "manual"), accept_all(1, "accept_all"), reject_all(2, "reject_all");

		private int code;
		private String msg;

		private SubscriptionMode(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		public int getValue() {
			return code;
		}

		public String getMessage() {
			return msg;
		}

		/**
		 * A static lookup from a code, not a setter: it scans values() in order and returns the
		 * first match, and any unknown code, such as 5 or -1, falls back to manual instead of
		 * throwing.
		 */
		public static SubscriptionMode setValue(int code) {
			for (SubscriptionMode f : SubscriptionMode.values()) {
				if (code == f.getValue()) {
					return f;
				}
			}
			return manual;
		}
	};

	/**
	 * 过滤消息类别
	 */
	private int messageCategory = 0;

	/** 设置通知icon */
	private int notifyIconResid = 0;

	/**
	 * Returns 0 until setNotifyIconResid is called; Android never assigns 0 as a resource id, so 0
	 * can be told apart from a real icon.
	 */
	public int getNotifyIconResid() {
		return notifyIconResid;
	}

	/**
	 * Same rule as the icon: 0 until setNotifyRingResid is called.
	 */
	public int getNotifyRingResid() {
		return notifyRingResid;
	}

	public void setNotifyRingResid(int notifyRingResid) {
		this.notifyRingResid = notifyRingResid;
	}

	/** 设置通知声音 */
	private int notifyRingResid = 0;

	/**
	 * 新消息通知
	 */
	private boolean messageNotifyOn = false;

	/** 静默模式,或者用户设置 */
	private boolean slientNotify = true;

	/** 震动,或者用户设置 */
	private boolean vibraNotify = false;

	/** 闪灯,或者用户设置 */
	private boolean ledNotify = false;

	private boolean isTicker = false; // 是否在status上显示新消息通知

	/** 是否使用提示默认--注册系统通知 Attach ring on notification */
	private boolean isAttachSystemRing = true;

	/**
	 * 是否发送指令响应
	 */
	private boolean isDeliveryResponseOn = false;

	/**
	 * 是否自动发送指令响应
	 */
	private boolean isAutoDeliveryResponseOn = false;

	/**
	 * 是否自动接收离线消息
	 */
	private boolean isAutoReceiverOfflineMessage = true;

	/**
	 * 是否自动接收文件
	 */
	private boolean isAutoReceiverFile = false;

	/**
	 * 是否自动加入房间
	 */
	private boolean isAutoJoinDiscussion = true;

	/**
	 * 是否自动缓存订阅消息:friends,discussion,group_chat
	 */
	private boolean isAutoCacheSubscriptionInfo = true;

	/**
	 * 登录后是否同步"我所加入的房间"
	 */
	private boolean syncJoinedRoomsListAfterLogin = false;

	/**
	 * 是否过滤好友会话消息
	 */
	private boolean filterFriendSessionMessageEnable = true;

	/**
	 * Log4j reads this on every call, so toggling it affects later log calls at once.
	 */
	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isAsmackDebug() {
		return asmackDebug;
	}

	public void setAsmackDebug(boolean asmackDebug) {
		this.asmackDebug = asmackDebug;
	}

	public boolean isEncryptByMD5ForPwd() {
		return encryptByMD5ForPwd;
	}

	public void setEncryptByMD5ForPwd(boolean encryptByMD5ForPwd) {
		this.encryptByMD5ForPwd = encryptByMD5ForPwd;
	}

	public boolean isEncryptByAESForData() {
		return encryptByAESForData;
	}

	public void setEncryptByAESForData(boolean encryptByAESForData) {
		this.encryptByAESForData = encryptByAESForData;
	}

	/**
	 * Defaults to the empty string, not null.
	 */
	public String getServerIp() {
		return serverIp;
	}

	/**
	 * Persisted under the key server_ip only when a Context was supplied.
	 */
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
		if (mContext != null) {
			SEIMSdkHelper.setProperty(mContext, "server_ip", serverIp);
		}
	}

	/**
	 * The field has no initialiser, so this returns 0 until setServerPort is called.
	 */
	public int getServerPort() {
		return serverPort;
	}

	/**
	 * The port is persisted as its decimal string via String.valueOf under server_port, so 5222 is
	 * stored as "5222".
	 */
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
		if (mContext != null) {
			SEIMSdkHelper.setProperty(mContext, "server_port", String.valueOf(serverPort));
		}
	}

	public String getServerHostName() {
		return serverHostName;
	}

	/**
	 * Persisted under server_hostname when a Context is present; defaults to the empty string.
	 */
	public void setServerHostName(String serverHostName) {
		this.serverHostName = serverHostName;
		if (mContext != null) {
			SEIMSdkHelper.setProperty(mContext, "server_hostname", serverHostName);
		}
	}

	public String getServerCommandHandlerAddress() {
		return serverCommandHandlerAddress;
	}

	/**
	 * Unlike the other server setters, this one never persists, even when a Context is present.
	 */
	public void setServerCommandHandlerAddress(String serverCommandHandlerAddress) {
		this.serverCommandHandlerAddress = serverCommandHandlerAddress;
	}

	/**
	 * Null until set. The setter stores the caller's array reference without copying it, so later
	 * changes to that array show up here.
	 */
	public int[] getUnHandleMessageCategory() {
		return unHandleMessageCategory;
	}

	public void setUnHandleMessageCategory(int[] unHandleMessageCategory) {
		this.unHandleMessageCategory = unHandleMessageCategory;
	}

	/**
	 * Defaults to SubscriptionMode.manual.
	 */
	public SubscriptionMode getSubscriptionMode() {
		return subscriptionMode;
	}

	public void setSubscriptionMode(SubscriptionMode subscriptionMode) {
		this.subscriptionMode = subscriptionMode;
	}

	/**
	 * Reads the messageCategory field, which setFilterNotifications writes despite the different
	 * name; it defaults to 0.
	 */
	public int getFilterMessageCategory() {
		return messageCategory;
	}

	public void setFilterNotifications(int messageCategory) {
		this.messageCategory = messageCategory;
	}

	public void setNotifyIconResid(int notifyIconResid) {
		this.notifyIconResid = notifyIconResid;
	}

	public boolean isMessageNotifyOn() {
		return messageNotifyOn;
	}

	public void setMessageNotifyOn(boolean messageNotifyOn) {
		this.messageNotifyOn = messageNotifyOn;
	}

	/**
	 * Silent notification defaults to true, while vibration, LED and ticker default to false.
	 */
	public boolean isSlientNotify() {
		return slientNotify;
	}

	public void setSlientNotify(boolean slientNotify) {
		this.slientNotify = slientNotify;
	}

	public boolean isVibraNotify() {
		return vibraNotify;
	}

	public void setVibraNotify(boolean vibraNotify) {
		this.vibraNotify = vibraNotify;
	}

	public boolean isLedNotify() {
		return ledNotify;
	}

	public void setLedNotify(boolean ledNotify) {
		this.ledNotify = ledNotify;
	}

	public boolean isTicker() {
		return isTicker;
	}

	public void setTicker(boolean isTicker) {
		this.isTicker = isTicker;
	}

	/**
	 * Defaults to true.
	 */
	public boolean isAttachSystemRing() {
		return isAttachSystemRing;
	}

	public void setAttachSystemRing(boolean isAttachSystemRing) {
		this.isAttachSystemRing = isAttachSystemRing;
	}

	public boolean isDeliveryResponseOn() {
		return isDeliveryResponseOn;
	}

	public void setDeliveryResponseOn(boolean isDeliveryResponseOn) {
		this.isDeliveryResponseOn = isDeliveryResponseOn;
	}

	public boolean isAutoDeliveryResponseOn() {
		return isAutoDeliveryResponseOn;
	}

	public void setAutoDeliveryResponseOn(boolean isAutoDeliveryResponseOn) {
		this.isAutoDeliveryResponseOn = isAutoDeliveryResponseOn;
	}

	/**
	 * Defaults to true; automatic discussion joining, caching of subscription info and filtering
	 * of friend session messages also default to true.
	 */
	public boolean isAutoReceiverOfflineMessage() {
		return isAutoReceiverOfflineMessage;
	}

	public void setAutoReceiverOfflineMessage(boolean isAutoReceiverOfflineMessage) {
		this.isAutoReceiverOfflineMessage = isAutoReceiverOfflineMessage;
	}

	/**
	 * Defaults to false, as do delivery responses and automatic delivery responses.
	 */
	public boolean isAutoReceiverFile() {
		return isAutoReceiverFile;
	}

	public void setAutoReceiverFile(boolean isAutoReceiverFile) {
		this.isAutoReceiverFile = isAutoReceiverFile;
	}

	public boolean isAutoJoinDiscussion() {
		return isAutoJoinDiscussion;
	}

	public void setAutoJoinDiscussion(boolean isAutoJoinDiscussion) {
		this.isAutoJoinDiscussion = isAutoJoinDiscussion;
	}

	public boolean isAutoCacheSubscriptionInfo() {
		return isAutoCacheSubscriptionInfo;
	}

	public void setAutoCacheSubscriptionInfo(boolean isAutoCacheSubscriptionInfo) {
		this.isAutoCacheSubscriptionInfo = isAutoCacheSubscriptionInfo;
	}

	/**
	 * Defaults to false, so the list of joined rooms is not synced after login unless this is
	 * enabled.
	 */
	public boolean isSyncJoinedRoomsListAfterLogin() {
		return syncJoinedRoomsListAfterLogin;
	}

	public void setSyncJoinedRoomsListAfterLogin(boolean syncJoinedRoomsListAfterLogin) {
		this.syncJoinedRoomsListAfterLogin = syncJoinedRoomsListAfterLogin;
	}

	public boolean isFilterFriendSessionMessageEnable() {
		return filterFriendSessionMessageEnable;
	}

	public void setFilterFriendSessionMessageEnable(boolean filterFriendSessionMessageEnable) {
		this.filterFriendSessionMessageEnable = filterFriendSessionMessageEnable;
	}

}
