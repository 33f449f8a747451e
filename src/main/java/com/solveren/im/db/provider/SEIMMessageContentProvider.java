/*
 * Exposes the friends_message table through a content provider. A URI matcher maps seven path
 * patterns to type codes, and each method switches on that code to choose a plain builder query, a
 * hand-written SQL statement or a row-id filter. Conversation-list queries join each (cm_jid,
 * cm_category) pair's unread count with that pair's newest visible row for one owner. Inserts fill
 * default columns and return a URI whose id packs a running insert count with the row id. Inserts
 * share delayCount and lastNotify with a Handler that folds a burst of inserts into one change
 * notification, while deletes and most updates notify at once.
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

import java.util.ArrayList;
import java.util.HashMap;

public class SEIMMessageContentProvider extends AbstractContentProvider {
    /**
     * Unknown paths give NO_MATCH, and query, insert, delete, update and getType then throw
     * IllegalArgumentException.
     */
    protected static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Identity mapping for the columns the builder-based query branches may return; the raw-SQL
	 * branches do not use it.
	 */
	protected static final HashMap<String, String> messageProjectionMap;
	
	/**
	 * Match codes: STATUS is handled only by update, and LIMIT, COUNT, CONDITION and CATEGORY only
	 * by query.
	 */
	protected static final int TYPE_CM = 1;
	protected static final int TYPE_CM_ID = 2;
	protected static final int TYPE_CM_LIMIT = 3;// 滚动专用
	protected static final int TYPE_CM_COUNT = 4;
	protected static final int TYPE_CM_STATUS = 5;
	protected static final int TYPE_CM_CONDITION = 6;
	protected static final int TYPE_CM_CATEGORY = 7;
	
	/**
	 * Time of the previous notifyChange call, used to tell a burst of inserts from an isolated
	 * one.
	 */
	private long lastNotify = 0;
	/**
	 * Inserts since the last delivered notification. insert increments it and packs it into the
	 * returned uri, and mNotifyChange resets it to 0.
	 */
	private int delayCount = 0;
	
    static {
        sUriMatcher.addURI("com.solveren.huanjing.provider.ChatMessageProvider",
        		"friends_message", TYPE_CM);
        // '#' matches digits only, so the named sub-paths such as getCount never resolve to
        // TYPE_CM_ID.
        sUriMatcher.addURI("com.solveren.huanjing.provider.ChatMessageProvider",
        		"friends_message" + "/#", TYPE_CM_ID);
        sUriMatcher.addURI("com.solveren.huanjing.provider.ChatMessageProvider",
        		"friends_message" + "/getScrollData", TYPE_CM_LIMIT);
        sUriMatcher.addURI("com.solveren.huanjing.provider.ChatMessageProvider",
        		"friends_message" + "/getCount", TYPE_CM_COUNT);
		sUriMatcher.addURI("com.solveren.huanjing.provider.ChatMessageProvider",
        		"friends_message" + "/status", TYPE_CM_STATUS);
		sUriMatcher.addURI("com.solveren.huanjing.provider.ChatMessageProvider",
        		"friends_message" + "/condition", TYPE_CM_CONDITION);
		sUriMatcher.addURI("com.solveren.huanjing.provider.ChatMessageProvider",
        		"friends_message" + "/category", TYPE_CM_CATEGORY);
        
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
        messageProjectionMap.put("cm_delivery_status", "cm_delivery_status");//已送达
        
        messageProjectionMap.put("cm_packetid", "cm_packetid");
        messageProjectionMap.put("friendNickName", "friendNickName");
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
	
	public SEIMMessageContentProvider() {
		
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = this.mOpenHelper.getReadableDatabase();
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("friends_message");
		
		String sqlStr;
		String where = "";
		switch (sUriMatcher.match(uri)) {
		case TYPE_CM:
			// With selection args, this returns the conversation list for the owner in
			// selectionArgs[0], which fills the statement's single placeholder.
			if(selectionArgs != null) {
				// Subquery a sums the rows with cm_status=1 for each (cm_jid, cm_category) over
				// the whole table. Subquery b keeps, for each pair, the row with the largest _id
				// among this owner's rows whose remove is not 1, newest sendtime first. The join
				// adds the unread column to each of those rows.
				sqlStr =  "select * from"+ " "
						+"(select cm_jid,cm_category, sum(case when cm_status=1 then 1 else 0 end) unread"
						+" from "+ " "+"friends_message" +" "
						+"group by cm_jid,cm_category) a"+ " "
						+"inner join"+ " "
						+"(select * from"+ " "+"friends_message" +" "
						+"where"+ " "+"_id"+ " "
						+"in (select max("+"_id"+")"
						+" from "+"friends_message" +" "
						+"where cm_owner=?"+ " "
						+"and remove !=1 group by cm_jid,cm_category) order by sendtime desc) b"+ " "
						+"on a.cm_jid=b.cm_jid and a.cm_category=b.cm_category";
				Log4j.debug("~~~ loginName="+selectionArgs[0]);
				Log4j.debug("~~~ sqlStr="+sqlStr);
				return db.rawQuery(sqlStr, selectionArgs);
			}  else {
				// Without args, this falls through to the builder query below, so selection and
				// sortOrder apply as given.
				qb.setProjectionMap(messageProjectionMap);
			}
			break;
		case TYPE_CM_ID:
			qb.setProjectionMap(messageProjectionMap);
	        // Segment 0 is "friends_message" and segment 1 is the numeric id.
	        qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			break;
		case TYPE_CM_LIMIT:
			// selection is spliced in as given and sortOrder gets " desc" appended, so sortOrder
			// must be a bare column list.
			if(selection != null){
	  			where = " where "+selection;
	  		}
			String orderby = "";
	  		if(sortOrder != null){
	  			orderby = " order by "+sortOrder+" desc";
	  		}
  			// The last two selectionArgs bind the offset and count after any placeholders in
  			// selection. For example, selection "cm_jid=?" with args {jid, "40", "20"} returns
  			// rows 41 to 60.
  			sqlStr = "select * from "+"friends_message"+where+orderby+" limit ?,?";
  			Log4j.debug("~~~ sqlStr="+sqlStr);
            return db.rawQuery(sqlStr, selectionArgs);
		case TYPE_CM_COUNT:
  			// Counts every row, ignoring selection, under the column name _count.
  			return db.rawQuery("select count(_id) _count from "+"friends_message"+" ", selectionArgs);
		case TYPE_CM_CONDITION:
			if(selection != null){
	  			where = " where "+selection;
	  		}
			// Returns all columns of the matching rows, unsorted.
			sqlStr = "select * from"+ " "+"friends_message"
			+where;
			return db.rawQuery(sqlStr, selectionArgs);
		case TYPE_CM_CATEGORY:
			// selectionArgs[0]: owner, selectionArgs[1]: comma-separated category list
			if(selectionArgs != null) {
				// Emits one '?' per trimmed, non-empty category and binds it after the owner,
				// matching the SQL's order: cm_owner first, then the IN list. For example, {owner,
				// "1, 3,,5"} gives "?,?,?" and args {owner, "1", "3", "5"}.
				StringBuilder categoryPlaceholders = new StringBuilder();
				ArrayList<String> categoryArgs = new ArrayList<String>();
				categoryArgs.add(selectionArgs[0]);
				for (String category : selectionArgs[1].split(",")) {
					String value = category.trim();
					if (value.length() == 0) {
						continue;
					}
					if (categoryPlaceholders.length() > 0) {
						categoryPlaceholders.append(",");
					}
					categoryPlaceholders.append("?");
					categoryArgs.add(value);
				}
				// Same join as TYPE_CM, with b further limited to the listed categories.
				sqlStr =  "select * from"+ " "
						+"(select cm_jid,cm_category, sum(case when cm_status=1 then 1 else 0 end) unread"
						+" from "+ " "+"friends_message" +" "
						+"group by cm_jid,cm_category) a"+ " "
						+"inner join"+ " "
						+"(select * from"+ " "+"friends_message" +" "
						+"where"+ " "+"_id"+ " "
						+"in (select max("+"_id"+")"
						+" from "+"friends_message" +" "
						+"where cm_owner=?"+ " "
						+"and remove !=1 group by cm_jid,cm_category)"+ " "
						+"and cm_category in ("+categoryPlaceholders+")"
						+" order by sendtime desc) b"+ " "
						+"on a.cm_jid=b.cm_jid and a.cm_category=b.cm_category";
				Log4j.debug("~~~ sqlStr="+sqlStr);
				return db.rawQuery(sqlStr, categoryArgs.toArray(new String[categoryArgs.size()]));
			}  else {
				qb.setProjectionMap(messageProjectionMap);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// Only builder-based branches reach here, so cursors from the raw-SQL branches carry no
		// notification uri.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri
        if (sUriMatcher.match(uri) != TYPE_CM) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        ContentValues values;
        
        // Works on a copy, so the defaults below leave the caller's ContentValues unchanged.
        if (initialValues != null) {
        	values = new ContentValues(initialValues);
        } else {
        	values = new ContentValues();
        }
        Long now = Long.valueOf(System.currentTimeMillis());
        
        // A missing sendtime becomes an empty string, a missing receivetime becomes the current
        // time, and missing param_1 to param_5 become empty strings. Keys the caller supplied are
        // kept, even with null values.
        if (values.containsKey("sendtime") == false) {
        	values.put("sendtime", "");
        }
        if (values.containsKey("receivetime") == false) {
        	values.put("receivetime", now);
        }
        if (values.containsKey("param_1") == false) {
        	values.put("param_1", "");
        }
        if (values.containsKey("param_2") == false) {
        	values.put("param_2", "");
        }
        if (values.containsKey("param_3") == false) {
            values.put("param_3", "");
        }
        if (values.containsKey("param_4") == false) {
            values.put("param_4", "");
        }
        if (values.containsKey("param_5") == false) {
            values.put("param_5", "");
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowID = db.insert("friends_message", null, values);
        // db.insert returns -1 on failure, so a positive id means the row was written.
        if (rowID > 0) {
        	delayCount++;
        	Log4j.debug("~~~~ ContentUris.withAppendedId ~~~delayCount="+delayCount);
        	// The uri's id is not the row id: packCountAndRowId combines delayCount with rowID.
        	Uri mUri = ContentUris.withAppendedId(ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI, packCountAndRowId(delayCount, rowID));
        	// Schedules a delayed, coalesced notification instead of notifying now.
        	notifyChange();
            return mUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// bulkInsert does not consult sUriMatcher; SqlArguments takes the table from the uri.
		SqlArguments args = new SqlArguments(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		
		try {
			// All rows go in one transaction. On the first failed insert the method returns 0
			// before setTransactionSuccessful, so endTransaction rolls back every row already
			// inserted and no notification is sent.
			db.beginTransaction();
			int numValues = values.length;
			for (int i = 0; i < numValues; i++) {
				long res = db.insert(args.table, null, values[i]);
				// failures
				if (res < 0) {
					return 0;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Follows the uri's notify parameter. An empty array commits nothing but still notifies
		// and returns 0.
		sendNotify(uri);
		return values.length;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
	        case TYPE_CM:
	        	// A null where deletes every row.
	        	count = db.delete("friends_message", where, whereArgs);
	        	break;
	        case TYPE_CM_ID:
	            String message_id = uri.getPathSegments().get(1);
	            // The caller's where is wrapped in parentheses, so an OR inside it cannot widen
	            // the delete beyond this id.
	            count = db.delete(
	    				"friends_message",
	    				"_id" + "=" + message_id
	    						+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
	    				whereArgs);
	            break;
	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies immediately, outside the insert coalescing, even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null); 
        return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
	        case TYPE_CM:
				count = db.update("friends_message",
						values, where, whereArgs);
	
				getContext().getContentResolver().notifyChange(uri, null);
				break;         
	        case TYPE_CM_ID:
	            String message_id = uri.getPathSegments().get(1);
	            count = db.update("friends_message",
	            						values,
	            						"_id" + "=" + message_id
	                               + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
	                               whereArgs);
	
	            getContext().getContentResolver().notifyChange(uri, null);         
	            break;
			// Status updates skip notifyChange, so observers are not woken for them.
			case TYPE_CM_STATUS:
				count = db.update("friends_message",
						values, where, whereArgs);
				break;
	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
	}

	@Override
	public String getType(Uri uri) {
		String ret;
		// Only the table pattern and the single-row pattern have MIME types; every named sub-path
		// throws.
		switch (sUriMatcher.match(uri)) {
            case TYPE_CM:
            	ret = "vnd.android.cursor.dir/vnd.solveren.friends_message";
                break;
            case TYPE_CM_ID:
            	ret = "vnd.android.cursor.item/vnd.solveren.friends_message";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
		
		return ret;
	}
	
	protected void sendNotify(Uri uri) {
		// Notifies when the parameter is absent or equals "true". For example, "?notify=false"
		// suppresses the notification.
		String notify = uri.getQueryParameter("notify");
		if (notify == null || "true".equals(notify)) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}
	
	/**
	 * Handler() binds to the looper of the thread that constructs the provider, so mNotifyChange
	 * runs there.
	 */
	private Handler mNotifyHandler = new Handler();

	private Runnable mNotifyChange = new Runnable() {

		@Override
		public void run() {
			Log4j.debug("~~~~ notifying change ~~~delayCount="+delayCount);
			// Notifies the shared CONTENT_URI once per burst. Resetting delayCount afterwards
			// means the next burst's packed counts start from 1.
			getContext().getContentResolver().notifyChange(ProviderConfig.SEIMFriendsMessageConfig.CONTENT_URI, null);
			delayCount = 0;
		}

	};

	// Coalesces change notifications from rapid inserts
	private void notifyChange() {
		// Cancelling first leaves at most one run queued. An insert more than 500 ms after the
		// previous one fires after 200 ms, and a closer one fires after 500 ms. For example,
		// inserts at 0, 100 and 300 ms schedule runs for 200, then 600, then 800 ms, so one
		// notification fires at 800.
		mNotifyHandler.removeCallbacks(mNotifyChange);

		long ts = System.currentTimeMillis();
		if (ts > lastNotify + 500) {
			mNotifyHandler.postDelayed(mNotifyChange, 200);
		} else {
			mNotifyHandler.postDelayed(mNotifyChange, 500);
		}
		lastNotify = ts;
	}
	
	public long packCountAndRowId(long delayCount, long rowID) {
		// Joins the decimal digits of delayCount+10000 and rowID+100000000. For example, count 12
		// and row 7 give "10012" + "100000007", which is 10012100000007. The row id fills exactly
		// the last nine digits only while rowID is below 900000000.
		return Long.parseLong(String.valueOf(delayCount+10000)+String.valueOf(rowID+100000000));
	}
	
}
