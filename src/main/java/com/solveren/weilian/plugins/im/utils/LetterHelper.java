/*
 * Builds an initials string for names using pinyin4j. Each char above 128 is looked up as
 * lowercase toneless pinyin and replaced by the first letter of its first reading. Every other
 * char is copied as it is.
 */
package com.solveren.weilian.plugins.im.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音首字母
 */
public class LetterHelper {

    /**
     * 每个汉字取拼音首字母，其他字符原样保留，如 "张三" 得 "zs"
     */
    public static String converterToFirstSpell(String chines) {
        if (chines == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : chines.toCharArray()) {
            // Chars from 0 to 128 are copied unchanged, so Latin letters keep their case.
            if (c > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    // For a char with several readings, only the first reading counts. A char with
                    // no reading, such as a full-width symbol, is kept unchanged.
                    sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
