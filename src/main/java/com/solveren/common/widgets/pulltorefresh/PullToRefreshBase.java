/*
 * Abstract LinearLayout base typed by the inner view it refreshes. It adds only the XML
 * constructor and the two-callback listener type, and leaves all refresh behaviour to subclasses.
 */
package com.solveren.common.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉/上拉刷新控件的基类，T 为被刷新的内部View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 同时监听下拉和上拉刷新
	 */
	public static interface OnRefreshListener2<V extends View> {

		/**
		 * 下拉刷新
		 */
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/**
		 * 上拉加载更多
		 */
		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}
}
