/*
 * Supplies a ViewPager with fragments from a caller's list and page titles from a parallel list
 * matched by index.
 */
package com.solveren.weilian.plugins.map.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，标题与Fragment按下标一一对应
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter
{
    private List<String> mTitles;

    private List<Fragment> mFragments;

    public FragmentViewPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments)
    {
        super(fm);
        // Both lists are kept by reference, so later changes by the caller show through here.
        this.mTitles = titles;
        this.mFragments = fragments;
    }

    /**
     * 返回列表中保存的实例，调用者可以直接转换类型并操作它
     */
    @Override
    public Fragment getItem(int position)
    {
        return mFragments.get(position);
    }

    @Override
    public int getCount()
    {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // The titles list needs at least as many entries as the fragment list, since getCount uses
        // only the fragments.
        return mTitles.get(position);
    }
}
