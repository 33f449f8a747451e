/*
 * Gives concrete content providers a shared DBHelper, created in onCreate, before any query or
 * write reaches them.
 */
package com.solveren.im.db.provider;

import android.content.ContentProvider;

/**
 * ContentProvder的抽象基类，供具体的Provider类继承
 * 主要用于对DBHelper对象指定
 *
 */
public abstract class AbstractContentProvider extends ContentProvider
{
	/**
	 * 在onCreate中创建，供子类使用
	 */
	protected DBHelper mOpenHelper;
	
	@Override
	public boolean onCreate()
	{
		mOpenHelper = new DBHelper(getContext());
		return true;
	}
}
