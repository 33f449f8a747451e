package com.solveren.weilian.demo.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * ViewPager + Fragment 的标签适配器
 * 构造时即绑定到ViewPager, 之后逐个addTab
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

	private final ViewPager mViewPager;
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	static final class TabInfo {
		final String title;
		final String tag;
		final Class<?> clss;
		final Bundle args;

		TabInfo(String _title, String _tag, Class<?> _clss, Bundle _args) {
			title = _title;
			tag = _tag;
			clss = _clss;
			args = _args;
		}
	}

	public ViewPageFragmentAdapter(FragmentManager fm, ViewPager pager) {
		super(fm);
		mViewPager = pager;
		// The adapter attaches itself to the pager here, so tabs added later appear through
		// notifyDataSetChanged in addTab.
		mViewPager.setAdapter(this);
	}

	/**
	 * 添加一个标签页
	 */
	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		mTabs.add(new TabInfo(title, tag, clss, args));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		// A new Fragment is created from the class name, and args becomes its arguments.
		return Fragment.instantiate(mViewPager.getContext(), info.clss.getName(), info.args);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}
}
