/*
 * A content provider for the discussion member table that adds no logic of its own: it hands the
 * superclass the table's authority, table name, key column, the projection { "rowid", "*" } and
 * the list and item MIME types.
 */
package com.solveren.im.db.provider;

import com.solveren.im.db.ProviderConfig.SEIMDiscussionMemberInfoConfig;

/**
 * DiscussionMemberInfo的ContentProvider,实现讨论组成员表的增删改查
 * 表无_id列,以rowid为行号,查询时一并返回rowid
 *
 */
public class SEIMDiscussionMemberInfoContentProvider extends SEIMDiscussionContentProvider
{

	public SEIMDiscussionMemberInfoContentProvider()
	{
		super(SEIMDiscussionMemberInfoConfig.DISCUSSION_MEMBERINFO_AUTHORITY,
				SEIMDiscussionMemberInfoConfig.DISCUSSION_MEMBERINFO_TABLE_NAME,
				SEIMDiscussionMemberInfoConfig.DMEMBER_PRIMARY_ID, new String[] { "rowid", "*" },
				SEIMDiscussionMemberInfoConfig.CONTENT_TYPE, SEIMDiscussionMemberInfoConfig.CONTENT_ITEM_TYPE);
	}
}
