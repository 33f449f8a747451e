/*
 * PagerAdapter over a fixed list of ready-made Views, each page being one View that is added to
 * and removed from the pager; optional titles are looked up by position.
 */
package com.solveren.weilian.basic.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以View为页面的ViewPager适配器，可带页面标题（供PagerSlidingTabStrip显示）
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private List<String> titles;

	public ViewPagerAdapter(List<View> views) {
		this.views = views == null ? new ArrayList<View>() : views;
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View itself as the key, so each key matches only its
		// own view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The same View objects are reused each time a page is created, and a View that still has
		// a parent cannot be added to another, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing title list, or one shorter than the page list, gives null for the pages it
		// does not cover.
		if (titles != null && position < titles.size()) {
			return titles.get(position);
		}
		return null;
	}
}
