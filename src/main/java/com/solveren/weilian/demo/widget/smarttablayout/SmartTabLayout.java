/*
 * Tab bar for a ViewPager, with one tab per adapter page titled by getPageTitle. The tabs sit in
 * an inner SmartTabStrip that draws a full-width underline and an indicator under the current tab.
 * setViewPager rebuilds the tabs and hooks an InternalViewPagerListener into the pager. That
 * listener moves the indicator and scrolls the bar while pages slide, recolours titles on
 * selection, and forwards every event to the listener given to setOnPageChangeListener.
 * setCustomTabView must be called before setViewPager, because the layout ids are read only while
 * tabs are built; setBadge then looks up the badge inside a custom tab.
 */
package com.solveren.weilian.demo.widget.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.im.widgets.NoScrollerViewPager;

import java.util.ArrayList;

/**
 * ViewPager的标签栏：每页一个标签（标题取自adapter的getPageTitle），选中标签文字高亮、下方指示条随翻页滑动，
 * 标签多于一屏时可横向滚动并保持选中标签居中；点击标签切换页面。
 * 可用setCustomTabView指定标签布局（含标题和角标），角标默认隐藏，用setBadge显示数字。
 */
public class SmartTabLayout extends HorizontalScrollView {

    private static final int TAB_PADDING_DP = 16;
    private static final int TAB_TEXT_SIZE_SP = 14;
    private static final int INDICATOR_HEIGHT_DP = 2;
    private static final int UNDERLINE_HEIGHT_DP = 1;

    private final SmartTabStrip mTabStrip;
    /**
     * Holds one title per tab, at the same index as the tab view in mTabStrip. For a default tab
     * the title and the tab are the same view.
     */
    private final ArrayList<TextView> mTitleViews = new ArrayList<TextView>();

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    //自定义标签布局及其中标题、角标的id，0为默认标签
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTabViewBadgeViewId;

    /**
     * Read once in the constructor; updateSelectedTab applies them whenever the selection changes.
     */
    private int mTextColorNormal;
    private int mTextColorSelected;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // 标签总宽不足一屏时撑满宽度
        setFillViewport(true);
        mTextColorNormal = getResources().getColor(R.color.demo_tab_text_normal);
        mTextColorSelected = getResources().getColor(R.color.demo_tab_text_selected);
        mTabStrip = new SmartTabStrip(context);
        // The strip is the scroll view's only child, so scrollTo moves all tabs together.
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 使用自定义标签布局，须在setViewPager之前调用
     *
     * @param layoutResId 标签布局
     * @param textViewId  其中显示标题的TextView
     * @param badgeViewId 其中的角标，默认隐藏
     */
    public void setCustomTabView(int layoutResId, int textViewId, int badgeViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewBadgeViewId = badgeViewId;
    }

    /**
     * 接收ViewPager的翻页事件（经由本标签栏转发）
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * 绑定ViewPager（须已设置adapter）并按其页面生成标签
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs and titles are cleared first, so calling this again gives a fresh set instead
        // of appending.
        mTabStrip.removeAllViews();
        mTitleViews.clear();
        mViewPager = viewPager;
        // With a null pager or no adapter the bar stays empty, though mViewPager still holds the
        // pager.
        if (viewPager != null && viewPager.getAdapter() != null) {
            InternalViewPagerListener listener = new InternalViewPagerListener();
            // support-v4 r7的ViewPager只有一个页面监听，NoScrollerViewPager可以添加多个
            if (viewPager instanceof NoScrollerViewPager) {
                ((NoScrollerViewPager) viewPager).addOnPageChangeListener(listener);
            } else {
                viewPager.setOnPageChangeListener(listener);
            }
            populateTabStrip();
        }
    }

    /**
     * position处的标签View，没有时为null
     */
    public View getTabAt(int position) {
        // Strip children are the tab views in page order, so a position outside 0..count-1 gives
        // null.
        return mTabStrip.getChildAt(position);
    }

    /**
     * 设置自定义标签的角标：count大于0时显示（超过99显示99+），否则隐藏
     */
    public void setBadge(int position, int count) {
        View tab = getTabAt(position);
        // Returns with no change when no custom layout was set (badge id 0) or the position has no
        // tab.
        if (tab == null || mTabViewBadgeViewId == 0) {
            return;
        }
        View badge = tab.findViewById(mTabViewBadgeViewId);
        if (badge == null) {
            return;
        }
        // For example, count 5 shows "5", count 150 shows "99+", and 0 or a negative count hides
        // the badge. A badge that is not a TextView is only shown or hidden.
        if (count > 0) {
            if (badge instanceof TextView) {
                ((TextView) badge).setText(count > 99 ? "99+" : String.valueOf(count));
            }
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            // A custom layout must contain a TextView with mTabViewTextViewId; the cast here, and
            // setText below, need it. The badge starts hidden until setBadge is called.
            if (mTabViewLayoutId != 0) {
                tabView = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
                titleView = (TextView) tabView.findViewById(mTabViewTextViewId);
                View badge = tabView.findViewById(mTabViewBadgeViewId);
                if (badge != null) {
                    badge.setVisibility(View.GONE);
                }
            } else {
                titleView = createDefaultTabView();
                tabView = titleView;
            }
            titleView.setText(adapter.getPageTitle(i));
            // A final copy is captured, so each click listener keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Wrap-content width with weight 1 gives each tab its natural width plus an equal
            // share of any spare width, so a few tabs fill the screen. When the tabs are wider
            // than the screen there is no spare width, and the bar scrolls instead.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            mTabStrip.addView(tabView, lp);
            mTitleViews.add(titleView);
        }
        // The pager sends no event for the page already showing, so the indicator and colours are
        // set here by hand.
        int current = mViewPager.getCurrentItem();
        mTabStrip.onViewPagerPageChanged(current, 0f);
        updateSelectedTab(current);
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textView.setSingleLine(true);
        // With density 2, 16 dp gives 32 px of padding on each side.
        int padding = dp(TAB_PADDING_DP);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    /**
     * Marks exactly one tab selected, for selector drawables in custom layouts, and recolours
     * every title. A position outside the list leaves no tab selected.
     */
    private void updateSelectedTab(int position) {
        for (int i = 0; i < mTitleViews.size(); i++) {
            boolean selected = i == position;
            mTabStrip.getChildAt(i).setSelected(selected);
            mTitleViews.get(i).setTextColor(selected ? mTextColorSelected : mTextColorNormal);
        }
    }

    /**
     * 滚动标签栏，使正在滑向的标签居中
     */
    private void scrollToTab(int position, float positionOffset) {
        View selectedTab = mTabStrip.getChildAt(position);
        if (selectedTab == null) {
            return;
        }
        // Centres the point the indicator has reached. Example: tab left 300, width 100, offset
        // 0.5 and bar width 400 give 300 + 50 - 150 = 200. HorizontalScrollView clamps the value,
        // so a negative x for the first tabs leaves the bar at its start.
        int x = selectedTab.getLeft() + (int) (positionOffset * selectedTab.getWidth())
                - (getWidth() - selectedTab.getWidth()) / 2;
        scrollTo(x, 0);
    }

    private int dp(int value) {
        // Adding 0.5 before truncation rounds to nearest: 1 dp at density 1.5 is 1.5 + 0.5 = 2.0,
        // so 2 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        /**
         * Last scroll state reported by the pager; onPageSelected uses it to tell a jump from a
         * drag.
         */
        private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scroll callbacks for positions outside the tabs leave the strip and scroll position
            // untouched, but the event is still forwarded.
            if (position >= 0 && position < mTabStrip.getChildCount()) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // 没有滑动过程（如setCurrentItem不带动画）时直接移到目标标签
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0f);
            }
            // Runs in both cases; during a drag the indicator is already moved by onPageScrolled.
            updateSelectedTab(position);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored before forwarding, so a following onPageSelected sees the current state.
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * 放置标签的横排布局，画底部分隔线和选中标签下的指示条
     */
    private class SmartTabStrip extends LinearLayout {

        private final Paint mIndicatorPaint = new Paint();
        private final Paint mUnderlinePaint = new Paint();
        /**
         * mSelectedPosition is the page being left and mSelectionOffset the fraction, from 0 up to
         * 1, moved toward the next page.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        SmartTabStrip(Context context) {
            super(context);
            // A LinearLayout with no background skips onDraw unless this is cleared, and then
            // neither line would be drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            mIndicatorPaint.setColor(getResources().getColor(R.color.demo_tab_indicator));
            mUnderlinePaint.setColor(getResources().getColor(R.color.demo_tab_underline));
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            // Redraws so the indicator follows each scroll step.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            // The underline spans the whole strip, and the indicator is drawn after it, on top.
            canvas.drawRect(0, height - dp(UNDERLINE_HEIGHT_DP), getWidth(), height, mUnderlinePaint);
            View selectedTab = getChildAt(mSelectedPosition);
            if (selectedTab == null) {
                return;
            }
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            View nextTab = getChildAt(mSelectedPosition + 1);
            // At offset 0, or on the last tab where there is no next one, the indicator matches
            // the current tab exactly.
            if (mSelectionOffset > 0f && nextTab != null) {
                // 指示条从当前标签向下一个标签按翻页进度移动
                left = (int) (mSelectionOffset * nextTab.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTab.getRight() + (1f - mSelectionOffset) * right);
            }
            canvas.drawRect(left, height - dp(INDICATOR_HEIGHT_DP), right, height, mIndicatorPaint);
        }
    }

}
