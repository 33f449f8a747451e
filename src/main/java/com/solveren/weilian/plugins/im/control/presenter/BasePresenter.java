/*
 * Base for presenters that hold a Context and a Handler. InnerHandler runs on the main looper and
 * passes each message to its presenter's handleMessageFunc, which subclasses override, while
 * holding the presenter only weakly. destory drops pending messages and both references.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *
 * 业务逻辑控制器基类 Description:
 * 持有界面上下文和主线程Handler，后台线程通过updateMessageHander把消息转到主线程，
 * 在handleMessageFunc中更新界面。
 *
 */
public class BasePresenter {

	protected Context mcontext;

	protected Handler updateMessageHander;

	/**
	 * 主线程处理消息，子类按msg.what更新界面
	 *
	 * @param helper 发出消息的控制器
	 * @param msg
	 */
	protected void handleMessageFunc(BasePresenter helper, Message msg) {
	}

	/**
	 * 界面销毁时调用，丢弃未处理的消息并释放上下文
	 */
	public void destory() {
		if (updateMessageHander != null) {
			// A null token removes every pending callback and message on this handler.
			updateMessageHander.removeCallbacksAndMessages(null);
			updateMessageHander = null;
		}
		mcontext = null;
	}

	/**
	 * 只弱引用控制器，避免延迟消息持有界面
	 */
	public static class InnerHandler extends Handler {

		private final WeakReference<BasePresenter> mPresenter;

		public InnerHandler(BasePresenter presenter) {
			super(Looper.getMainLooper());
			mPresenter = new WeakReference<BasePresenter>(presenter);
		}

		@Override
		public void handleMessage(Message msg) {
			BasePresenter presenter = mPresenter.get();
			// A presenter that has been garbage collected gets nothing, and the message is
			// dropped.
			if (presenter != null) {
				presenter.handleMessageFunc(presenter, msg);
			}
		}
	}
}
