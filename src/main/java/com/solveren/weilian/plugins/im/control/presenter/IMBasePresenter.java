/*
 * Registers each presenter with the default EventBus on construction; destory unregisters it, then
 * runs the base cleanup.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import de.greenrobot.event.EventBus;

/**
 *
 * IM业务逻辑控制器基类 Description:
 * 创建时注册到EventBus，接收子类的onEventAsync/onEventMainThread事件，destory时注销。
 *
 */
public class IMBasePresenter extends BasePresenter {

	public IMBasePresenter() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void destory() {
		// The check keeps a repeat destory call from unregistering twice.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.destory();
	}
}
