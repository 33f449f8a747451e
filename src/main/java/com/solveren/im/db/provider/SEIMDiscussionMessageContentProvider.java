/*
 * Serves the discussion_message table as a ContentProvider. A UriMatcher maps each path to a query
 * kind, and query, insert, update and delete switch on it. Some paths go through
 * SQLiteQueryBuilder and the projection map, while others run raw SQL built from the caller's
 * selection. Single inserts share a Handler-based debounce for change notifications and return an
 * id that packs the pending-notification count with the row id. Deletes and most updates notify at
 * once, while status updates do not notify.
 */
package com.solveren.im.db.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.db.ProviderConfig;
import com.solveren.im.db.SqlArguments;

import java.util.HashMap;

/**
 * DiscussionMessage的ContentProvider,实现Message相关的增删改查
 *
 */
public class SEIMDiscussionMessageContentProvider extends AbstractContentProvider
{
	
	private static final String AUTHORITY = "com.solveren.huanjing.provider.DicussionMessageProvider";

	protected static final UriMatcher sUriMatcher;	
	/**
	 * 上次通知DB改变的时间
	 */
	private long lastNotify = 0;
	/**
	 * 记录被延迟通知的次数，用以进行URI编码
	 */
	private int delayCount = 0;
	/**
	 * 进行通知的Handler
	 */
	private Handler mNotifyHandler = new Handler();
	/**
	 * 通知DB发生改变
	 */
	private Runnable mNotifyChange = new Runnable()
	{

		// Notifies the table-wide CONTENT_URI, not a row URI, and resets delayCount so the next
		// insert's packed id counts from 1 again.
		@Override
		public void run()
		{
			Log4j.debug("~~~~ notifying change ~~~delayCount="+delayCount );
			getContext().getContentResolver().notifyChange(ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI, null);
			delayCount = 0;
		}
	};

	/**
	 * 常量，查询类型- Message表
	 */
	protected static final int TYPE_CM = 1;


	/**
	 * 常量，查询类型- Message_Id
	 */
	protected static final int TYPE_CM_ID = 2;

	/**
	 * 常量，查询类型- 滚动查询
	 */
	protected static final int TYPE_CM_LIMIT = 3;
	/**
	 * 常量，查询类型- 总数
	 */
	protected static final int TYPE_CM_COUNT = 4;

	/**
	 * 常量，查询类型- 状态统一更新（不通知）
	 */
	protected static final int TYPE_CM_STATUS = 5;
	/**
	 * 常量，查询类型- 条件查询
	 */
	protected static final int TYPE_CM_CONDITION = 6;

	/**
	 * # matches only all-digit segments, so getScrollData, getCount, status and condition can
	 * never be taken as TYPE_CM_ID.
	 */
	static
	{
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "discussion_message", TYPE_CM);
		sUriMatcher.addURI(AUTHORITY, "discussion_message/#", TYPE_CM_ID);
		sUriMatcher.addURI(AUTHORITY, "discussion_message/getScrollData", TYPE_CM_LIMIT);
		sUriMatcher.addURI(AUTHORITY, "discussion_message/getCount", TYPE_CM_COUNT);
		sUriMatcher.addURI(AUTHORITY, "discussion_message/status", TYPE_CM_STATUS);
		sUriMatcher.addURI(AUTHORITY, "discussion_message/condition", TYPE_CM_CONDITION);
	}

	/**
	 * 使用HashMap来保存每个列名称对应的别名
	 */
	protected static final HashMap<String, String> messageProjectionMap;

	/**
	 * Once a projection map is set, SQLiteQueryBuilder rejects requested columns that are not keys
	 * here, and a null projection selects every mapped column.
	 */
	static
	{
		messageProjectionMap = new HashMap<String, String>();

		messageProjectionMap.put("_id", "_id");

		messageProjectionMap.put("cm_owner", "cm_owner");	
		messageProjectionMap.put("cm_jid", "cm_jid");	

		messageProjectionMap.put("cm_user_jid", "cm_user_jid");
		messageProjectionMap.put("sendtime", "sendtime");

		messageProjectionMap.put("cm_category", "cm_category");
		messageProjectionMap.put("cm_type", "cm_type");
		
		messageProjectionMap.put("extra", "extra");

		messageProjectionMap.put("cm_body", "cm_body");

		messageProjectionMap.put("cm_subject", "cm_subject");

		messageProjectionMap.put("inviteType", "inviteType");

		messageProjectionMap.put("invite_extra", "invite_extra");
		messageProjectionMap.put("invite_timestamp", "invite_timestamp");

		messageProjectionMap.put("inviteStatus", "inviteStatus");

		messageProjectionMap.put("cm_status", "cm_status");

		messageProjectionMap.put("cm_direction", "cm_direction");

		messageProjectionMap.put("cm_sent_status", "cm_sent_status");

		messageProjectionMap.put("cm_delivery_status", "cm_delivery_status");

		messageProjectionMap.put("cm_packetid", "cm_packetid");

		messageProjectionMap.put("friendNickName", "friendNickName");

		messageProjectionMap.put("roomName", "roomName");

		messageProjectionMap.put("isPersistent", "isPersistent");

		messageProjectionMap.put("receivetime", "receivetime");
		messageProjectionMap.put("remove", "remove");

		messageProjectionMap.put("file_name", "file_name");

		messageProjectionMap.put("file_mimeType", "file_mimeType");

		messageProjectionMap.put("file_fileSize", "file_fileSize");

		messageProjectionMap.put("file_thumbnailSize", "file_thumbnailSize");

		messageProjectionMap.put("file_path", "file_path");

		messageProjectionMap.put("file_fileLocalPath", "file_fileLocalPath");

		messageProjectionMap.put("file_thumbnail_fileLocalPath", "file_thumbnail_fileLocalPath");

		messageProjectionMap.put("file_hash", "file_hash");

		messageProjectionMap.put("file_date", "file_date");

		messageProjectionMap.put("file_desc", "file_desc");

		messageProjectionMap.put("file_offline", "file_offline");

		messageProjectionMap.put("file_createThumbnail", "file_createThumbnail");

		messageProjectionMap.put("file_key", "file_key");

		messageProjectionMap.put("file_key2", "file_key2");

		messageProjectionMap.put("file_uploadURL", "file_uploadURL");

		messageProjectionMap.put("file_downloadURLL", "file_downloadURLL");

		messageProjectionMap.put("file_status", "file_status");
		messageProjectionMap.put("file_errorInfo", "file_errorInfo");

		messageProjectionMap.put("param_1", "param_1");

		messageProjectionMap.put("param_2", "param_2");

		messageProjectionMap.put("param_3", "param_3");
		
		messageProjectionMap.put("param_4", "param_4");
		messageProjectionMap.put("param_5", "param_5");

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String limit = "";
		String sqlStr = "";
		qb.setTables("discussion_message");
		switch (sUriMatcher.match(uri))
		{
		case TYPE_CM:
			// With selectionArgs, returns one row per conversation (cm_jid, cm_category): the
			// newest non-removed message of the owner in selectionArgs[0], joined with the count
			// of rows whose cm_status is 1. projection, selection and sortOrder are ignored. For
			// example, two room-A rows, one with cm_status 1, give one row for A with unread 1.
			if(selectionArgs!=null)
			{
			sqlStr="select * from (select cm_jid,cm_category, sum(case when cm_status=1 then 1 else 0 end) unread from  discussion_message group by cm_jid,cm_category) a "
					+"inner join (select * from discussion_message where _id in (select max(_id) from discussion_message where "
					+"cm_owner=? and remove !=1 group by cm_jid,cm_category) order by sendtime desc) b " +
					 "on a.cm_jid=b.cm_jid and a.cm_category=b.cm_category";
			Log4j.debug("~~~ loginName="+selectionArgs[0]);
			Log4j.debug("~~~ sqlStr="+sqlStr);
			Cursor cursor1 = db.rawQuery(sqlStr, selectionArgs);
			return cursor1;
			}
			else
			{
			qb.setProjectionMap(messageProjectionMap);
			}			
			break;
		case TYPE_CM_ID:
			qb.setProjectionMap(messageProjectionMap);
			// The # in the registered path guarantees segment 1 is digits before it is
			// concatenated into the WHERE clause.
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			break;
		case TYPE_CM_LIMIT:
			// sortOrder must be a bare column, because desc is appended to it, and the last two
			// selectionArgs bind the offset and row count. Example: selection "cm_jid=?",
			// sortOrder "sendtime" and args {"r1","0","20"} return the 20 newest rows of r1.
			selection = (selection == null) ? "" : " where " + selection;
			sortOrder = (sortOrder == null) ? "" : " order by " + sortOrder + " desc";
			limit = " limit ?,?";
			sqlStr = "select * from discussion_message" + selection + sortOrder + limit;
			Log4j.debug("~~~ sqlStr="+sqlStr);
			Cursor cursor = db.rawQuery(sqlStr, selectionArgs);
			return cursor;
		case TYPE_CM_COUNT:
			// Counts all rows into a column named _count and does not use the selection.
			sqlStr = "select count(_id) _count from discussion_message ";
			cursor = db.rawQuery(sqlStr, selectionArgs);
			return cursor;
		case TYPE_CM_CONDITION:
			selection = (selection == null) ? "" : " where " + selection;
			sqlStr = "select * from discussion_message"+selection;
			cursor = db.rawQuery(sqlStr, selectionArgs);
			return cursor;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// 执行查询
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// 返回结果
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// Only cursors built by the query builder get a notification URI, so the raw-SQL cursors
		// returned above are not told to reload.
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues)
	{
		if (sUriMatcher.match(uri) != TYPE_CM)
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null)
		{
			values = new ContentValues(initialValues);
		}
		else
		{
			values = new ContentValues();
		}

		// Defaults fill only absent keys, and a key present with a null value stays null.
		// receivetime defaults to the current time in milliseconds, while sendtime and param_1 to
		// param_5 default to empty strings.
		Long now = Long.valueOf(System.currentTimeMillis());

		// 确保发送时间、接收时间及扩展参数都存在
		if (values.containsKey("sendtime") == false)
		{
			values.put("sendtime", "");
		}
		if (values.containsKey("receivetime") == false)
		{
			values.put("receivetime", now);
		}
		if (values.containsKey("param_1") == false)
		{
			values.put("param_1", "");
		}
		if (values.containsKey("param_2") == false)
		{
			values.put("param_2", "");
		}
		if (values.containsKey("param_3") == false)
		{
			values.put("param_3", "");
		}
		if (values.containsKey("param_4") == false)
		{
			values.put("param_4", "");
		}
		if (values.containsKey("param_5") == false)
		{
			values.put("param_5", "");
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert("discussion_message", null, values);
		// insert returns -1 on failure, and rowids start at 1, so rowId > 0 means success.
		if (rowId > 0)
		{
			// Because the packed id is appended, ContentUris.parseId on the returned URI yields
			// the packed number, not the row id.
			delayCount++;
			Log4j.debug("~~~~ ContentUris.withAppendedId ~~~delayCount="+delayCount);
			Uri cmUri = ContentUris.withAppendedId(ProviderConfig.SEIMDiscussionMessageConfig.CONTENT_URI, packCountAndRowId(delayCount, rowId));
			notifyChange();
			return cmUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}
	
	@Override
	public int bulkInsert (Uri uri, ContentValues[] values){
		SqlArguments args = new SqlArguments(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try{
			db.beginTransaction();
			int numValues = values.length;
			for(int i=0;i<numValues;i++){
				// Returning here skips setTransactionSuccessful, so endTransaction rolls back the
				// whole batch, no notification is sent, and the caller gets 0.
				if(db.insert(args.table, null, values[i])<0){
					return 0;
				}
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		sendNotify(uri);
		return values.length;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs)
	{
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri))
		{
		case TYPE_CM:
			count = db.delete("discussion_message", where, whereArgs);
			break;
		case TYPE_CM_ID:
			// The caller's where is wrapped in parentheses, so an OR inside it cannot widen the
			// delete beyond this row.
			String cmID = uri.getPathSegments().get(1);
			// 执行删除
			count = db.delete("discussion_message", "_id" + "=" + cmID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies the request URI at once, even when nothing was deleted, without the insert
		// debounce.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
	{
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri))
		{
		case TYPE_CM:
			count = db.update("discussion_message", values, where, whereArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case TYPE_CM_STATUS:
			// Same update as TYPE_CM, but observers are not notified.
			count = db.update("discussion_message", values, where, whereArgs);
			break;
		case TYPE_CM_ID:
			String cmId = uri.getPathSegments().get(1);

			count = db.update("discussion_message", values,
					"_id" + "=" + cmId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		String rel = "";
		// Only the table and row URIs have MIME types, so the other matched paths still throw
		// here.
		switch (sUriMatcher.match(uri))
		{
		case TYPE_CM:
			rel = "vnd.android.cursor.dir/vnd.solveren.discussion_message";
			break;

		case TYPE_CM_ID:
			rel = "vnd.android.cursor.item/vnd.solveren.discussion_message";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return rel;
	}
	
	
	protected void sendNotify(Uri uri){
		String notify = uri.getQueryParameter("notify");
		// Any notify value other than true, such as notify=false, suppresses the notification.
		if (notify == null || "true".equals(notify)) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}
	private void notifyChange(){
		// Each insert cancels the pending run and reposts it: 200 ms out if the previous insert
		// was more than 500 ms ago, otherwise 500 ms. Inserts at 0, 100 and 200 ms post for 200,
		// 600 and 700 ms, and only the last survives, firing once with delayCount 3.
		mNotifyHandler.removeCallbacks(mNotifyChange);
		long ts = System.currentTimeMillis();
		if(ts>lastNotify+500){
			mNotifyHandler.postDelayed(mNotifyChange,200);
		}else{
			mNotifyHandler.postDelayed(mNotifyChange,500);
		}
		// Records the last insert, not the last delivery, so inserts under 500 ms apart keep
		// deferring the notification.
		lastNotify = ts;
		
	}
	
	/**
	 * ContentUris.withAppendedId(Uri, long) 时的id值
	 */
	public long packCountAndRowId(long delayCount,long rowId)
	{
		// Example: delayCount 3 and rowId 42 give "10003" + "100000042", parsed as 10003100000042.
		// While rowId is below 900000000, the last nine digits minus 100000000 give back the row
		// id.
		return Long.parseLong(String.valueOf(delayCount+10000)+String.valueOf(rowId+100000000));
	}

}
