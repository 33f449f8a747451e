/*
 * Orders friends by first letter using plain string comparison. A null letter is treated as "#",
 * and every "#" sorts after all other letters. Equal letters compare as 0, so a stable sort keeps
 * their earlier order.
 */
package com.solveren.weilian.plugins.im.utils;

import com.solveren.weilian.plugins.im.models.FriendVO;

import java.util.Comparator;

/**
 * 好友按首字母排序，"#" 排在最后
 */
public class ComparatorHelper implements Comparator<FriendVO> {

    @Override
    public int compare(FriendVO o1, FriendVO o2) {
        String l1 = o1.firstLetter == null ? "#" : o1.firstLetter;
        String l2 = o2.firstLetter == null ? "#" : o2.firstLetter;
        if (l1.equals(l2)) {
            return 0;
        }
        if (l1.equals("#")) {
            return 1;
        }
        if (l2.equals("#")) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
