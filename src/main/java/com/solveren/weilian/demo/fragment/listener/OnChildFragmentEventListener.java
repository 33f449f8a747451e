/*
 * Lets a child fragment reach its host to hide the tab bar, toggle tab scrolling, read the current
 * item and cancel touch dispatch.
 */
package com.solveren.weilian.demo.fragment.listener;

/**
 * Fragment调用主界面接口
 * 
 */
public interface OnChildFragmentEventListener {

	public void hideTabBar(boolean isTab, String from);

	public void setTabScrollble(boolean isScrollble);

	public int getCurrentItem();

	/**
	 * 取消父容器分发的事件
	 */
	public void onCancelDispatchTouchEvent();
}
