package com.solveren.common.utils;

/**
 * Callback pair for a countdown: onTick reports the remaining milliseconds, onFinish fires once it
 * reaches the end.
 */
public interface DownTimerListener {
	/**
	 * 间隔回调
	 * 
	 * @param millisUntilFinished
	 *            剩余多少毫秒
	 */
	void onTick(long millisUntilFinished);

	/**
	 * 倒计时完成的回调
	 */
	void onFinish();
}
