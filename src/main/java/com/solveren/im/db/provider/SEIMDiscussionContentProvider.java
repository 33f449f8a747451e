/*
 * ContentProvider over one SQLite table. A table URI maps to all rows, and a table/# URI maps to
 * one row by the id column. Most operations first resolve the URI through UriMatcher, which throws
 * for unknown URIs, then run against mOpenHelper and notify the resolver of the change. Subclasses
 * reuse the same logic for another table through the protected constructor.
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
import android.text.TextUtils;

import com.solveren.im.db.ProviderConfig.SEIMDiscussionConfig;
import com.solveren.im.db.SqlArguments;

/**
 * Discussion(房间列表)的ContentProvider,实现discussion表的增删改查
 *
 */
public class SEIMDiscussionContentProvider extends AbstractContentProvider
{

	/**
	 * 常量，查询类型- 表
	 */
	protected static final int TYPE_DIS = 1;

	/**
	 * 常量，查询类型- 按id
	 */
	protected static final int TYPE_DIS_ID = 2;

	/**
	 * Patterns are added per instance in the constructor, so each subclass matches only its own
	 * authority and table.
	 */
	private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final String mTable;
	private final String mIdColumn;
	private final String[] mDefaultProjection;
	private final String mContentType;
	private final String mContentItemType;

	public SEIMDiscussionContentProvider()
	{
		// A null default projection makes queries without a projection return all columns.
		this(SEIMDiscussionConfig.DISCUSSION_AUTHORITY, SEIMDiscussionConfig.DISCUSSION_TABLE_NAME, "_id", null,
				SEIMDiscussionConfig.CONTENT_TYPE, SEIMDiscussionConfig.CONTENT_ITEM_TYPE);
	}

	/**
	 * 供同结构的子类(如讨论组成员表)指定表、id列及未指定projection时查询的列
	 */
	protected SEIMDiscussionContentProvider(String authority, String table, String idColumn, String[] defaultProjection,
			String contentType, String contentItemType)
	{
		mTable = table;
		mIdColumn = idColumn;
		mDefaultProjection = defaultProjection;
		mContentType = contentType;
		mContentItemType = contentItemType;
		mUriMatcher.addURI(authority, table, TYPE_DIS);
		mUriMatcher.addURI(authority, table + "/#", TYPE_DIS_ID);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(mTable);
		if (match(uri) == TYPE_DIS_ID)
		{
			// The '#' pattern matches digits only, so the parsed id goes into the SQL text as a
			// plain number.
			qb.appendWhere(mIdColumn + "=" + ContentUris.parseId(uri));
		}
		Cursor c = qb.query(mOpenHelper.getReadableDatabase(), projection != null ? projection : mDefaultProjection,
				selection, selectionArgs, null, null, sortOrder);
		// A cursor on the table URI also reloads when a row URI below it is notified.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Inserts accept only the table URI. A row URI throws.
		if (match(uri) != TYPE_DIS)
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long rowId = mOpenHelper.getWritableDatabase().insert(mTable, null, values);
		// SQLite insert returns -1 on failure, and that case throws SQLException instead of
		// returning a URI.
		if (rowId > 0)
		{
			Uri rowUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * 任何一条插入失败(如主键冲突被忽略)时整批回滚并返回0
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values)
	{
		// Unlike the other operations, this one takes the table from the URI's first path segment
		// rather than mTable, and it does not pass the URI through the matcher.
		SqlArguments args = new SqlArguments(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try
		{
			db.beginTransaction();
			for (ContentValues value : values)
			{
				if (db.insert(args.table, null, value) < 0)
				{
					// Returning inside the try skips setTransactionSuccessful, so endTransaction
					// in finally rolls back every row inserted so far, and no change is notified.
					return 0;
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// Every row was inserted, so the count equals the input length. An empty array returns 0.
		return values.length;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs)
	{
		int count = mOpenHelper.getWritableDatabase().delete(mTable, idWhere(uri, where), whereArgs);
		// The change is notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
	{
		int count = mOpenHelper.getWritableDatabase().update(mTable, values, idWhere(uri, where), whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * 按id操作时把id加入where条件
	 */
	private String idWhere(Uri uri, String where)
	{
		if (match(uri) == TYPE_DIS)
		{
			return where;
		}
		// For a row URI ending in /5 with where "x=0", the clause becomes "_id=5 AND (x=0)". The
		// parentheses keep an OR in the caller's clause from escaping the id check.
		return mIdColumn + "=" + ContentUris.parseId(uri) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
	}

	private int match(Uri uri)
	{
		int type = mUriMatcher.match(uri);
		if (type == UriMatcher.NO_MATCH)
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public String getType(Uri uri)
	{
		// The directory type is for the table URI, and the item type is for a row URI.
		return match(uri) == TYPE_DIS ? mContentType : mContentItemType;
	}
}
