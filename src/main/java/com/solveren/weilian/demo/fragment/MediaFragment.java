package com.solveren.weilian.demo.fragment;

/**
 * 首页Tab 媒体
 *
 */
public class MediaFragment extends BaseTabFragment {

}
