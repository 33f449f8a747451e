// Stand-in for the VoIP native library's camera description (com.CCP.phone, native SDK, not on Maven).
package com.CCP.phone;

public class CameraInfo {
	public int index;
	public String name;
	public CameraCapbility[] caps;

	public CameraInfo(int index, String name, CameraCapbility[] caps) {
		this.index = index;
		this.name = name;
		this.caps = caps;
	}
}
