package com.solveren.util.http.callback;

/**
 * 上传/下载进度的接收者
 */
public interface RequestCallBackHandler {

	/**
	 * @param forceUpdateUI
	 *            为 true 时必须通知界面（如最后一次）
	 * @return false 表示停止传输
	 */
	boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
