/*
 * Extends ViewPager with two switches that stop it from intercepting or handling swipes, and fans
 * page-change events out to several listeners. One internal dispatcher is registered with
 * ViewPager the first time a listener is set or added. It forwards each event first to the single
 * set listener, then to each added listener in the order they were added.
 */
package com.solveren.weilian.plugins.im.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 可禁止左右滑动的ViewPager。
 * setNoScroll(true)后只能通过setCurrentItem切换页面；
 * setCancelDispatchEventAction(true)表示子控件已处理本次横向滑动，本次手势内不再拦截，下一次按下时恢复。
 * 支持多个页面切换监听（addOnPageChangeListener）。
 */
public class NoScrollerViewPager extends ViewPager {

    /**
     * When true, touch never scrolls pages, but setCurrentItem still switches them.
     */
    private boolean noScroll = false;
    /**
     * Set by a child during a gesture; it only affects interception, and onInterceptTouchEvent
     * clears it on the next down event.
     */
    private boolean cancelDispatchEventAction = false;

    private OnPageChangeListener mOnPageChangeListener;
    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();
    private boolean dispatcherInstalled = false;

    public NoScrollerViewPager(Context context) {
        super(context);
    }

    public NoScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setCancelDispatchEventAction(boolean cancel) {
        this.cancelDispatchEventAction = cancel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 新的手势开始，恢复拦截
            cancelDispatchEventAction = false;
        }
        // Returning false leaves the gesture with the child views. With noScroll, onTouchEvent
        // also refuses it, so a touch that reaches the pager itself does not drag pages.
        if (noScroll || cancelDispatchEventAction) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces only the single slot; passing null clears it while added listeners keep getting
        // events.
        mOnPageChangeListener = listener;
        installDispatcher();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Null and already-added listeners are ignored, but the dispatcher is installed either
        // way.
        if (listener != null && !mOnPageChangeListeners.contains(listener)) {
            mOnPageChangeListeners.add(listener);
        }
        installDispatcher();
    }

    /**
     * The flag keeps the dispatcher from being registered twice. The superclass setter is called
     * directly so this class's override does not store the dispatcher as the single listener.
     */
    private void installDispatcher() {
        if (!dispatcherInstalled) {
            dispatcherInstalled = true;
            super.setOnPageChangeListener(mDispatcher);
        }
    }

    /**
     * Field initializers run once the ViewPager constructor returns, so this dispatcher exists
     * before any setter can install it.
     */
    private final OnPageChangeListener mDispatcher = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
                mOnPageChangeListeners.get(i).onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
            for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
                mOnPageChangeListeners.get(i).onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
            for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
                mOnPageChangeListeners.get(i).onPageScrollStateChanged(state);
            }
        }
    };
}
