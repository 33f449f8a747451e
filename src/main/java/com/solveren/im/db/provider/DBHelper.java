/*
 * Defines the SQLite schema behind the content providers. Five tables are created on first open,
 * and a version bump drops and recreates all of them. SQLiteOpenHelper opens the file lazily, when
 * a provider first asks for a readable or writable database, and that is when onCreate or
 * onUpgrade runs.
 */
package com.solveren.im.db.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = DBHelper.class.getSimpleName();

	public static final String DATABASE_NAME = "seimsdk.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which here wipes
	 * every table.
	 */
	public static final int DATABASE_VERSION = 3;

	/**
	 * Package-private, so only classes in this package, such as AbstractContentProvider, construct
	 * it; the null factory selects the default cursor factory.
	 */
	DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id INTEGER PRIMARY KEY aliases the SQLite rowid, so the id returned by insert is this
		// column. remove defaults to -2 so that a new row passes the remove != 1 filter in the
		// discussion provider's conversation query.
		db.execSQL("CREATE TABLE friends_message ("
				+ "_id INTEGER PRIMARY KEY," 
				+ "cm_owner TEXT," 
				+ "sendtime TEXT," 
				+ "cm_category INTEGER," 
				+ "cm_type INTEGER," 
				+ "extra TEXT," 
				+ "cm_body TEXT," 
				+ "cm_subject TEXT," 
				+ "inviteType INTEGER," 
				+ "invite_extra TEXT," 
				+ "invite_timestamp TEXT," 
				+ "inviteStatus INTEGER," 
				+ "cm_status INTEGER,"
				+ "cm_direction INTEGER," 
				+ "cm_jid TEXT," 
				+ "cm_user_jid TEXT," 
				+ "cm_sent_status INTEGER," 
				+ "cm_delivery_status INTEGER," 
				+ "cm_packetid TEXT," 
				+ "friendNickName TEXT," 
				+ "receivetime TEXT," 
				+ "remove INTEGER DEFAULT -2," 
				+ "file_name TEXT," 
				+ "file_mimeType TEXT," 
				+ "file_fileSize INTEGER," 
				+ "file_thumbnailSize INTEGER," 
				+ "file_path TEXT," 
				+ "file_fileLocalPath TEXT,"
				+ "file_thumbnail_fileLocalPath TEXT," 
				+ "file_hash TEXT," 
				+ "file_date TEXT," 
				+ "file_desc TEXT,"
				+ "file_offline TEXT," 
				+ "file_createThumbnail TEXT," 
				+ "file_key TEXT," 
				+ "file_key2 TEXT,"
				+ "file_uploadURL TEXT," 
				+ "file_downloadURLL TEXT," 
				+ "file_status TEXT," 
				+ "file_errorInfo TEXT," 
				+ "param_1 TEXT,"
				+ "param_2 TEXT," 
				+ "param_3 TEXT," 
				+ "param_4 TEXT," 
				+ "param_5 TEXT" 
				+ ");");

		// Nothing here makes roomId unique, so inserting the same room twice creates two rows.
		db.execSQL("CREATE TABLE discussion ("
				+ "_id INTEGER PRIMARY KEY," 
				+ "roomId TEXT," 
				+ "roomName TEXT,"
				+ "description TEXT," 
				+ "roomType TEXT," 
				+ "roomTime TEXT,"
				+ "subject TEXT," 
				+ "roomOwner TEXT,"
				+ "isNonanonymous TEXT," 
				+ "isMembersOnly TEXT,"
				+ "isPasswordProtected TEXT," 
				+ "isPersistent TEXT," 
				+ "roomAvatar TEXT,"
				+ "occupantsCount INTEGER," 
				+ "membersCount INTEGER"
				+ ");");

		// Same columns as friends_message plus roomName and isPersistent; the discussion message
		// provider's projection map names these same columns.
		db.execSQL("CREATE TABLE discussion_message (" + 
				"_id INTEGER PRIMARY KEY," 
				+ "cm_owner TEXT," 
				+ "sendtime TEXT," 
				+ "cm_category INTEGER," 
				+ "cm_type INTEGER," 
				+ "extra TEXT," 
				+ "cm_body TEXT,"
				+ "cm_subject TEXT," 
				+ "inviteType INTEGER," 
				+ "invite_extra TEXT," 
				+ "invite_timestamp TEXT,"
				+ "inviteStatus INTEGER," 
				+ "cm_status INTEGER," 
				+ "cm_direction INTEGER,"
				+ "cm_jid TEXT," 
				+ "cm_user_jid TEXT," 
				+ "cm_sent_status INTEGER,"
				+ "cm_delivery_status INTEGER," 
				+ "cm_packetid TEXT," 
				+ "friendNickName TEXT,"
				+ "roomName TEXT," 
				+ "isPersistent TEXT,"
				+ "receivetime TEXT," 
				+ "remove INTEGER DEFAULT -2," 
				+ "file_name TEXT,"
				+ "file_mimeType TEXT,"
				+ "file_fileSize INTEGER," 
				+ "file_thumbnailSize INTEGER," 
				+ "file_path TEXT,"
				+ "file_fileLocalPath TEXT," 
				+ "file_thumbnail_fileLocalPath TEXT," 
				+ "file_hash TEXT,"
				+ "file_date TEXT," 
				+ "file_desc TEXT," 
				+ "file_offline TEXT,"
				+ "file_createThumbnail TEXT," 
				+ "file_key TEXT," 
				+ "file_key2 TEXT,"
				+ "file_uploadURL TEXT," 
				+ "file_downloadURLL TEXT," 
				+ "file_status TEXT,"
				+ "file_errorInfo TEXT," 
				+ "param_1 TEXT," 
				+ "param_2 TEXT,"
				+ "param_3 TEXT," 
				+ "param_4 TEXT," 
				+ "param_5 TEXT" 
				+ ");");

		// Has no _id column. With the composite key (roomId, userJid, owner) and ON CONFLICT
		// IGNORE, a member already stored for the same room and owner is skipped silently, keeping
		// the first row's name, avatar and affiliation.
		db.execSQL("CREATE TABLE discussion_memberinfo ("
				+ "roomId TEXT," 
				+ "owner TEXT," 
				+ "userJid TEXT,"
				+ "userName TEXT," 
				+ "userAvatarUrl TEXT," 
				+ "affiliation TEXT, " 
				+ "primary key (" + 
						"roomId"
				+ "," + 
						"userJid"  
				+ "," + 
						"owner" 
				+ ") ON CONFLICT IGNORE " 
				+")" + ";");

		db.execSQL("CREATE TABLE vcard ("
				+ "_id INTEGER PRIMARY KEY," 
				+ "userJid TEXT,"
				+ "owner TEXT," 
				+ "firstName TEXT," 
				+ "middleName TEXT," 
				+ "lastName TEXT,"
				+ "nickName TEXT," 
				+ "avatarUrl TEXT," 
				+ "title TEXT," 
				+ "bday TEXT," 
				+ "url TEXT," 
				+ "sex TEXT,"
				+ "desc TEXT," 
				+ "mobile TEXT," 
				+ "emailHome TEXT,"
				+ "emailWork TEXT" + ");");
	}

	/**
	 * Ignores oldVersion: any upgrade drops all five tables and rebuilds them empty through
	 * onCreate, so stored messages, rooms, members and cards are lost. IF EXISTS lets a drop
	 * succeed when its table was never created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS friends_message");
		db.execSQL("DROP TABLE IF EXISTS discussion");
		db.execSQL("DROP TABLE IF EXISTS discussion_message");
		db.execSQL("DROP TABLE IF EXISTS discussion_memberinfo");
		db.execSQL("DROP TABLE IF EXISTS vcard");
		onCreate(db);
	}
}
