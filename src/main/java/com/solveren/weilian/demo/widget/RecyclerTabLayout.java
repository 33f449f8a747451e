/*
 * RecyclerView that shows a short strip of page titles for a ViewPager, centred on the current
 * page where the ends allow, highlighting that page and switching pages on tap. setUpWithViewPager
 * attaches a page listener, and each selected page recomputes a window of at most five pages,
 * swaps in a fresh GridLayoutManager with one column per tab, and rebinds. Binding reads titles
 * from the pager's adapter and remembers the highlighted TextView in a static weak reference that
 * resetPreTextViewStatus can later un-highlight.
 */
package com.solveren.weilian.demo.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.im.widgets.NoScrollerViewPager;

import java.lang.ref.WeakReference;

/**
 * 循环页面的标签栏：以当前页为中心显示一排页面标题（循环adapter的页数很大，只显示当前页附近的几个），
 * 当前页标题高亮，点击标题切换到该页，翻页时标签随之移动。
 */
public class RecyclerTabLayout extends RecyclerView {

    //同时显示的标签数
    private static final int VISIBLE_TAB_COUNT = 5;

    //当前高亮的标签文字，供resetPreTextViewStatus恢复
    private static WeakReference<TextView> sPreTextView;

    private ViewPager mViewPager;
    private TabAdapter mTabAdapter;
    //标签栏第一个标签对应的页面位置
    private int mFirstPosition;
    /**
     * The smaller of five and the page count; used as item count and grid column count.
     */
    private int mTabCount;

    public RecyclerTabLayout(Context context) {
        super(context);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绑定ViewPager（须已设置adapter），标题取自adapter的getPageTitle
     */
    public void setUpWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTabsAround(position);
            }
        };
        // support-v4 r7的ViewPager只有一个页面监听，NoScrollerViewPager可以添加多个
        if (viewPager instanceof NoScrollerViewPager) {
            ((NoScrollerViewPager) viewPager).addOnPageChangeListener(listener);
        } else {
            // On a plain ViewPager this replaces any listener already set.
            viewPager.setOnPageChangeListener(listener);
        }
        // Must exist before showTabsAround, which notifies it.
        mTabAdapter = new TabAdapter();
        showTabsAround(viewPager.getCurrentItem());
        // The adapter is attached after showTabsAround has installed a layout manager and computed
        // the window.
        setAdapter(mTabAdapter);
    }

    /**
     * 恢复上一个高亮标签的文字状态（它不是position页时）
     */
    public static void resetPreTextViewStatus(int position) {
        // A cleared or never-set reference does nothing.
        TextView preTextView = sPreTextView == null ? null : sPreTextView.get();
        // The tag holds the page index boxed as Integer, so equals compares page numbers: position
        // 3 leaves a title tagged 3 alone and resets one tagged 2.
        if (preTextView != null && !Integer.valueOf(position).equals(preTextView.getTag())) {
            preTextView.setSelected(false);
            preTextView.setTextColor(preTextView.getResources().getColor(R.color.demo_tab_text_normal));
        }
    }

    /**
     * Window start is clamped to 0 and total - mTabCount. With 20 pages: position 0 gives tabs 0
     * to 4, position 10 gives 8 to 12, and position 19 gives 15 to 19. With 0 pages the count is 0
     * and the start 0.
     */
    private void showTabsAround(int position) {
        PagerAdapter adapter = mViewPager.getAdapter();
        int total = adapter == null ? 0 : adapter.getCount();
        mTabCount = Math.min(VISIBLE_TAB_COUNT, total);
        mFirstPosition = Math.max(0, Math.min(position - mTabCount / 2, total - mTabCount));
        // A new manager each time so the column count follows mTabCount; GridLayoutManager rejects
        // a span count below 1, hence the floor when there are no pages.
        setLayoutManager(new GridLayoutManager(getContext(), Math.max(mTabCount, 1)));
        mTabAdapter.notifyDataSetChanged();
    }

    private class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.demo_recycler_tab_item, parent, false);
            return new TabViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            // Adapter position maps to a page through the window start, e.g. start 8 and position
            // 2 give page 10.
            final int page = mFirstPosition + position;
            boolean selected = page == mViewPager.getCurrentItem();
            holder.title.setText(mViewPager.getAdapter().getPageTitle(page));
            // This tag is what resetPreTextViewStatus compares against.
            holder.title.setTag(page);
            holder.title.setSelected(selected);
            holder.title.setTextColor(getResources().getColor(selected ? R.color.demo_tab_text_selected : R.color.demo_tab_text_normal));
            if (selected) {
                // Only the selected title is remembered.
                sPreTextView = new WeakReference<TextView>(holder.title);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // page is final and captured, so each tab opens its own page; selecting a
                    // different page fires the listener, which re-centres the strip.
                    mViewPager.setCurrentItem(page);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTabCount;
        }
    }

    private static class TabViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        TabViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.recycler_tab_text);
        }
    }

}
