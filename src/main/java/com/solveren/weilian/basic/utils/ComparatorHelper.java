package com.solveren.weilian.basic.utils;

import android.text.TextUtils;

import com.solveren.common.widgets.sort.PingYinUtil;
import com.solveren.weilian.basic.ui.activity.voip.bean.PhoneBean;

import java.util.Comparator;

/**
 * Raw Comparator that casts both arguments to PhoneBean, so any other element type throws
 * ClassCastException during sorting.
 */
public class ComparatorHelper implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        int temp = 0;

        PhoneBean bean1 = (PhoneBean) object1;
        PhoneBean bean2 = (PhoneBean) object2;
        // Beans with an empty display name compare as equal to each other and sort after
        // beans with a display name.
        boolean empty1 = TextUtils.isEmpty(bean1.getDisplayName());
        boolean empty2 = TextUtils.isEmpty(bean2.getDisplayName());
        if (empty1 != empty2) {
            temp = empty1 ? 1 : -1;
        } else if (!empty1) {
            String s1 = PingYinUtil.getPingYin(bean1.getDisplayName());
            String s2 = PingYinUtil.getPingYin(bean2.getDisplayName());
            temp = s1.compareTo(s2);
        }
        return temp;
    }


}
