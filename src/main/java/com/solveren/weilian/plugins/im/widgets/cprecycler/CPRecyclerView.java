/*
 * A RecyclerView that reports touches landing outside every visible child to an optional listener,
 * while still passing all events to normal RecyclerView handling. Down and up events on blank
 * space are reported as they arrive. Moves on blank space are reported only once they are more
 * than 10 px from the recorded down point on either axis.
 */
package com.solveren.weilian.plugins.im.widgets.cprecycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可监听触摸空白位置（不在任何子项上）的RecyclerView。
 */
public class CPRecyclerView extends RecyclerView {

    private OnTouchBlankPositionListener mTouchBlankPosListener;

    //记录按下时的坐标
    private float mTouchX;
    private float mTouchY;

    /**
     * Reused for each hit test instead of allocating a Rect per child.
     */
    private final Rect mChildRect = new Rect();

    public CPRecyclerView(Context context) {
        super(context);
    }

    public CPRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CPRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nothing is checked or reported when there is no listener or while the view is disabled.
        if (mTouchBlankPosListener != null && isEnabled()) {
            final float x = event.getX();
            final float y = event.getY();
            // Each event is tested on its own, so a gesture that starts on an item and ends on
            // blank space still reports the up event.
            if (findChildUnder(x, y) == null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchX = x;
                        mTouchY = y;
                        mTouchBlankPosListener.onTouchBlank(event);
                        // 接收后续的移动和抬起事件
                        super.onTouchEvent(event);
                        return true;
                    case MotionEvent.ACTION_UP:
                        mTouchX = 0;
                        mTouchY = 0;
                        mTouchBlankPosListener.onTouchBlank(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动超出点击范围才算新的触摸
                        if (Math.abs(mTouchX - x) > 10 || Math.abs(mTouchY - y) > 10) {
                            mTouchBlankPosListener.onTouchBlank(event);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private View findChildUnder(float x, float y) {
        // Walks from the last child down, so the topmost drawn child wins where children overlap;
        // GONE and INVISIBLE children are skipped.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getHitRect(mChildRect);
            if (mChildRect.contains((int) x, (int) y)) {
                return child;
            }
        }
        return null;
    }

    // 触摸到空白位置（非item）时回调
    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }

    public static interface OnTouchBlankPositionListener {
        /**
         * 触摸到空白位置时触发该动作。
         */
        void onTouchBlank(MotionEvent event);
    }
}
