/*
 * Immutable counters fixed at construction. Only duration is exposed through a getter.
 */
package com.synelix.sdk.core.model;

/**
 * 通话流量统计：时长（秒）、发送和接收字节数
 */
public class NetworkStatistic {

	private final long duration;
	private final long txBytes;
	private final long rxBytes;

	public NetworkStatistic(long duration, long txBytes, long rxBytes) {
		this.duration = duration;
		this.txBytes = txBytes;
		this.rxBytes = rxBytes;
	}

	public long getDuration() {
		return duration;
	}
}
