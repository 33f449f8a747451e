// Stand-in for the VoIP native library's video frame snapshot (com.CCP.phone, native SDK, not on Maven).
package com.CCP.phone;

public class VideoSnapshot {
	public byte[] data;
	public int width;
	public int height;

	public VideoSnapshot(byte[] data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}
}
