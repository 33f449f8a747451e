/*
 * Defines the column names, content URIs and MIME types that code uses to address five
 * content-provider tables: friend messages, discussion members, discussion messages, discussions
 * and vCards. Each table config implements BaseColumns, so it also exposes _ID and _COUNT, and the
 * two message configs inherit one shared column set. Every table class repeats the same URI
 * helpers built from its own authority and table name, so a change to the URI format has to be
 * made in each class.
 */
package com.solveren.im.db;

import android.net.Uri;
import android.provider.BaseColumns;

public  class ProviderConfig {

	public static final int NUMBER = 5;
	public static final long MAX_NEWMESG_COUNT = 10000;
	public static final long MAX_MESG_INDEX = 100000000;

	/**
	 * Column names shared by both message tables; it has no authority or URI of its own, and
	 * SEIMFriendsMessageConfig and SEIMDiscussionMessageConfig inherit every name declared here.
	 */
	public static class SEIMMessageConfig implements BaseColumns{
		public static final String  CM_JID = "cm_jid";
		public static final String  CM_USER_JID = "cm_user_jid";
		public static final String  CM_PACKET_ID = "cm_packetid";
		public static final String  CM_SEND_TIME = "sendtime";
		public static final String  CM_RECEIVE_TIME = "receivetime";
		public static final String CM_DIRECTION = "cm_direction";
		public static final String  CM_BODY = "cm_body";
		public static final String  CM_EXTRA = "extra";
		public static final String  CM_SUBJECT = "cm_subject";
		public static final String  CM_DELIVERY_STATUS = "cm_delivery_status";
		public static final String  CM_TYPE = "cm_type";
		public static final String  CM_STATUS = "cm_status";
		public static final String  CM_SENT_STATUS= "cm_sent_status";
		public static final String  CM_CATEGORY= "cm_category";
		public static final String CM_OWNER = "cm_owner";
		public static final String  UNREAD ="unread";
		public static final String  CM_REMOVE ="remove";
		public static final String CM_INVITE_TYPE = "inviteType";
		public static final String CM_INVITE_STATUS = "inviteStatus";
		public static final String CM_FRIEND_NICK_NAME = "friendNickName";

		public static final String  PARAM_1 = "param_1";
		public static final String  PARAM_2 = "param_2";
		public static final String  PARAM_3 = "param_3";
		public static final String  PARAM_4 = "param_4";
		public static final String  PARAM_5 = "param_5";

		public static final String CM_INVITE_EXTRA = "invite_extra";
		public static final String CM_INVITE_TIMESTAMP = "invite_timestamp";

		//文件消息扩展字段
		public static final String  FILE_KEY = "file_key";
		public static final String  FILE_KEY2 = "file_key2";
		public static final String  FILE_NAME = "file_name";
		public static final String  FILE_HASH = "file_hash";
		public static final String  FILE_MIME_TYPE = "file_mimeType";
		public static final String  FILE_DATE = "file_date";
		public static final String  FILE_DESC = "file_desc";
		public static final String  FILE_PATH = "file_path";
		public static final String  FILE_FILE_SIZE = "file_fileSize";
		public static final String  FILE_THUMBNAIL_SIZE = "file_thumbnailSize";
		public static final String  FILE_LOCAL_PATH = "file_fileLocalPath";
		public static final String  FILE_THUMBNAIL_LOCAL_PATH = "file_thumbnail_fileLocalPath";
		public static final String  FILE_DOWNLOAD_URL = "file_downloadURLL";
		public static final String  FILE_ERROR_INFO  = "file_errorInfo";
		public static final String  FILE_CREATE_THUMBNAIL = "file_createThumbnail";
		public static final String  FILE_UPLOAD_URL  = "file_uploadURL";
		public static final String  FILE_STATUS = "file_status";
		public static final String  FILE_OFFLINE = "file_offline";

	}

	public static class SEIMFriendsMessageConfig extends SEIMMessageConfig implements BaseColumns{
		public static final String CHAT_MESSAGE_AUTHORITY = "com.solveren.huanjing.provider.ChatMessageProvider";
		public static final String CHAT_MESSAGE_TABLE_NAME = "friends_message";
		public static final Uri CONTENT_URI = Uri.parse("content://" +
				CHAT_MESSAGE_AUTHORITY + "/" + CHAT_MESSAGE_TABLE_NAME);
		/**
		 * Each variant is CONTENT_URI plus one fixed trailing segment such as getScrollData,
		 * getCount or status, so these URIs differ from one another only in that last segment.
		 */
		public static final Uri CONTENT_URI_OFFSET = Uri.parse("content://" +
				CHAT_MESSAGE_AUTHORITY + "/" + CHAT_MESSAGE_TABLE_NAME + "/" + "getScrollData");
		public static final Uri CONTENT_URI_COUNT = Uri.parse("content://" +
				CHAT_MESSAGE_AUTHORITY + "/" + CHAT_MESSAGE_TABLE_NAME + "/" + "getCount");
		public static final Uri CONTENT_URI_STATUS = Uri.parse("content://" +
				CHAT_MESSAGE_AUTHORITY + "/" + CHAT_MESSAGE_TABLE_NAME + "/" + "status");
		public static final Uri CONTENT_URI_CONDITION = Uri.parse("content://" +
				CHAT_MESSAGE_AUTHORITY + "/" + CHAT_MESSAGE_TABLE_NAME + "/" + "condition");
		/**
		 * The category URI exists only for friend messages; the discussion message config has no
		 * counterpart.
		 */
		public static final Uri CONTENT_URI_CATEGORY = Uri.parse("content://" +
				CHAT_MESSAGE_AUTHORITY + "/" + CHAT_MESSAGE_TABLE_NAME + "/" + "category");

		/**
		 * Follows Android's MIME convention: the vnd.android.cursor.item prefix names a single row
		 * and vnd.android.cursor.dir a set of rows, each followed by the table name.
		 */
		public static final String  CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.solveren." + CHAT_MESSAGE_TABLE_NAME;
		public static final String  CONTENT_TYPE = "vnd.android.cursor.dir/vnd.solveren." + CHAT_MESSAGE_TABLE_NAME;

		public static Uri getUriFor(String key) {
			return getUriFor(CONTENT_URI, key);
		}

		/**
		 * Uri.withAppendedPath treats key as already encoded, so it is not escaped and a '/'
		 * inside it adds further path segments.
		 */
		public static Uri getUriFor(Uri uri, String key) {
			return Uri.withAppendedPath(uri, key);
		}

		public static Uri getContentUri(long messageId, boolean notify) {
			return Uri.parse("content://" +
					CHAT_MESSAGE_AUTHORITY + "/" + CHAT_MESSAGE_TABLE_NAME +
					"/" + messageId + "?notify=" + notify);
		}

	}

	/**
	 * Member rows form a separate table with their own authority; the class does not extend
	 * SEIMMessageConfig, so none of the message columns apply to it.
	 */
	public static class SEIMDiscussionMemberInfoConfig implements BaseColumns{
		public static final String  DMEMBER_ROOM_ID = "roomId";
		public static final String DMEMBER_USER_JID = "userJid";
		public static final String DMEMBER_USER_NAME = "userName";
		public static final String DMEMBER_USER_AVATAR_URL = "userAvatarUrl";
		public static final String DMEMBER_AFFILIATION = "affiliation";
		public static final String DMEMBER_OWNER = "owner";

		public static final String  DMEMBER_PRIMARY_ID = "rowid";

		public static final String DISCUSSION_MEMBERINFO_AUTHORITY = "com.solveren.huanjing.provider.DicussionMemberInfoProvider";
		public static final String DISCUSSION_MEMBERINFO_TABLE_NAME = "discussion_memberinfo";
		public static final Uri CONTENT_URI = Uri.parse("content://" +
				DISCUSSION_MEMBERINFO_AUTHORITY + "/" + DISCUSSION_MEMBERINFO_TABLE_NAME);

		public static final String  CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.solveren." + DISCUSSION_MEMBERINFO_TABLE_NAME;
		public static final String  CONTENT_TYPE = "vnd.android.cursor.dir/vnd.solveren." + DISCUSSION_MEMBERINFO_TABLE_NAME;

		public static Uri getUriFor(String key) {
			return getUriFor(CONTENT_URI, key);
		}

		public static Uri getUriFor(Uri uri, String key) {
			return Uri.withAppendedPath(uri, key);
		}

		/**
		 * memberId is concatenated the same way as message ids, so 12 with notify true gives
		 * .../discussion_memberinfo/12?notify=true.
		 */
		public static Uri getContentUri(long memberId, boolean notify) {
			return Uri.parse("content://" +
					DISCUSSION_MEMBERINFO_AUTHORITY + "/" + DISCUSSION_MEMBERINFO_TABLE_NAME +
					"/" + memberId + "?notify=" + notify);
		}

	}


	/**
	 * Same layout as the friend message config under its own authority and table; it adds
	 * room-name and persistence columns and has no category URI.
	 */
	public static class SEIMDiscussionMessageConfig extends SEIMMessageConfig implements BaseColumns{
		public static final String DISCUSSION_MESSAGE_AUTHORITY = "com.solveren.huanjing.provider.DicussionMessageProvider";
		public static final String DISCUSSION_MESSAGE_TABLE_NAME = "discussion_message";
		public static final Uri CONTENT_URI = Uri.parse("content://" +
				DISCUSSION_MESSAGE_AUTHORITY + "/" + DISCUSSION_MESSAGE_TABLE_NAME);
		public static final Uri CONTENT_URI_OFFSET = Uri.parse("content://" +
				DISCUSSION_MESSAGE_AUTHORITY + "/" + DISCUSSION_MESSAGE_TABLE_NAME + "/" + "getScrollData");
		public static final Uri CONTENT_URI_COUNT = Uri.parse("content://" +
				DISCUSSION_MESSAGE_AUTHORITY + "/" + DISCUSSION_MESSAGE_TABLE_NAME + "/" + "getCount");
		public static final Uri CONTENT_URI_STATUS = Uri.parse("content://" +
				DISCUSSION_MESSAGE_AUTHORITY + "/" + DISCUSSION_MESSAGE_TABLE_NAME + "/" + "status");
		public static final Uri CONTENT_URI_CONDITION = Uri.parse("content://" +
				DISCUSSION_MESSAGE_AUTHORITY + "/" + DISCUSSION_MESSAGE_TABLE_NAME + "/" + "condition");

		// Discussion消息扩展字段
		public static final String CM_DISCUSSION_ROOM_NAME = "roomName";
		// Conference扩展字段
		public static final String CM_DISCUSSION_IS_PERSISTENT = "isPersistent";

		public static final String  CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.solveren." + DISCUSSION_MESSAGE_TABLE_NAME;
		public static final String  CONTENT_TYPE = "vnd.android.cursor.dir/vnd.solveren." + DISCUSSION_MESSAGE_TABLE_NAME;

		public static Uri getUriFor(String key) {
			return getUriFor(CONTENT_URI, key);
		}

		public static Uri getUriFor(Uri uri, String key) {
			return Uri.withAppendedPath(uri, key);
		}

		/**
		 * Builds the single-message URI exactly as the friend config does, only under this table's
		 * authority and name.
		 */
		public static Uri getContentUri(long messageId, boolean notify) {
			return Uri.parse("content://" +
					DISCUSSION_MESSAGE_AUTHORITY + "/" + DISCUSSION_MESSAGE_TABLE_NAME +
					"/" + messageId + "?notify=" + notify);
		}

	}

	/**
	 * Column names for discussion rooms; DIS_ROOM_ID reuses the roomId name of the member table's
	 * DMEMBER_ROOM_ID, and DIS_IS_PERSISTENT reuses the isPersistent name of the discussion
	 * message column.
	 */
	public static class SEIMDiscussionConfig implements BaseColumns{

		public static final String  DIS_ROOM_ID = "roomId";
		public static final String DIS_ROOM_NAME = "roomName";
		public static final String DIS_ROOM_AVATAR = "roomAvatar";
		public static final String DIS_ROOM_OWNER = "roomOwner";
		public static final String DIS_ROOM_TYPE = "roomType";
		public static final String DIS_ROOM_TIME = "roomTime";
		public static final String DIS_OCCUPANTSCOUNT = "occupantsCount";
		public static final String DIS_MEMBERSCOUNT = "membersCount";
		public static final String DIS_IS_PERSISTENT = "isPersistent";
		public static final String DIS_IS_MEMBERSONLY = "isMembersOnly";
		public static final String DIS_IS_NONANONYMOUS = "isNonanonymous";
		public static final String DIS_IS_PASSWORDPROTECTED = "isPasswordProtected";
		public static final String DIS_SUBJECT = "subject";
		public static final String DIS_DESCRIPTION = "description";

		public static final String DISCUSSION_AUTHORITY = "com.solveren.huanjing.provider.DiscussionProvider";
		public static final String DISCUSSION_TABLE_NAME = "discussion";
		public static final Uri CONTENT_URI = Uri.parse("content://" +
				DISCUSSION_AUTHORITY + "/" + DISCUSSION_TABLE_NAME);

		public static final String  CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.solveren." + DISCUSSION_TABLE_NAME;
		public static final String  CONTENT_TYPE = "vnd.android.cursor.dir/vnd.solveren." + DISCUSSION_TABLE_NAME;

		public static Uri getUriFor(String key) {
			return getUriFor(CONTENT_URI, key);
		}

		public static Uri getUriFor(Uri uri, String key) {
			return Uri.withAppendedPath(uri, key);
		}

		/**
		 * discussionId becomes a decimal path segment followed by ?notify=true or ?notify=false,
		 * as in the other configs.
		 */
		public static Uri getContentUri(long discussionId, boolean notify) {
			return Uri.parse("content://" +
					DISCUSSION_AUTHORITY + "/" + DISCUSSION_TABLE_NAME +
					"/" + discussionId + "?notify=" + notify);
		}

	}

	/**
	 * vCard columns; VC_NICK_NAME and VC_FIRST_NAME use the same names as the SEIMVCard fields
	 * nickName and firstName that RosterMemoryCache reads for display names.
	 */
	public static class SEIMVCardConfig implements BaseColumns{

		public static final String VC_USER_JID = "userJid";
		public static final String VC_FIRST_NAME =  "firstName";
		public static final String VC_LAST_NAME = "lastName";
		public static final String VC_MIDDLE_NAME = "middleName";
		public static final String VC_NICK_NAME = "nickName";
		public static final String VC_AVATAR_URL = "avatarUrl";
		public static final String VC_SEX = "sex";
		public static final String VC_MOBILE = "mobile";
		public static final String VC_BDAY = "bday";
		public static final String VC_TITLE = "title";
		public static final String VC_EMAIL_WORK = "emailWork";
		public static final String VC_EMAIL_HOME = "emailHome";
		public static final String VC_URL = "url";
		public static final String VC_DESC = "desc";
		public static final String VC_OWNER = "owner";

		public static final String VCARD_AUTHORITY = "com.solveren.huanjing.provider.VCardProvider";
		public static final String VCARD_TABLE_NAME = "vcard";
		public static final Uri CONTENT_URI = Uri.parse("content://" +
				VCARD_AUTHORITY + "/" + VCARD_TABLE_NAME);

		public static final String  CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.solveren." + VCARD_TABLE_NAME;
		public static final String  CONTENT_TYPE = "vnd.android.cursor.dir/vnd.solveren." + VCARD_TABLE_NAME;

		public static Uri getUriFor(String key) {
			return getUriFor(CONTENT_URI, key);
		}

		public static Uri getUriFor(Uri uri, String key) {
			return Uri.withAppendedPath(uri, key);
		}

		public static Uri getContentUri(long contactId, boolean notify) {
			return Uri.parse("content://" +
					VCARD_AUTHORITY + "/" + VCARD_TABLE_NAME +
					"/" + contactId + "?notify=" + notify);
		}

	}

}
