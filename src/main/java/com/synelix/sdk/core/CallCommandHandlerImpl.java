/*
 * Runs commands one at a time, in posting order, on a single background thread. A command that
 * throws does not stop later commands from running.
 */
package com.synelix.sdk.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在单独的工作线程上依次执行命令
 */
public class CallCommandHandlerImpl implements CallCommandHandler {

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public void postCommand(Runnable runnable) {
		executor.execute(runnable);
	}
}
