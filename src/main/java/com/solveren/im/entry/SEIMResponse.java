/*
 * Generic result of an IM call: a code from the three constants, a message, per-invitee outcomes
 * and an untyped payload.
 */
package com.solveren.im.entry;

import java.util.Map;

public class SEIMResponse {
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;
	public static final int RESULT_ALREADY_EXIST = 2;

	public int resultCode;
	public String message;
	public Map<String, Boolean> inviteResult;
	// 用于保存一些需要通知的对象
	public Object object;

}
