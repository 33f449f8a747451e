/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge. Once scrolling
 * can go no further, each further move shifts the child's layout by half the distance from where
 * the stretch began. Lifting the finger lays the child back at the rectangle recorded in onLayout,
 * and a translate animation eases it there. dispatchTouchEvent first runs checkHorizonal, which
 * classifies the gesture from its first movement past the touch slop. A horizontal gesture starts
 * no stretch and notifies the listener once per gesture.
 */
package com.solveren.weilian.plugins.im.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 可回弹的ScrollView：滚到顶部或底部后继续拖动，内容随手指移动一半距离，松手后弹回原位。
 * 一次手势中首次判定为横向滑动时回调OnHorizonalTouchEventListener（只回调一次）。
 */
public class StretchScrollView extends ScrollView {

    /**
     * Share of finger travel applied to the child: a 40 px drag past the edge moves the content 20
     * px.
     */
    private static final float MOVE_FACTOR = 0.5f;
    private static final int ANIM_TIME = 300;

    private View contentView;
    /**
     * Child bounds at rest, refreshed on every layout and used both as the base for offsets and as
     * the target when springing back.
     */
    private final Rect originalRect = new Rect();

    private float startY;
    private float lastY;
    private boolean isMoved = false;
    /** 拉伸方向：true 顶部下拉，false 底部上推 */
    private boolean pullDown = true;

    private float mInitialMotionX;
    private float mInitialMotionY;
    private int mTouchSlop;
    /** -1 未判定, 0 竖向, 1 横向 */
    private int whichScrollFirst = -1;
    /**
     * Set once the listener has been told about the current gesture, so it fires at most once
     * between ACTION_DOWN events.
     */
    private boolean hasDispatched = false;

    private OnHorizonalTouchEventListener onHorizonalTouchEventListener;

    public StretchScrollView(Context context) {
        super(context);
        init(context);
    }

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Disables the platform over-scroll effect; edge feedback comes from the stretch instead.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Covers a child added in code after inflation, when onFinishInflate found none.
        if (contentView == null && getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        if (contentView != null) {
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the null check so the gesture direction is tracked even without a content
        // child.
        checkHorizonal(ev);
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                    // 回弹到原位置
                    TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
                    anim.setDuration(ANIM_TIME);
                    contentView.startAnimation(anim);
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    isMoved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // When the gesture is classified horizontal, no stretch starts and the event goes
                // to the ScrollView as usual.
                if (whichScrollFirst == 1) {
                    break;
                }
                float y = ev.getY();
                if (!isMoved) {
                    // 已滚到顶部还往下拉，或已滚到底部还往上推，从这里开始拉伸
                    float dy = y - lastY;
                    // A stretch begins only on a move that goes outward at an edge; startY is set
                    // to the previous y so this move's own distance already counts.
                    if ((dy > 0 && isAtTop()) || (dy < 0 && isAtBottom())) {
                        isMoved = true;
                        pullDown = dy > 0;
                        startY = lastY;
                    }
                }
                lastY = y;
                if (isMoved) {
                    float deltaY = y - startY;
                    // If the finger comes back past where the stretch began, for example pulling
                    // down and then moving up 5 px beyond startY, the child is restored and later
                    // moves scroll normally.
                    if ((pullDown && deltaY <= 0) || (!pullDown && deltaY >= 0)) {
                        // 拉回到原位，交还给ScrollView滚动
                        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                        isMoved = false;
                        break;
                    }
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                    // Consuming the event here keeps the ScrollView from scrolling while the
                    // content is displaced.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    private boolean isAtBottom() {
        // True when the visible bottom (view height plus scroll offset) reaches the child's
        // height; a child shorter than the view counts as both at top and at bottom.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    /**
     * 判定本次手势先发生的是横向还是竖向移动
     */
    private void checkHorizonal(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                whichScrollFirst = -1;
                hasDispatched = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (whichScrollFirst == -1) {
                    float xDiff = Math.abs(ev.getX() - mInitialMotionX);
                    float yDiff = Math.abs(ev.getY() - mInitialMotionY);
                    // Horizontal wins only if horizontal travel exceeds the slop and also beats
                    // vertical travel; otherwise vertical travel past the slop marks the gesture
                    // vertical, and with neither it stays undecided.
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        whichScrollFirst = 1;
                    } else if (yDiff > mTouchSlop) {
                        whichScrollFirst = 0;
                    }
                }
                if (whichScrollFirst == 1 && !hasDispatched && onHorizonalTouchEventListener != null) {
                    hasDispatched = true;
                    onHorizonalTouchEventListener.onHorizonalTouchEvent();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passing null stops notifications.
     */
    public void setOnHorizonalTouchEventListener(OnHorizonalTouchEventListener onHorizonalTouchEventListener) {
        this.onHorizonalTouchEventListener = onHorizonalTouchEventListener;
    }

    /**
     * 首次横向移动事件
     */
    public interface OnHorizonalTouchEventListener {
        public void onHorizonalTouchEvent();
    }
}
