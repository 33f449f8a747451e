/*
 * Direction test shared by AppListView and AppLinearLayout: onTouchEvent runs each event through a
 * small per-gesture state machine and calls the listener only when that machine returns true.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 判定一次触摸手势是否首先横向移动：位移超过系统触摸阈值时，横向位移大于竖向位移即为横向。
 * 每次手势（从按下到抬起）只回调一次，供AppListView、AppLinearLayout回调首次横向滑动事件。
 */
class HorizonalTouchTracker
{

	private final int mTouchSlop;

	//按下时的坐标
	private float mInitialMotionX;
	private float mInitialMotionY;

	//本次手势是否已判定过方向
	private boolean mDecided = true;

	private AppLinearLayout.OnHorizonalTouchEventListener mListener;

	HorizonalTouchTracker(Context context)
	{
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setListener(AppLinearLayout.OnHorizonalTouchEventListener listener)
	{
		mListener = listener;
	}

	/**
	 * 记录一个触摸事件，本次手势首次判定为横向移动时回调监听
	 */
	void onTouchEvent(MotionEvent ev)
	{
		if (isFirstHorizonalMove(ev) && mListener != null)
		{
			mListener.onHorizonalTouchEvent();
		}
	}

	private boolean isFirstHorizonalMove(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = ev.getX();
			mInitialMotionY = ev.getY();
			mDecided = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDecided)
			{
				// Uses coordinates relative to the host view. Example with a slop of 8: dx 10, dy
				// 4 reports horizontal; dx 10, dy 12 fails the first test and then settles as
				// vertical.
				float xDiff = Math.abs(ev.getX() - mInitialMotionX);
				float yDiff = Math.abs(ev.getY() - mInitialMotionY);
				if (xDiff > mTouchSlop && xDiff > yDiff)
				{
					mDecided = true;
					return true;
				}
				if (yDiff > mTouchSlop)
				{
					//先竖向移动，本次手势不再判定横向
					mDecided = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDecided = true;
			break;
		default:
			break;
		}
		return false;
	}

}
