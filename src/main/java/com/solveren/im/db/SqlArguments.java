/*
 * Takes the table name from the first path segment of a content URI.
 */
package com.solveren.im.db;

import android.net.Uri;

/**
 * 由Uri的第一段路径得到表名
 */
public class SqlArguments {

	public final String table;

	public SqlArguments(Uri url) {
		table = url.getPathSegments().get(0);
	}
}
