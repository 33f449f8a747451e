package com.solveren.common.widgets.noscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度完全展开、自身不滚动的ListView（可嵌套在ScrollView中）
 */
public class NoScrollerListView extends ListView {

	public NoScrollerListView(Context context) {
		super(context);
	}

	public NoScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The list therefore measures to the total height of its rows and leaves scrolling to the
	 * enclosing view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec holds lets every row be measured
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
