/*
 * Adds nothing to the map package's fragment pager adapter; fragments and titles are matched by
 * index as there, so the same list-length rule applies.
 */
package com.solveren.weilian.plugins.video.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solveren.weilian.plugins.map.adapter.FragmentViewPagerAdapter;

import java.util.List;

/**
 * 视频详情页的ViewPager适配器，与地图的同形
 */
public class VideoFragmentViewPagerAdapter extends FragmentViewPagerAdapter {

    public VideoFragmentViewPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, titles, fragments);
    }
}
