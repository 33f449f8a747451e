/*
 * Mirrors the Activity onKeyUp signature so that key-up events can be passed on to a listener.
 */
package com.solveren.weilian.demo.fragment.listener;

import android.view.KeyEvent;

/**
 * 主界面回调事件变化的响应接口
 * 
 */
public interface OnMainActivityEventChangeListener {

	public boolean onKeyUp(int keyCode, KeyEvent event);

}
