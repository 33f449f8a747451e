/*
 * Response subtype for a switch-address reply that reads the "control", "connector" and "nwgid"
 * tags. validate is true only when control is non-empty. toXMLBody wraps the three values in a
 * <Switch> element.
 */
package com.synelix.sdk.core.setup;

import android.text.TextUtils;

import com.synelix.sdk.core.Response;

/**
 * 软交换地址：控制（信令）地址、媒体地址和网络组
 */
public class SoftSwitch extends Response {

	public boolean validate() {
		return !TextUtils.isEmpty(getControl());
	}

	public String getControl() {
		return get("control");
	}

	public String getNetworkGroupId() {
		return get("nwgid");
	}

	public String toXMLBody() {
		return "<Switch><control>" + getControl() + "</control><connector>" + get("connector")
				+ "</connector><nwgid>" + getNetworkGroupId() + "</nwgid></Switch>";
	}
}
