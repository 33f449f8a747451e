package com.solveren.weilian.demo.bean;

import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项: 标题和可选图标
 */
public class ActionItem {
	// 图标
	public Drawable mDrawable;
	// 标题
	public CharSequence mTitle;

	public ActionItem(Drawable drawable, CharSequence title) {
		this.mDrawable = drawable;
		this.mTitle = title;
	}

	/**
	 * Item without an icon: mDrawable stays null, so display code must allow for that.
	 */
	public ActionItem(CharSequence title) {
		this(null, title);
	}
}
