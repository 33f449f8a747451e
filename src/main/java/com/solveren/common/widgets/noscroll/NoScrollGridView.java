/*
 * Supplies only the code and XML constructors and passes both straight to AppNoScrollGridView,
 * which does all the measuring.
 */
package com.solveren.common.widgets.noscroll;

import android.content.Context;
import android.util.AttributeSet;

import com.solveren.weilian.basic.widgets.AppNoScrollGridView;

/**
 * 高度完全展开、自身不滚动的GridView（可嵌套在ScrollView中），展开的测量由 AppNoScrollGridView 完成
 */
public class NoScrollGridView extends AppNoScrollGridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
