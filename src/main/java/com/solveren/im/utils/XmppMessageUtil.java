/*
 * Reads timestamps and the custom "extra" extension from incoming Smack Message packets,
 * formatting times through DateUtil.date2Str. parseExtraTimestamp always returns a time, falling
 * back to the current time. The two delay parsers return "" when their extension is absent.
 */
package com.solveren.im.utils;

import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.module.extension.MessageExtraExtension;

import java.util.Calendar;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.XmppDateTime;
import org.jivesoftware.smackx.delay.packet.DelayInfo;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

/**
 * ClassName: XmppMessageUtil <br/>
 * Description: 针对接收消息的Xmpp扩展解析.
 */
public class XmppMessageUtil {
	
	/**
	 * <p>Title: parseExtraTimestamp</p>
	 * <p>Description: 解析消息时间戳,无法解析时使用当前时间</p>
	 * @param message
	 * @return 时间字符串
	 */
	public static String parseExtraTimestamp(Message message) {
		String remoteTime = "";
		try {
			// A ClassCastException or parse failure here is caught and logged, and then the
			// current-time fallback below applies.
			MessageExtraExtension extraExt = (MessageExtraExtension) message.getExtension("extra", "http://www.solveren.com/message-extra");
			if (extraExt != null && !TextUtils.isEmpty(extraExt.getTimestamp())) {
				Date time = XmppDateTime.parseDate(extraExt.getTimestamp());
				// A timestamp that XmppDateTime cannot parse also falls back to the current time.
				if (time == null) {
					remoteTime = DateUtil.date2Str(Calendar.getInstance());
				} else {
					remoteTime = DateUtil.date2Str(time);
				}
			}
		} catch (Exception e) {
			Log4j.printStackTrace(e);
		}
		// Covers a missing extension, an empty timestamp and any exception caught above.
		if (TextUtils.isEmpty(remoteTime)) {
			remoteTime = DateUtil.date2Str(Calendar.getInstance());
		}
		return remoteTime;
	}
	
	/**
	 * <p>Title: parseExtraInfo</p>
	 * <p>Description: 解析消息Xmpp Extra</p>
	 * @param message
	 * @return
	 */
	public static MessageExtraExtension parseExtraInfo(Message message) {
		MessageExtraExtension extraExt = null;
		try {
			// Returns null when the message has no such extension or the cast fails.
			extraExt = (MessageExtraExtension) message.getExtension("extra", "http://www.solveren.com/message-extra");
		} catch (Exception e) {
			Log4j.printStackTrace(e);
		}
		return extraExt;
	}
	
	/**
	 * <p>Title: parseXDelayTimestamp</p>
	 * <p>Description: 解析jabber:x:delay扩展的时间戳</p>
	 * @param message
	 * @return 时间字符串,无此扩展时为空串
	 */
	public static String parseXDelayTimestamp(Message message) {
		String remoteTime = "";
		// DelayInformation extension
		DelayInformation contentDelayInfo = (DelayInformation) message.getExtension("x", "jabber:x:delay");
		if (contentDelayInfo != null) {
			Date date = contentDelayInfo.getStamp();
			remoteTime = DateUtil.date2Str(date);
		}
		return remoteTime;
	}
	
	/**
	 * <p>Title: parseDelayTimestamp</p>
	 * <p>Description: 解析urn:xmpp:delay扩展的时间戳</p>
	 * @param message
	 * @return 时间字符串,无此扩展时为空串
	 */
	public static String parseDelayTimestamp(Message message) {
		String remoteTime = "";
		// DelayInfo extension
		DelayInfo contentDelayInfo = (DelayInfo) message.getExtension("delay", "urn:xmpp:delay");
		if (contentDelayInfo != null) {
			Date date = contentDelayInfo.getStamp();
			remoteTime = DateUtil.date2Str(date);
		}
		return remoteTime;
	}
}
