/*
 * Lays out a GridView at its full content height so it never scrolls vertically by itself, and
 * watches each touch gesture to report two things. On ACTION_DOWN it records the first pointer and
 * its start point. On each ACTION_MOVE it decides once which axis crossed the touch slop first,
 * and if that axis is horizontal it fires the horizontal listener once for the gesture. When a
 * blank-position listener is set, touches that hit no item are reported on down, on up, and on
 * moves that drift more than 10 pixels from the down point. Events that get past the early returns
 * then go to GridView's own handling.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 高度完全展开、自身不竖向滚动的GridView（可嵌套在ScrollView中），
 * 首次横向滑动时回调，触摸到空白位置时也可回调。
 */
public class AppNoScrollGridView extends GridView
{

	private OnTouchBlankPositionListener mTouchBlankPosListener;

	//记录触摸时候的坐标值
	private float mTouchX;
	private float mTouchY;

	/**
	 * Start point of the gesture, taken on ACTION_DOWN; the slop tests measure every later move
	 * against it.
	 */
	private float mInitialMotionX;
	private float mInitialMotionY;
	private int mActivePointerId;
	/**
	 * The platform touch slop; movement within it from the start point is not counted as a scroll.
	 */
	private int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private boolean mIsBeingVerticalScrooled;//是否垂直方向滚动
	private boolean mIsBeingHorizonalScrooled;//是否水平方向滚动
	/**
	 * Which axis first moved past the slop in this gesture: -1 means none yet, otherwise the value
	 * of vertical or horizonal. Once set, it stays until the next down, up or cancel.
	 */
	private int whichVerticalScrollFirst = -1;
	private int vertical = 0;
	private int horizonal = 1;

	public OnHorizonalTouchEventListener onHorizonalTouchEventListener;//宣告回调事件
	private static final int INVALID_POINTER = -1;
	/**
	 * Set once the horizontal callback has fired, so it fires at most once per gesture; only
	 * ACTION_DOWN clears it.
	 */
	private boolean hasDispatched=false;
	public AppNoScrollGridView(Context context)
	{
		super(context);
	}

	public AppNoScrollGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// MeasureSpec keeps its mode in the top two bits of an int, so Integer.MAX_VALUE >> 2 is
		// the largest size it can carry. With AT_MOST, the grid measures every row and takes their
		// whole height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (!isEnabled())
		{
			return false;
		}

		final int action = MotionEventCompat.getActionMasked(ev); 

		switch (action)
		{
		case MotionEvent.ACTION_DOWN: 
			mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
			//重置
			hasDispatched=false;
			mIsBeingVerticalScrooled = false;
			mIsBeingHorizonalScrooled = false;
			whichVerticalScrollFirst = -1;

			final float initialMotionX = getMotionEventX(ev, mActivePointerId);
			final float initialMotionY = getMotionEventY(ev, mActivePointerId);
			// getMotionEventY returns -1 when the pointer id is missing. Returning false on
			// ACTION_DOWN tells the framework this view does not want the rest of the gesture.
			if (initialMotionY == -1)
			{
				return false;
			}
			mInitialMotionX = initialMotionX;
			mInitialMotionY = initialMotionY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mActivePointerId == INVALID_POINTER)
			{
				return false;
			}
			final float x = getMotionEventX(ev, mActivePointerId);
			// Either direction counts. Example: with a slop of 16 and a start x of 100, a move to
			// x = 120 gives 20 > 16, so horizontal wins and no later vertical motion can change
			// it.
			final float xDiff = x - mInitialMotionX;  

			//判断横向移动是否超过最小移动距离，超过记录横向移动事件
			if (Math.abs(xDiff) > mTouchSlop && !mIsBeingHorizonalScrooled && whichVerticalScrollFirst == -1)
			{
				whichVerticalScrollFirst = horizonal;
				mIsBeingHorizonalScrooled = true;
			}
			//判断竖向移动是否超过最小移动距离，超过记录竖向移动事件
			final float y = getMotionEventY(ev, mActivePointerId);
			if (y == -1)
			{
				return false;
			}
			final float yDiff = y - mInitialMotionY;
			// Only downward motion (positive yDiff) counts here. The horizontal test runs first,
			// so a single move that crosses both slops is classed as horizontal.
			if (yDiff > mTouchSlop && !mIsBeingVerticalScrooled && whichVerticalScrollFirst == -1)
			{
				whichVerticalScrollFirst = vertical;
				mIsBeingVerticalScrooled = true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Clears the axis decision so that the next gesture starts fresh; hasDispatched waits
			// for the next ACTION_DOWN.
			whichVerticalScrollFirst = -1;
			mIsBeingHorizonalScrooled = false;
			mIsBeingVerticalScrooled = false;
			break;
		}

		if (action == MotionEvent.ACTION_MOVE)
		{
			//首次判定为横向移动时只回调一次
			if (!mIsBeingVerticalScrooled && mIsBeingHorizonalScrooled&&!hasDispatched)
			{
				if (onHorizonalTouchEventListener != null)
				{
					onHorizonalTouchEventListener.onHorizonalTouchEvent();
					hasDispatched=true;
				}
			}
		}

		if (mTouchBlankPosListener != null)
		{
			if (!isEnabled())
			{
				// A disabled view that is clickable still consumes the touch events, it just doesn't respond to them.
				return isClickable() || isLongClickable();
			}
			final float x = ev.getX();
			final float y = ev.getY();
			// Uses view-local coordinates. The result is INVALID_POSITION when the point lies on
			// no item, for example padding or empty space past the last item.
			int position = pointToPosition((int) x, (int) y);
			if (position == INVALID_POSITION)
			{
				switch (action)
				{
				case MotionEvent.ACTION_DOWN:
					mTouchX = x;
					mTouchY = y;
					mTouchBlankPosListener.onTouchBlank(ev);
					break;

				case MotionEvent.ACTION_UP:
					// Zeroing makes the next blank move compare against the origin until a new
					// blank ACTION_DOWN stores a real point.
					mTouchX = 0;
					mTouchY = 0;
					mTouchBlankPosListener.onTouchBlank(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					// 判断当前位置是否点击事件的后续动作；
					if (Math.abs(mTouchX - x) > 10 || Math.abs(mTouchY - y) > 10)
					{
						mTouchBlankPosListener.onTouchBlank(ev);
					}
					break;
				}
			}
		}

		// The grid's own handling still runs, so item clicks and pressed states keep working after
		// the callbacks; its return value becomes this method's result.
		return super.onTouchEvent(ev);
	}

	/**
	 * Looks up the pointer's current index, because indices shift as other fingers go down or up.
	 * Returns its X, or -1 when the pointer is not in this event.
	 */
	private float getMotionEventX(MotionEvent ev, int activePointerId)
	{
		final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
		if (index < 0)
		{
			return -1;
		}
		return MotionEventCompat.getX(ev, index);
	}

	/**
	 * Same lookup as getMotionEventX, returning the Y coordinate or -1.
	 */
	private float getMotionEventY(MotionEvent ev, int activePointerId)
	{
		final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
		if (index < 0)
		{
			return -1;
		}
		return MotionEventCompat.getY(ev, index);
	}

	// 触摸到空白位置（非item）时回调
	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener)
	{
		mTouchBlankPosListener = listener;
	}

	public static interface OnTouchBlankPositionListener
	{
		/**
		 * 触摸到空白位置时触发该动作。
		 */
		void onTouchBlank(MotionEvent event);
	}

	/**
	 * Replaces any earlier listener; passing null turns the horizontal callback off.
	 */
	public void setOnHorizonalTouchEventListener(OnHorizonalTouchEventListener onHorizonalTouchEventListener)
	{
		this.onHorizonalTouchEventListener = onHorizonalTouchEventListener;
	}

	/**
	 * 首次横向移动事件
	 * 
	 */
	public interface OnHorizonalTouchEventListener
	{
		public void onHorizonalTouchEvent();
	}

}
