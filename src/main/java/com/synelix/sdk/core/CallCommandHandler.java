/*
 * Single-method contract for handing a Runnable to a queue that runs it.
 */
package com.synelix.sdk.core;

/**
 * 通话命令执行队列
 */
public interface CallCommandHandler {
	void postCommand(Runnable runnable);
}
