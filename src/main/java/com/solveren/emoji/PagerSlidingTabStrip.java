/*
 * Builds one TextView tab per ViewPager page inside a horizontal LinearLayout and draws a sliding
 * underline beneath the current tab. setViewPager must come after the pager has an adapter. It
 * installs PageListener on the pager, which updates currentPosition and currentPositionOffset,
 * scrolls the strip, redraws, and then forwards each event to the listener from
 * setOnPageChangeListener. updateTabStyles reapplies the text size and highlight colour whenever
 * the tabs, the size or the selected page change.
 */
package com.solveren.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的横向标签栏：标题取自 adapter 的 getPageTitle，点击标签切换页面，
 * 下划线指示器随页面滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int INDICATOR_COLOR = 0xFF3399FF;

	private final LinearLayout tabsContainer;
	private final PageListener pageListener = new PageListener();
	private final Paint rectPaint = new Paint();
	private ViewPager pager;
	/**
	 * Page events are forwarded here because PageListener takes the pager's own listener slot.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition;
	/**
	 * From 0 up to below 1: how far the pager has moved from currentPosition toward the next page.
	 */
	private float currentPositionOffset;
	private int tabTextSize;
	private final int indicatorHeight;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport stretches the tab container to at least the strip's width.
		// setWillNotDraw(false) is needed for onDraw to run, because ViewGroups skip drawing by
		// default.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		tabPadding = (int) (12 * density);
		tabTextSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
		rectPaint.setColor(INDICATOR_COLOR);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// This replaces any listener set directly on the pager, so other listeners go through
		// setOnPageChangeListener.
		pager.setOnPageChangeListener(pageListener);
		currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * 标签文字大小（像素）
	 */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	private void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch from the adapter's page count and page titles.
		tabsContainer.removeAllViews();
		int tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			// A per-iteration copy for the click listener to capture.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setTextColor(i == currentPosition ? INDICATOR_COLOR : Color.DKGRAY);
		}
	}

	private void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab plus the offset. A tab at left 300 with width 100, in a 400 px strip
			// with offset 0, gives scrollTo(150). HorizontalScrollView clamps the value at both
			// ends.
			scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (isInEditMode() || currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		View nextTab = tabsContainer.getChildAt(currentPosition + 1);
		// Moves both edges toward the next tab. At offset 0.5, between tabs spanning 0–100 and
		// 100–160, the line spans 50–130.
		if (currentPositionOffset > 0f && nextTab != null) {
			lineLeft += (nextTab.getLeft() - lineLeft) * currentPositionOffset;
			lineRight += (nextTab.getRight() - lineRight) * currentPositionOffset;
		}
		// The underline fills the bottom indicatorHeight pixels, which is 3 dp.
		canvas.drawRect(lineLeft, getHeight() - indicatorHeight, lineRight, getHeight(), rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			// The scroll follows the drag: halfway across a 100 px tab adds 50 px.
			scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			currentPositionOffset = 0f;
			// Only a selection changes the text colours. Scrolling only moves the line.
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
