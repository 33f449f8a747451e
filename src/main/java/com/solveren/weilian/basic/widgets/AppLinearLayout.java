/*
 * LinearLayout that passes every touch event it dispatches to a HorizonalTouchTracker, which calls
 * the listener set here once per gesture when the finger first moves sideways.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout，手势首次判定为横向滑动时回调（如拨号键盘的按键通知外层ViewPager）。
 */
public class AppLinearLayout extends LinearLayout
{

	private HorizonalTouchTracker mTracker;

	public AppLinearLayout(Context context)
	{
		super(context);
		mTracker = new HorizonalTouchTracker(context);
	}

	public AppLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTracker = new HorizonalTouchTracker(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Tracking runs before super, so events later consumed by child views are still seen.
		mTracker.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void setOnHorizonalTouchEventListener(OnHorizonalTouchEventListener onHorizonalTouchEventListener)
	{
		// A null listener is allowed; the tracker then reports nothing.
		mTracker.setListener(onHorizonalTouchEventListener);
	}

	/**
	 * 首次横向移动事件
	 */
	public interface OnHorizonalTouchEventListener
	{
		public void onHorizonalTouchEvent();
	}

}
