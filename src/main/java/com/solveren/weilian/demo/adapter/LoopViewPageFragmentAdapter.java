/*
 * Gives a ViewPager a page count far larger than the tab list, so paging appears endless. Each
 * page index maps back onto a tab by taking the remainder of division by the tab count. Fragments
 * are instantiated from each tab's class and arguments.
 */
package com.solveren.weilian.demo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.solveren.weilian.demo.bean.TabBean;

import java.util.ArrayList;

/**
 * 可以无限循环的adapter
 */
public class LoopViewPageFragmentAdapter extends FragmentStatePagerAdapter {
	private static final int NUMBER_OF_LOOPS = 100000;
	private ArrayList<TabBean> mTabs = new ArrayList<TabBean>();
	private Context mContext;
	public LoopViewPageFragmentAdapter(Context _context ,FragmentManager fm,ArrayList<TabBean> _tabs) {
		super(fm);
		mContext = _context;
		mTabs = _tabs;
	}

	@Override
	public int getCount() {
		return mTabs.size()*NUMBER_OF_LOOPS;// 乘以一个大倍数，作为一个“很多的”页面数
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate its fragments whenever
		// notifyDataSetChanged is called.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		final TabBean info = mTabs.get(position % mTabs.size());
		return Fragment.instantiate(mContext, info.klass.getName(),
				info.args);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.size() == 0 ? null : mTabs.get(position % mTabs.size()).tabName;
	}

	public int getCenterPosition(int position) {
		// Lands on the requested tab because half the count is tabs times 50000, a multiple of the
		// tab count; with 3 tabs and position 1 this gives 150001, and 150001 % 3 = 1.
		return mTabs.size()* NUMBER_OF_LOOPS /2+position;
	}

}
