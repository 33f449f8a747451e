/*
 * Static helpers for the IM SDK, holding no state beyond constants. It checks the foreground task,
 * running services, external storage and network type. It builds and splits XMPP JID strings
 * against the server host name from SEIMSdk.getConfigInstance(). It also reads and writes string
 * settings through AppSharedPreferences.
 */
package com.solveren.im.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * ClassName: SEIMSdkHelper  <br/>
 * Description: SEIMSDK工具类 <br/>
 */
public class SEIMSdkHelper {
	
	/** Constants **/
	public static final String SERVER_HOSTNAME = "server_hostname";// 服务器地址
	public static final String SERVER_IP = "server_ip";// 服务器IP
	public static final String SERVER_PORT = "server_port";// 服务器端口
	/**
	 * getNetworkState returns these codes, but for other connected networks it returns the
	 * ConnectivityManager type constant instead.
	 */
	public static final int NETWORN_NONE = 0;// 无网络
	public static final int NETWORN_WIFI = 1;// WIFI网络
	public static final int NETWORN_MOBILE = 2;// 移动网络

	/**
	 * 判断APP是否在前台运行
	 * @param context
	 * @return
	 */
	public static boolean isTopApp(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is requested. A SecurityException is logged and leads to false.
			List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
			if (tasksInfo.size() > 0) {
				String packageName = context.getPackageName();
				// Compares packages, so any activity of this app in front counts.
				if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName()))
					return true;
			}
		} catch (SecurityException e) {
			Log4j.printStackTrace(e);
		}
		return false;
	}

	/**
	 * 判断某个页面是否在前台运行
	 * 
	 * @param context
	 * @param activityClassName
	 * @return
	 */
	public static boolean isTopActivity(Context context, String activityClassName) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
			if (tasksInfo.size() > 0) {
				String topActivityName = tasksInfo.get(0).topActivity.getClassName();
				// Expects a fully qualified class name, as ComponentName.getClassName returns.
				if (activityClassName.equals(topActivityName)) {
					return true;
				}
			}
		} catch (SecurityException e) {
			Log4j.printStackTrace(e);
		}
		return false;
	}

	/**
	 * 判断服务是否运行
	 *
	 * @param context
	 * @param serviceClassName
	 * @return
	 */
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
			if (serviceClassName.equals(runningServiceInfo.service.getClassName())){
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * <p>
	 * Title: checkExternalStorageAvailable
	 * </p>
	 * <p>
	 * Description:判断外部存储是否存在
	 * </p>
	 * 
	 * @return
	 */
	public static boolean checkExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			return true;
		return false;
	}

	/***
	 * 判断用户当前网络状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkState(Context context) {
		// Returns at the first match, in this order: Wi-Fi, mobile, then any other connected
		// network. If Wi-Fi info or mobile info is unavailable, the method stops there with
		// NETWORN_NONE. CONNECTING counts for Wi-Fi and mobile but not in the final loop.
		int result = NETWORN_NONE;
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager == null)
				return result;
			// WIFI网络
			NetworkInfo ntinfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (ntinfo == null)
				return result;
			NetworkInfo.State state = ntinfo.getState();
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				return NETWORN_WIFI;
			}
			// 移动网络（设备可能没有移动网络）
			ntinfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			state = ntinfo != null ? ntinfo.getState() : null;
			if (state == null)
				return result;
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				return NETWORN_MOBILE;
			}
			// 其它已连接的网络
			NetworkInfo[] info = connManager.getAllNetworkInfo();
			if (null == info)
				return result;
			for (int index = 0; index < info.length; index++) {
				if (info[index].getState() == NetworkInfo.State.CONNECTED)
					return info[index].getType();
			}
		}
		return result;
	}

	/** 生成房间标识:根据当前时间生成（yyyyMMddhhmmssSSS） **/
	@SuppressLint("SimpleDateFormat")
	public static String generateRoomIdentity() {
		// A new SimpleDateFormat is made on each call because instances are not thread-safe. The
		// pattern gives 17 digits in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		return sdf.format(new Date());
	}

	/** 
	 * 根据房间标识获取全路径会议室JID（格式如：房间标识@conference.服务器地址） 
	 **/
	public static String getConferenceFromIdentity(String identity) {
		StringBuilder sBuilder = new StringBuilder(identity);
		sBuilder.append("@").append("conference.").append(SEIMSdk.getConfigInstance().getServerHostName());
		return sBuilder.toString();
	}

	/** 获取JID中“/”前面的部分（小写），为空则返回空串 **/
	public static String getFirstFromJid(String jid) {
		if (!TextUtils.isEmpty(jid)) {
			// Example: "Alice@host/Phone" gives "alice@host"; getLastFromJid on the same string
			// gives "phone". With several slashes, only the second segment is returned there.
			String res[] = jid.split("/");
			jid = res[0].toLowerCase();
		} else {
			jid = "";
		}
		return jid;
	}

	/** 获取JID中“/”后面的部分（小写），没有则返回空串 **/
	public static String getLastFromJid(String jid) {
		if (!TextUtils.isEmpty(jid)) {
			String res[] = jid.split("/");
			if (res.length > 1) {
				jid = res[1].toLowerCase();
			} else {
				jid = "";
			}
		} else {
			jid = "";
		}
		return jid;
	}

	/** 是否是JID（包含“@服务器地址”） **/
	public static boolean isJid(String name) {
		if (TextUtils.isEmpty(name))
			return false;
		if (name.contains("@" + SEIMSdk.getConfigInstance().getServerHostName())) {
			return true;
		} else {
			return false;
		}
	}

	/** 根据JID获取用户名（格式user@host return:user） **/
	public static String getUserNameByJid(String jid) {
		if (TextUtils.isEmpty(jid)) {
			jid = "";
		} else {
			// 包含@符则获取@符前面的值否则返回原值
			if (jid.contains("@")) {
				// Keeps the text before the first @. "bob@host" gives "bob", and "@host" gives an
				// empty string.
				jid = jid.split("@")[0];
			}
		}
		return jid;
	}

	/** 根据名称获取全JID（格式user@服务器地址） **/
	public static String getFullJid(String jid) {
		if (TextUtils.isEmpty(jid)) {
			jid = "";
		} else {
			// 包含@符则返回原名称否则默认拼上后缀
			if (!jid.contains("@"))
				jid = jid + "@" + SEIMSdk.getConfigInstance().getServerHostName();
		}
		return jid;
	}

	/** 是否是房间JID（格式如：room@conference.服务器地址） **/
	public static boolean isRoomJid(String jid) {
		boolean isRoom = false;
		if (TextUtils.isEmpty(jid)) {
			isRoom = false;
		} else {
			String[] jidStr = jid.split("@");
			if (jidStr.length > 1) {
				if (jidStr[1].contains("conference")) {
					isRoom = true;
				}
			}
		}
		return isRoom;
	}

	/**
	 * <p>
	 * Title: parseBoolean
	 * </p>
	 * <p>
	 * Description: 解析配置的Boolean值,如果是1则返回true否则返回false
	 * </p>
	 * 
	 * @param value
	 * @return
	 */
	public static boolean parseBoolean(String value) {
		// Only the exact string "1" is true; "true", "yes" and " 1" are all false.
		Boolean result = false;
		if (!TextUtils.isEmpty(value)) {
			if ("1".equals(value)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * <p>
	 * Title: setProperty
	 * </p>
	 * <p>
	 * Description:设置属性
	 * </p>
	 * 
	 * @param key
	 * @param value
	 */
	public static void setProperty(Context context,String key, String value) {
		if (null == context) {
			Log4j.debug("--- SEIMSdkHelper setProperty fail context must not be null.");
			return;
		}
		// A null value is ignored rather than clearing the key; removeProperty is what deletes it.
		if (value != null) {
			AppSharedPreferences.getInstance(context).set(key, value);
		}
	}

	/**
	 * <p>
	 * Title: getProperty
	 * </p>
	 * <p>
	 * Description:获取属性
	 * </p>
	 * 
	 * @param key
	 * @return
	 */
	public static String getProperty(Context context,String key) {
		String result;
		if (null == context) {
			result = "";
		} else {
			// Null and empty stored values both return "", so a missing key cannot be told apart
			// from an empty one.
			result = AppSharedPreferences.getInstance(context).get(key);
			if (TextUtils.isEmpty(result)) {
				result = "";
			}
		}
		return result;
	}

	/** 
	 * <p>
	 * Title: removeProperty
	 * </p>
	 * <p>
	 * Description: 移除属性
	 * </p>
	 * @param context
	 * @param key
	 */
	public static void removeProperty(Context context,String... key){
		if (null == context) {
			Log4j.debug("--- SEIMSdkHelper removeProperty fail context must not be null.");
			return;
		} else {
			// The varargs are passed straight through, so several keys can be removed in one call.
			AppSharedPreferences.getInstance(context).remove(key);
		}
	}
}
