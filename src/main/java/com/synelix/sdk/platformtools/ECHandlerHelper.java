/*
 * Lazily builds one main-looper Handler shared by all callers, and uses it to post, delay or
 * cancel Runnables on the UI thread.
 */
package com.synelix.sdk.platformtools;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务投递到主线程
 */
public class ECHandlerHelper {

	private static Handler sHandler;

	private static synchronized Handler handler() {
		// The handler is rebuilt whenever the cached one is not bound to the current main looper.
		// The method is synchronized so two threads cannot each create their own handler.
		if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	public static void postRunnOnUI(Runnable runnable) {
		handler().post(runnable);
	}

	public static void postDelayedRunnOnUI(Runnable runnable, long delayMillis) {
		handler().postDelayed(runnable, delayMillis);
	}

	/**
	 * Cancels only the pending posts of this exact Runnable instance that were queued on the
	 * current handler.
	 */
	public static void removeCallbacksRunnOnUI(Runnable runnable) {
		handler().removeCallbacks(runnable);
	}
}
