package com.solveren.weilian.basic.utils;

import com.solveren.weilian.basic.ui.activity.voip.bean.PhoneBean;

import java.util.Comparator;

/**
 * 拼音比较，把#排在最后
 *
 */
public class PinyinComparator implements Comparator<PhoneBean> {

    @Override
    public int compare(PhoneBean o1, PhoneBean o2) {
        // Any bean whose first letter is "#" is placed after the other one, so "#" entries sort
        // last; two "#" beans compare as equal.
        if (o1.getFirstLetter().equals("#") && o2.getFirstLetter().equals("#")) {
            return 0;
        } else if (o2.getFirstLetter().equals("#")) {
            return -1;
        } else if (o1.getFirstLetter().equals("#")) {
            return 1;
        } else {
            // Plain string order of first letters; a null first letter throws
            // NullPointerException.
            return o1.getFirstLetter().compareTo(o2.getFirstLetter());
        }
    }
}
