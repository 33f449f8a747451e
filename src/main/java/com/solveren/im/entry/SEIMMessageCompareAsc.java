package com.solveren.im.entry;

import android.text.TextUtils;

import com.solveren.im.Log4j;
import com.solveren.im.utils.DateUtil;

import java.util.Comparator;
import java.util.Date;

/**
 * Despite the name, this orders by sendtime with newer messages first: an earlier lhs returns 1.
 * Either time missing, or a parse failure, compares as equal, so such messages keep no defined
 * place.
 */
public class SEIMMessageCompareAsc implements Comparator<SEIMMessage> {
	@Override
	public int compare(SEIMMessage lhs, SEIMMessage rhs) {
		int result = 0;
		if (!TextUtils.isEmpty(lhs.sendtime) && !TextUtils.isEmpty(rhs.sendtime)) {
			try {
				Date lhsDate = DateUtil.str2Date(lhs.sendtime);
				Date rhsDate = DateUtil.str2Date(rhs.sendtime);
				if (lhsDate.before(rhsDate)) {
					result = 1;
				} else if (rhsDate.before(lhsDate)) {
					result = -1;
				}
			} catch (Exception e) {
				Log4j.debug("~~~ SEIMMessageCompareAsc error=" + e.getLocalizedMessage());
			}
		}
		return result;
	}
}
