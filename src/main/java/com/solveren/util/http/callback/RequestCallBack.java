/*
 * Callback for HttpUtils. onLoading may run many times, with total -1 when the length is unknown,
 * before onSuccess or onFailure. Subclasses must implement those two and may override onLoading,
 * which does nothing by default.
 */
package com.solveren.util.http.callback;

import com.solveren.util.http.HttpException;
import com.solveren.util.http.ResponseInfo;

/**
 * 请求回调，全部在主线程调用
 */
public abstract class RequestCallBack<T> {

	/**
	 * @param isUploading
	 *            true 为上传进度，false 为下载进度
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
