package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的ViewPager：关闭后不再拦截、处理触摸，触摸交给页面本身，setCurrentItem仍可切换页面。
 */
public class TabViewPager extends ViewPager
{

	//是否允许手势滑动切换页面，默认允许
	private boolean slideFlag = true;

	public TabViewPager(Context context)
	{
		super(context);
	}

	public TabViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * @param slideFlag true允许左右滑动切换页面，false禁止
	 */
	public void setSlideFlag(boolean slideFlag)
	{
		this.slideFlag = slideFlag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// When sliding is off, super is never called, so no drag can start and touches pass to the
		// page itself.
		return slideFlag && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Returning false here means the pager does not consume touches that reach it directly.
		return slideFlag && super.onTouchEvent(ev);
	}

}
