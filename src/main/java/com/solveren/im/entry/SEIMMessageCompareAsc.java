package com.solveren.im.entry;

import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.utils.DateUtil;

import java.util.Comparator;
import java.util.Date;

/**
 * Despite the name, this orders by sendtime with newer messages first: an earlier lhs returns 1.
 * A missing time, or a parse failure, sorts after all dated messages; such messages compare
 * equal among themselves.
 */
public class SEIMMessageCompareAsc implements Comparator<SEIMMessage> {
	@Override
	public int compare(SEIMMessage lhs, SEIMMessage rhs) {
		int result = 0;
		Date lhsDate = parseSendtime(lhs.sendtime);
		Date rhsDate = parseSendtime(rhs.sendtime);
		if (lhsDate != null && rhsDate != null) {
			if (lhsDate.before(rhsDate)) {
				result = 1;
			} else if (rhsDate.before(lhsDate)) {
				result = -1;
			}
		} else if (lhsDate != null) {
			result = -1;
		} else if (rhsDate != null) {
			result = 1;
		}
		return result;
	}

	private static Date parseSendtime(String sendtime) {
		if (TextUtils.isEmpty(sendtime)) {
			return null;
		}
		try {
			return DateUtil.str2Date(sendtime);
		} catch (Exception e) {
			Log4j.debug("~~~ SEIMMessageCompareAsc error=" + e.getLocalizedMessage());
			return null;
		}
	}
}
