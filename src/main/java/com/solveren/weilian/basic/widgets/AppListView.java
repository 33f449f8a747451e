/*
 * ListView with the same first-sideways-move callback as AppLinearLayout, sharing
 * HorizonalTouchTracker so both widgets decide direction the same way.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView，手势首次判定为横向滑动时回调（如通知外层ViewPager接管横向滑动）。
 */
public class AppListView extends ListView
{

	private HorizonalTouchTracker mTracker;

	public AppListView(Context context)
	{
		super(context);
		mTracker = new HorizonalTouchTracker(context);
	}

	public AppListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTracker = new HorizonalTouchTracker(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// 在分发前观察事件，子项消费的触摸也能判定方向
		mTracker.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The tracker accepts this listener because this interface extends the AppLinearLayout one
	 * that the tracker takes.
	 */
	public void setOnHorizonalTouchEventListener(OnHorizonalTouchEventListener onHorizonalTouchEventListener)
	{
		mTracker.setListener(onHorizonalTouchEventListener);
	}

	/**
	 * 首次横向移动事件
	 */
	public interface OnHorizonalTouchEventListener extends AppLinearLayout.OnHorizonalTouchEventListener
	{
	}

}
