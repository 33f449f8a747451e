/*
 * ImageView that handles all its own touches. A down records the finger and the current offset.
 * Moves beyond the touch slop switch to dragging with an enlarged scale, and each later move
 * shifts the view by the finger's travel through translation, clamped to the parent. Up ends the
 * drag or, if no drag began, calls the tap listener.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动的悬浮按钮：按住拖动时放大并跟随手指移动（不超出父布局），松开后恢复大小停在原处；
 * 未拖动的点按回调setListener设置的点击事件。
 */
public class DragScaleView extends ImageView
{

	//拖动时的放大比例
	private static final float DRAG_SCALE = 1.2f;

	private View.OnClickListener mListener;

	private int mTouchSlop;

	//按下时手指的屏幕坐标和按钮的偏移
	private float mDownRawX;
	private float mDownRawY;
	private float mStartTranslationX;
	private float mStartTranslationY;

	//本次触摸是否已成为拖动
	private boolean mDragging;

	public DragScaleView(Context context)
	{
		super(context);
		// System distance a finger may wander before the touch counts as a move.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DragScaleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置点按（非拖动）时的回调，回调参数为本按钮
	 */
	public void setListener(View.OnClickListener listener)
	{
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view itself moves under the finger;
			// view-relative coordinates would shift with every translation.
			mDownRawX = event.getRawX();
			mDownRawY = event.getRawY();
			mStartTranslationX = getTranslationX();
			mStartTranslationY = getTranslationY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - mDownRawX;
			float dy = event.getRawY() - mDownRawY;
			// Example with a slop of 8: a move of dx 6, dy 6 has a length of about 8.5 and starts
			// the drag.
			if (!mDragging && Math.hypot(dx, dy) > mTouchSlop)
			{
				mDragging = true;
				setScaleX(DRAG_SCALE);
				setScaleY(DRAG_SCALE);
			}
			if (mDragging)
			{
				moveTo(mStartTranslationX + dx, mStartTranslationY + dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging)
			{
				setScaleX(1f);
				setScaleY(1f);
			} else if (mListener != null)
			{
				mListener.onClick(this);
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			setScaleX(1f);
			setScaleY(1f);
			mDragging = false;
			break;
		default:
			break;
		}
		// Returning true for every action, including down, keeps the rest of the gesture coming to
		// this view.
		return true;
	}

	/**
	 * 移动到给定偏移，限制在父布局范围内
	 */
	private void moveTo(float translationX, float translationY)
	{
		if (getParent() instanceof View)
		{
			View parent = (View) getParent();
			// Example: left 100 and right 200 in a parent 500 wide allow translationX from -100 to
			// 300, which keeps the view inside the parent.
			translationX = Math.max(-getLeft(), Math.min(translationX, parent.getWidth() - getRight()));
			translationY = Math.max(-getTop(), Math.min(translationY, parent.getHeight() - getBottom()));
		}
		setTranslationX(translationX);
		setTranslationY(translationY);
	}

}
