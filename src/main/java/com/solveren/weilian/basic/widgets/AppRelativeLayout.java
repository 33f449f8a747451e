/*
 * RelativeLayout subclass that adds no behaviour beyond the two constructors used by inflation and
 * by code.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 布局中可点击的RelativeLayout区块（如资讯页的入口区域）。
 */
public class AppRelativeLayout extends RelativeLayout
{

	public AppRelativeLayout(Context context)
	{
		super(context);
	}

	public AppRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

}
