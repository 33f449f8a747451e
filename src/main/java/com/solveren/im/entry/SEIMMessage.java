/*
 * Extends the file-transfer record into the general message record. It adds chat, invite,
 * location, link and command fields, plus integer codes for category, type, status and direction.
 * Categories are single-bit flags that can be OR-ed into a mask: containCategory tests one bit,
 * and parseCategory lists the set bits as comma-separated text. The other code groups are plain
 * values stored in cmType, cmStatus, cmDeliveryStatus, cmDirection, cmSentStatus and the invite
 * fields.
 */
package com.solveren.im.entry;

import java.io.Serializable;

public class SEIMMessage extends SEIMFileTransferInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Zero sets no bit, and containCategory returns false for category 0, so ALL is never reported
	 * as contained.
	 */
	public static final int MSG_CATEGORY_ALL = 0x00;
	public static final int MSG_CATEGORY_NOTIFICATION = 0x01;
	/**
	 * Each following category doubles the bit, giving 2, 4, 8, 16 and 32, so the values can be
	 * OR-ed together without overlap.
	 */
	public static final int MSG_CATEGORY_TASK = 0x01 << 1;
	public static final int MSG_CATEGORY_ADD_FRIEND = 0x01 << 2;
	public static final int MSG_CATEGORY_CHAT_MSG = 0x01 << 3;
	public static final int MSG_CATEGORY_PUSH_MSG = 0x01 << 4;
	public static final int MSG_CATEGORY_DISCUSSION_MSG = 0x01 << 5;
	
	/**
	 * Whether the category bit is set in the mask, e.g. a filter mask of 1 contains category 1.
	 */
	public static boolean containCategory(int filterMask, int category){
		return category != 0 && (filterMask & category) == category;
	}
	
	/**
	 * Checks the six known bits in ascending order and appends each set value followed by a comma,
	 * then cuts off at the last comma. For example, mask 9 (1|8) gives "1,8", while mask 0 or a
	 * mask holding only unknown bits such as 64 gives an empty string.
	 */
	public static String parseCategory(int cmCategory){
		StringBuffer cmCategoryBuf = new StringBuffer("");
		if((cmCategory & SEIMMessage.MSG_CATEGORY_NOTIFICATION) == SEIMMessage.MSG_CATEGORY_NOTIFICATION){
			cmCategoryBuf.append(SEIMMessage.MSG_CATEGORY_NOTIFICATION).append(",");
		}
		if((cmCategory & SEIMMessage.MSG_CATEGORY_TASK) == SEIMMessage.MSG_CATEGORY_TASK){
			cmCategoryBuf.append(SEIMMessage.MSG_CATEGORY_TASK).append(",");
		}
		if((cmCategory & SEIMMessage.MSG_CATEGORY_ADD_FRIEND) == SEIMMessage.MSG_CATEGORY_ADD_FRIEND){
			cmCategoryBuf.append(SEIMMessage.MSG_CATEGORY_ADD_FRIEND).append(",");
		}
		if((cmCategory & SEIMMessage.MSG_CATEGORY_CHAT_MSG) == SEIMMessage.MSG_CATEGORY_CHAT_MSG){
			cmCategoryBuf.append(SEIMMessage.MSG_CATEGORY_CHAT_MSG).append(",");
		}
		if((cmCategory & SEIMMessage.MSG_CATEGORY_PUSH_MSG) == SEIMMessage.MSG_CATEGORY_PUSH_MSG){
			cmCategoryBuf.append(SEIMMessage.MSG_CATEGORY_PUSH_MSG).append(",");
		}
		if((cmCategory & SEIMMessage.MSG_CATEGORY_DISCUSSION_MSG) == SEIMMessage.MSG_CATEGORY_DISCUSSION_MSG){
			cmCategoryBuf.append(SEIMMessage.MSG_CATEGORY_DISCUSSION_MSG).append(",");
		}
		
		String cmCategoryStr = cmCategoryBuf.toString();
		if(cmCategoryBuf.length() > 0){
			// The buffer is non-empty only after at least one value and comma were appended, so
			// lastIndexOf always finds a comma here.
			int idx = cmCategoryBuf.lastIndexOf(",");
			cmCategoryStr = cmCategoryBuf.substring(0,idx);
		}
		
		return cmCategoryStr;
	}
	
	/**
	 * Type codes for cmType run from 1 to 15, separate from the inherited cmCategory bit mask.
	 */
	public static final int MSG_TYPE_TEXT = 1;
	public static final int MSG_TYPE_IMAGE = 2;
	public static final int MSG_TYPE_VOICE = 3;
	public static final int MSG_TYPE_AV_TIPS = 4;
	public static final int MSG_TYPE_FILE = 5;
	public static final int MSG_TYPE_MEMBER_JOIN = 6;
	public static final int MSG_TYPE_MEMBER_LEAVE = 7;
	public static final int MSG_TYPE_MEMBER_INVITE = 8;
	public static final int MSG_TYPE_ROOMINFO_CHANGE = 9;
	public static final int MSG_TYPE_NOTICE = 10;
	public static final int MSG_TYPE_KICK_MEMBER = 11;
	public static final int MSG_TYPE_VIDEO = 12;
	public static final int MSG_TYPE_LOCATION = 13;
	// link
	public static final int MSG_TYPE_LINK = 14;
	// 命令类型
	public static final int MSG_TYPE_COMMAND = 15;
	
	public static final int MSG_STATUS_READ = 0;
	public static final int MSG_STATUS_UNREAD = 1;
	public static final int MSG_STATUS_REMOVED = 1;
	
	public static final int MSG_DELIVERY_STATUS_READ = 0;
	public static final int MSG_DELIVERY_STATUS_UNREAD = 1;
	
	public static final int MSG_DIRECTION_RECEIVE = 0;
	public static final int MSG_DIRECTION_SEND = 1;
	
	/**
	 * Send-state codes for cmSentStatus, used on outgoing messages.
	 */
	public static final int MSG_SEND_STATUS_SEND = 0;
	public static final int MSG_SEND_STATUS_SENDING = 1;
	public static final int MSG_SEND_STATUS_FAIL = 2;
	
	public static final int MSG_INVITE_MSG_TYPE_REQUEST = 0;	// 收件人：接受好友请求
	public static final int MSG_INVITE_MSG_TYPE_ACCEPT = 1;
	public static final int MSG_INVITE_MSG_TYPE_REJECT = 2;
	
	public static final int MSG_INVITE_MSG_STATUS_ACCEPT = 0;
	public static final int MSG_INVITE_MSG_STATUS_REJECT = 1;
	public static final int MSG_INVITE_MSG_STATUS_UNHANDLER = 2;
	
	public int cmDirection;
	public int cmSentStatus;
    public String cmOwner; // 当前用户
    public String cmSubject;
	public String cmBody;
	public int cmType;
	public String inviteExtra;// 第一个邀请客户端发给好友的内容。否则好友的内容以此为准。
	public String cmUserJid;
	public String cmJid;

	public String cmPacketid;
	
	public String extentionStr;

	public String sendtime;
	public String receivetime;
	public int unRead;
	public int removed;

	// 0 read, 1 unread
	public int cmStatus;
	// 0 read, 1 unread
	public int cmDeliveryStatus;
	// 0 not handle(未处理), 1 accept, 2 decline  (当inviteType = 0时)
	// 0 contact persion accept me, 1 contact persion decline me(当inviteType = 1时)
	public int inviteStatus;
	// 0 request: xxx want to be friends with you, 1 accept: xxx have approved your invite of friendship, 2 reject,too.
	public int inviteType;

	public int rosAvailable;

	// 时间戳转成%@更新时间
	public String inviteTimeStamp;

	// 地理位置
	public String building;
	public String district;
	public String city;
	public String street;
	public double longitude;//经度
	public double latitude;//纬度

	// link
	public String linkTitle;
	public String linkUrl;
	public String linkDes;
	public String linkImageUrl;

	// 命令消息属性
	public String commandTitle;
	public String commandDescription;
	public String commandRef;
	public String commandOperation;
}
