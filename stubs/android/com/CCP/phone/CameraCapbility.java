// Stand-in for the VoIP native library's camera capability record (com.CCP.phone, native SDK, not on Maven).
package com.CCP.phone;

public class CameraCapbility {
	public int index;
	public int width;
	public int height;
	public int maxfps;

	public CameraCapbility(int index, int width, int height, int maxfps) {
		this.index = index;
		this.width = width;
		this.height = height;
		this.maxfps = maxfps;
	}
}
