/*
 * Camera rotation choices for selectCamera. getValue is an index, not an angle: 0 is auto, and 1
 * to 4 stand for 0, 90, 180 and 270 degrees.
 */
package com.synelix.sdk;

/**
 * 摄像头旋转角度
 */
public enum Rotate {
	Rotate_Auto(0), Rotate_0(1), Rotate_90(2), Rotate_180(3), Rotate_270(4);

	private final int value;

	Rotate(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
