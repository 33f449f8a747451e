/*
 * Fragment base that inflates one layout, keeps its root view, and lets subclasses look up child
 * views in it once inflateAndsetupView has run.
 */
package com.solveren.weilian.basic.ui.activity.voip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solveren.weilian.basic.ui.NetworkBaseFragment;

/**
 * 通话/通讯录页面的基类：加载布局并保存根View，供子类查找控件
 */
public class ContactBaseFragment extends NetworkBaseFragment {

	private View mContentView;

	/**
	 * 加载布局
	 */
	protected View inflateAndsetupView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutId) {
		// attachToRoot is false, so the view comes back unattached and the fragment adds it
		// itself.
		mContentView = inflater.inflate(layoutId, container, false);
		return mContentView;
	}

	protected View findViewById(int id) {
		// Lookups made before any layout is inflated return null.
		if (mContentView == null) {
			return null;
		}
		return mContentView.findViewById(id);
	}
}
