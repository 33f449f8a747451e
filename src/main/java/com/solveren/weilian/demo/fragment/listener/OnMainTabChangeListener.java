/*
 * Single no-argument callback for when a main tab becomes checked.
 */
package com.solveren.weilian.demo.fragment.listener;

public interface OnMainTabChangeListener {

	public void onTabChecked();
}
