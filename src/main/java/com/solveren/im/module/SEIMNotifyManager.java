/*
 * Turns incoming chat events into status-bar notifications and later cancels them. notifyClient
 * holds a partial wake lock while setNotification builds a fresh Notification and its launch
 * intent. setLEDNotification then adds lights, and the result is posted under an id fixed for each
 * sender-and-type key. Several maps share that key: a permanent key-to-id table, a table of
 * currently shown notifications, unread counts, and a type-to-keys index used for bitmask
 * clearing. The clear methods drop entries from these maps so counting restarts at one, and one
 * instance is kept statically from the first getInstance call.
 */
package com.solveren.im.module;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.service.SEIMService;
import com.solveren.im.utils.SEIMSdkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SEIMNotifyManager {
	/**
	 * Separator joining jid and type into one map key, so jid "a@b" with type 8 becomes "a@b#&8".
	 */
	private static final String KEYSPLITE = "#&";
	/**
	 * Ticker cap in characters; longer messages are cut to this length and suffixed with " [...]".
	 */
	private static final int MAX_TICKER_MSG_LEN = 50;
	/**
	 * Extra names put on the launch intent; the target activity must read them with these exact
	 * strings.
	 */
	public static final String KEY_EXTRA_USERJID = "userJid";// jid
	public static final String KEY_EXTRA_USERNAME = "userNamae";// name
	public static final String KEY_EXTRA_MESSAGEID = "messageId";// msgid
	public static final String KEY_EXTRA_BODY = "body";// messagebody

	/**
	 * 消息提醒
	 */
	private Notification mNotification;
	private NotificationManager mNotificationManager;

	/**
	 * Permanent key-to-id table: once a key gets an id, every later message with that key reuses
	 * it. None of the clear methods remove entries, so a sender and type keep one status-bar slot.
	 */
	private Map<String, Integer> mNotificationId = new HashMap<String, Integer>(
			2);
	/**
	 * Keys whose notification is currently posted; the clear methods cancel by the id found here
	 * and then drop the key.
	 */
	private Map<String, Integer> notificationmap = new HashMap<String, Integer>();
	/**
	 * Type-to-keys index for clearNotificationByCategory; notifyClient appends the key on every
	 * call, so a list can hold the same key several times.
	 */
	private Map<Integer, List<String>> notificationCategoryMap = new HashMap<Integer, List<String>>();
	/**
	 * Last id handed out; it is incremented before use, so the first id assigned is 3.
	 */
	private int mLastNotificationId = 2;

	public int NOTIFICATION_COUNTER = 0;

	/**
	 * Unread count per key, read and bumped by setNotification and removed by the clear methods,
	 * so the next message counts from 1 again.
	 */
	public Map<String, Integer> mNotificationCount = new HashMap<String, Integer>();// <jid#&type,num>
	/**
	 * Count for the key being built right now; setNotification sets it and later reads it for the
	 * title.
	 */
	private int mNotificationCounter = 0;
	protected PowerManager.WakeLock mWakeLock;
	static private SEIMNotifyManager notifyManager;
	private SEIMService imService;

	/**
	 * use getInstance
	 */
	private SEIMNotifyManager(SEIMService service) {
		// With a null service the wake lock and notification manager stay null; later null checks
		// then skip locking and posting, though the maps are still updated.
		if (service != null) {
			imService = service;
			mWakeLock = ((PowerManager) service
					.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "SEIM-WakeLock");
			mNotificationManager = (NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * Only the first call's service is used; later arguments are ignored.
	 */
	public static SEIMNotifyManager getInstance(SEIMService imService) {
		if (null == notifyManager) {
			notifyManager = new SEIMNotifyManager(imService);
		}
		return notifyManager;
	}

	/**
	 * 通知栏显示消息
	 * 
	 * @param fromJid
	 *            消息发送人jid
	 * @param fromUserName
	 *            消息发送人name
	 * @param message
	 *            消息内容
	 * @param type
	 *            消息类型
	 */
	public void notifyClient(String fromJid, String fromUserName,
			String message, int type, long msgid) {
		Log4j.debug("~~~~~~~notifyClient fromJid=" + fromJid + ",fromUserName="
				+ fromUserName + "  message=" + message + ",  messageCategory="
				+ type + ",  msgid=" + msgid);
		// Keeps the CPU awake while the notification is built and posted; the finally block
		// releases it even if building throws.
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
		try {

		// Must run before setLEDNotification: it creates the Notification and ends by assigning
		// its flags, which would wipe a lights flag set earlier.
		setNotification(fromJid, fromUserName, message, type, msgid);

		// 设置通知灯光
		setLEDNotification();

		// 通知
		int notifyId = 0;
		String key = fromJid + KEYSPLITE + type;
		// Reusing the key's id makes a new message replace the sender's existing notification
		// instead of adding another.
		if (mNotificationId.containsKey(key)) {
			notifyId = mNotificationId.get(key);
		} else {
			mLastNotificationId++;
			notifyId = mLastNotificationId;
			mNotificationId.put(key, notifyId);
		}
		if (mNotificationManager != null) {
			mNotificationManager.notify(notifyId, mNotification);
			Log4j.debug("~~~~ notify success");
		}

		Log4j.debug("~~~~ new message number increase notifyId=" + notifyId);
		// Recorded as shown so clearNotificationByJid and clearNotificationByCategory can cancel
		// it by id.
		notificationmap.put(key, notifyId);

		// 根据消息类型保存数据
		if (notificationCategoryMap.containsKey(type)) {
			notificationCategoryMap.get(type).add(key);
		} else {
			List<String> kList = new ArrayList<String>();
			kList.add(key);
			notificationCategoryMap.put(type, kList);
		}
		} finally {
			if (mWakeLock != null) {
				mWakeLock.release();
			}
		}
	}

	/**
	 * 设置通知灯光
	 */
	private void setLEDNotification() {
		// LED灯光
		boolean ledNotify = SEIMSdk.getConfigInstance()
				.isLedNotify();
		// Writes into the Notification built earlier in this same call.
		if (ledNotify) {
			mNotification.ledARGB = 0xffff00ff;
			mNotification.ledOnMS = 300;
			mNotification.ledOffMS = 1000;
			// OR keeps the auto-cancel flag already set by setNotification.
			mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
	}

	/**
	 * 设置通知内容
	 * 
	 * @param fromJid
	 *            消息发送人jid
	 * @param fromUserName
	 *            消息发送人name
	 * @param message
	 *            消息内容
	 * @param type
	 *            消息类型
	 * @param msgid
	 *            消息的ID
	 */
	private void setNotification(String fromJid, String fromUserName,
			String message, int type, long msgid) {
		String key = fromJid + KEYSPLITE + type;
		// 消息条数
		if (mNotificationCount.containsKey(key)) {
			// Example: the third message from the same jid and type reads 2, bumps it to 3 and
			// stores 3; the title later gets " (3条新消息)".
			mNotificationCounter = mNotificationCount.get(key);
		} else {
			mNotificationCounter = 0;
		}
		mNotificationCounter++;
		mNotificationCount.put(key, mNotificationCounter);// update mnotifycounter
		String author = fromUserName;
		if (TextUtils.isEmpty(author)) {
			// No display name was given, so one is looked up from the jid.
			author = SEIMSdkHelper.getUserNameByJid(fromJid);
		}
		// Without ticker mode the ticker text is just the author.
		String ticker = author;
		// 滚动式提示消息
		boolean isTicker = SEIMSdk.getConfigInstance()
				.isTicker();
		Log4j.debug("~~~~ isTicker=" + isTicker);
		if (isTicker) {
			// The cut point is the first newline, else 0; any message longer than 50 chars is cut
			// at 50 instead. E.g. "hi\nthere" gives "hi [...]", and an 80-char line gives its
			// first 50 chars plus " [...]". A short one-line message keeps limit 0 and is shown
			// whole. message must be non-null here.
			int newline = message.indexOf('\n');
			int limit = newline >= 0 ? newline : 0;
			if (limit > MAX_TICKER_MSG_LEN
					|| message.length() > MAX_TICKER_MSG_LEN) {
				limit = MAX_TICKER_MSG_LEN;
			}
			String messageSummary = (limit > 0) ? //
					message.substring(0, limit) + " [...]" //
					: message;
			ticker = author + ": " + messageSummary;
		}

		int notifyIcon = SEIMSdk.getConfigInstance()
				.getNotifyIconResid();
		// A zero icon id is only logged; the Notification is still built with it.
		if (notifyIcon == 0)
			Log4j.debug("~~~~ call notifycation fail, notify Icon resid must not be null");

		// 构建通知
		mNotification = new Notification(notifyIcon, ticker,
				System.currentTimeMillis());

		// Without an SDK context no intent is attached, so the Notification carries only icon,
		// ticker and time before its flags are set.
		Context context = SEIMSdk.getInstance().getContext();
		if (context != null) {
			String packageName = context.getPackageName();
			Intent mNotificationIntent = new Intent();
			String mainActivityClassName = SEIMSdk.getInstance().getProperty(
					"key_main_activity_classname");
			Log4j.debug("~~~~ mainActivityClassName=" + mainActivityClassName);
			// The main activity is the default target. A type-specific activity below replaces it,
			// and an empty property for that type keeps the default.
			if (!TextUtils.isEmpty(mainActivityClassName)) {
				mNotificationIntent.setComponent(new ComponentName(packageName,
						mainActivityClassName));
			}

			// The jid becomes the intent's data, so launch intents for different senders differ.
			Uri userNameUri = Uri.parse(fromJid);
			mNotificationIntent.setData(userNameUri);

			if (4 == type) {// 好友请求
				String addFriendActivityClassName = SEIMSdk
						.getInstance()
						.getProperty(
								"key_addfriends_activity_classname");
				Log4j.debug("~~~~ addFriendActivityClassName="
						+ addFriendActivityClassName);
				if (!TextUtils.isEmpty(addFriendActivityClassName)) {
					mNotificationIntent.setComponent(new ComponentName(context
							.getPackageName(), addFriendActivityClassName));
				}
			} else if (8 == type
					|| 32 == type) {// 聊天消息
				String chatActivityClassName = SEIMSdk.getInstance()
						.getProperty(
								"key_chat_activity_classname");
				Log4j.debug("~~~~ chatActivityClassName="
						+ chatActivityClassName);
				if (!TextUtils.isEmpty(chatActivityClassName)) {
					mNotificationIntent.setComponent(new ComponentName(context
							.getPackageName(), chatActivityClassName));
				}
			} else if (1 == type) {// 通知
				String notifyActivityClassName = SEIMSdk
						.getInstance()
						.getProperty(
								"key_notification_activity_classname");
				Log4j.debug("~~~~ notifyActivityClassName="
						+ notifyActivityClassName);
				if (!TextUtils.isEmpty(notifyActivityClassName)) {
					mNotificationIntent.setComponent(new ComponentName(context
							.getPackageName(), notifyActivityClassName));
				}
			} else if (16 == type) {// 推送
				String pushActivityClassName = SEIMSdk
						.getInstance()
						.getProperty(
								"key_push_activity_classname");
				Log4j.debug("~~~~ pushActivityClassName="
						+ pushActivityClassName);
				if (!TextUtils.isEmpty(pushActivityClassName)) {
					mNotificationIntent.setComponent(new ComponentName(context
							.getPackageName(), pushActivityClassName));
				}
			}else if (2 == type) {// 任务
				String taskActivityClassName = SEIMSdk
						.getInstance()
						.getProperty(
								"key_task_activity_classname");
				Log4j.debug("~~~~ taskActivityClassName="
						+ taskActivityClassName);
				if (!TextUtils.isEmpty(taskActivityClassName)) {
					mNotificationIntent.setComponent(new ComponentName(context
							.getPackageName(), taskActivityClassName));
				}
			}

			Log4j.debug("~~~~ notifyType=" + type);
			ComponentName componentName = mNotificationIntent.getComponent();
			if (componentName != null) {
				Log4j.debug("~~~~ packageName="
						+ mNotificationIntent.getComponent().getPackageName());
				Log4j.debug("~~~~ className="
						+ mNotificationIntent.getComponent().getClassName());
			}else{
				Log4j.debug("~~~~ componentName is null ~~~~ ");
			}

			mNotificationIntent.putExtra(KEY_EXTRA_USERJID, fromJid);
			mNotificationIntent.putExtra(KEY_EXTRA_USERNAME, fromUserName);
			mNotificationIntent.putExtra(KEY_EXTRA_MESSAGEID, msgid);
			mNotificationIntent.putExtra(KEY_EXTRA_BODY, message);

			// With CLEAR_TOP, if the target activity is already in the task, the activities above
			// it are closed and it receives the intent.
			mNotificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (imService != null && mNotification != null
					&& mNotificationIntent != null) {
				// The message id, cast to int, is the request code. With FLAG_UPDATE_CURRENT, an
				// existing pending intent with the same code and matching intent gets its extras
				// replaced by these.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						imService, (int) msgid, mNotificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				if (pendingIntent != null) {
					// 当收到多条才消息的时候，提示信息需要修改一下。
					if (mNotificationCounter > 1) {
						// Only the expanded title gets the count; the ticker built above keeps the
						// plain author.
						author += " (" + mNotificationCounter + "条新消息)";
					}
					mNotification.setLatestEventInfo(imService, author,
							message, pendingIntent);
				}
			}
		}else{
			Log4j.debug("~~~~ Notification setNotification context is null");
		}

		// Assignment replaces all earlier flags with auto-cancel, so the entry goes away when
		// tapped; lights are added afterwards by setLEDNotification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	/**
	 * 根据消息类型清除保存的通知栏提示
	 * 
	 * @param category
	 */
	public void clearNotificationByCategory(int category) {
		if (notificationCategoryMap.size() > 0) {
			Iterator<Map.Entry<Integer, List<String>>> it = notificationCategoryMap
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, List<String>> entry = it.next();
				// Bitmask test: a stored type is cleared when all its bits are in category. E.g.
				// category 40 (8|32) clears types 8 and 32 but not 4, since 40&4 is 0.
				if ((category & entry.getKey()) == entry.getKey()) {
					List<String> valueList = notificationCategoryMap.get(entry
							.getKey());
					for (String value : valueList) {
						// Repeated keys, and keys already cleared by clearNotificationByJid, are
						// no longer in notificationmap and are skipped.
						if (notificationmap.containsKey(value)) {
							int notifyId = notificationmap.get(value);
							if (mNotificationManager != null) {
								mNotificationManager.cancel(notifyId);
							}
							notificationmap.remove(value);
							if (mNotificationCount.containsKey(value)) {
								mNotificationCount.remove(value);
							}
						}
					}
					// Removing through the iterator avoids a ConcurrentModificationException while
					// walking the entry set.
					it.remove();
				}
			}
		}
	}

	/**
	 * 清除指定key对应的通知栏提示
	 */
	public void clearNotificationByJid(String jid, int category) {
		// A null or empty jid does nothing. The key stays in the type index;
		// clearNotificationByCategory later skips it because notificationmap no longer holds it.
		if (!TextUtils.isEmpty(jid)) {
			String key = jid + KEYSPLITE + category;
			if (notificationmap.containsKey(key)) {
				int notifyId = notificationmap.get(key);
				if (mNotificationManager != null) {
					mNotificationManager.cancel(notifyId);
				}
				notificationmap.remove(key);
			}
			// The count is reset even when nothing was posted under this key.
			if (mNotificationCount.containsKey(key)) {
				mNotificationCount.remove(key);
			}
		}
	}

	/**
	 * 清除所有的通知栏提示
	 */
	public void clearAllNotification() {
		// Ids in mNotificationId are kept, so each key gets the same id again on its next message.
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
		notificationmap.clear();
		notificationCategoryMap.clear();
		mNotificationCount.clear();
	}
}
