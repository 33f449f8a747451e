// Stand-in for com.google.pullrefresh.widget.PullRefreshLayout: a pull-down-to-refresh frame
// around a list. Pulling down while the list is at its top (and releasing past a threshold), or
// doPullDownRefresh, shows a spinner and calls onRefresh; a sideways swipe is reported once per
// gesture to the OnHorizonalTouchEventListener.
package com.google.pullrefresh.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnHorizonalTouchEventListener {
        void onHorizonalTouchEvent();
    }

    private final int touchSlop;
    private final float pullDistance;
    private final ProgressBar spinner;
    private OnRefreshListener refreshListener;
    private OnHorizonalTouchEventListener horizonalListener;
    private AbsListView target;
    private float downX;
    private float downY;
    private boolean horizonalSent;
    private boolean refreshing;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnHorizonalTouchEventListener(OnHorizonalTouchEventListener listener) {
        horizonalListener = listener;
    }

    public void setTargetAbsListView(AbsListView target) {
        this.target = target;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /** Refreshes as if pulled, after delayMillis (attached to a window or not). */
    public void doPullDownRefresh(int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, delayMillis);
    }

    private void startRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private boolean contentCanScrollUp() {
        View content = target != null ? target : getChildAt(0);
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizonalSent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (!horizonalSent && horizonalListener != null) {
                        horizonalSent = true;
                        horizonalListener.onHorizonalTouchEvent();
                    }
                } else if (dy > touchSlop && dy > Math.abs(dx) && !refreshing && !contentCanScrollUp()) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getChildAt(0).setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy / 2 > pullDistance) {
                    startRefresh();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
