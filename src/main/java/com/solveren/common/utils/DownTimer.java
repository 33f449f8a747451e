/*
 * Wraps one Android CountDownTimer that ticks once a second and forwards each tick and the finish
 * to a listener that can be replaced. Starting again cancels the countdown that is running.
 */
package com.solveren.common.utils;

import android.os.CountDownTimer;

/**
 * 倒计时，每秒在主线程回调一次 DownTimerListener
 */
public class DownTimer {

	private DownTimerListener listener;
	private CountDownTimer timer;

	public void setListener(DownTimerListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始倒计时，之前未结束的倒计时会被取消
	 * 
	 * @param millisInFuture
	 *            总时长（毫秒）
	 */
	public void startDown(long millisInFuture) {
		// Cancelling first keeps only one live timer, so an earlier countdown never keeps calling
		// the listener.
		stopDown();
		timer = new CountDownTimer(millisInFuture, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The listener field is read on each tick, so a listener set mid-countdown takes
				// effect at once.
				if (listener != null) {
					listener.onTick(millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		}.start();
	}

	private void stopDown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
