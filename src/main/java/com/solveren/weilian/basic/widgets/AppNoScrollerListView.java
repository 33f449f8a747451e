/*
 * AppListView that always measures its height as the total of all its rows, so an enclosing scroll
 * container does the scrolling, while the sideways-gesture callback is kept.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 高度完全展开、自身不竖向滚动的AppListView（可嵌套在ListView、ScrollView中），
 * 首次横向滑动时同样回调OnHorizonalTouchEventListener。
 */
public class AppNoScrollerListView extends AppListView
{

	public AppNoScrollerListView(Context context)
	{
		super(context);
	}

	public AppNoScrollerListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// MeasureSpec能携带的最大尺寸，AT_MOST时测量出全部行的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec is passed through unchanged; only the height spec is replaced.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
