/*
 * A ViewGroup that rebuilds all its children from a BaseAdapter whenever the adapter, its data or
 * the click listener changes, then measures and places them in rows that wrap like text. onMeasure
 * and onLayout apply the same wrap rule. A child stays on the current row if it fits within the
 * width left after padding, counting dividerWidth between neighbours; otherwise it starts a new
 * row dividerHeight below. Every rebuild creates new views, since getView is always called with no
 * view to reuse.
 */
package com.solveren.weilian.plugins.im.widgets.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 流式排列的列表：子项由适配器生成，从左到右排列，一行放不下时换行。
 * dividerWidth为同一行子项的间距，dividerHeight为行间距。
 */
public class CustomListView extends ViewGroup {

    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private int dividerHeight = 0;
    private int dividerWidth = 0;

    /**
     * Both a change and an invalidation rebuild every child, so any data change costs a full
     * rebuild.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindLayout();
        }

        @Override
        public void onInvalidated() {
            bindLayout();
        }
    };

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters from the old adapter so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        bindLayout();
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        requestLayout();
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        bindLayout();
    }

    /**
     * 按适配器数据重新生成子项
     */
    private void bindLayout() {
        // Old children are dropped first, so with a null adapter the view ends up empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, this);
            // 没有设置监听时保留子项自己的点击处理
            if (onItemClickListener != null) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The listener receives null as its first argument, the child view,
                            // the position and the adapter's id for that position.
                            onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                        }
                    }
                });
            }
            addView(child);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width gives no wrap limit, so all children fit on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Width the row would have with this child added; the first child of a row has no
            // divider before it.
            int needed = lineWidth == 0 ? cw : lineWidth + dividerWidth + cw;
            // Example: limit 200, dividerWidth 10, children 90 wide: the second makes the row 190,
            // the third would need 290 and so starts a new row. A child wider than the limit still
            // sits alone on its row, because wrapping needs a non-empty row.
            if (lineWidth > 0 && needed > maxWidth) {
                // 换行
                totalHeight += (firstLine ? 0 : dividerHeight) + lineHeight;
                firstLine = false;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // Adds the last row, which the loop never closes; with no visible children the content
        // height stays 0.
        if (lineWidth > 0) {
            totalHeight += (firstLine ? 0 : dividerHeight) + lineHeight;
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // EXACTLY uses the given width; otherwise the widest row plus padding is used, capped by
        // the size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in local coordinates; because left already includes dividerWidth after the
        // previous child, the test below is the onMeasure test written in positions.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Wraps only when the row already has a child, so an oversize child sits alone at the
            // left padding.
            if (left > getPaddingLeft() && left + cw > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + dividerHeight;
                lineHeight = 0;
            }
            child.layout(left, top, left + cw, top + ch);
            // Advances past the child and the gap; lineHeight tracks the tallest child so the next
            // row starts below it plus dividerHeight.
            left += cw + dividerWidth;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
