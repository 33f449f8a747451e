/*
 * Callback that receives an add-friend request's outcome as a status, either STATUS_SUCCESS or
 * STATUS_FAIL, plus extra string pairs.
 */
package com.solveren.weilian.plugins.im.control.impl;

import java.util.HashMap;

public interface IAddFriendCallBack {
	public static final int STATUS_SUCCESS=0;
	public static final int STATUS_FAIL=1;
	void onResponse(int status, HashMap<String, String> extras);
}
