/*
 * Converts text to pinyin one character at a time using pinyin4j and a single shared output format
 * set up in a static block.
 */
package com.solveren.common.widgets.sort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），非汉字原样保留
 */
public class PingYinUtil {

	/**
	 * Configured once before any call and only read afterwards.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so lü comes out as lv.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static String getPingYin(String inputString) {
		StringBuilder sb = new StringBuilder();
		// A null input throws NullPointerException here.
		for (char c : inputString.toCharArray()) {
			String[] pinyin = null;
			// Characters up to 128 skip the lookup and are copied unchanged. Other characters with
			// no pinyin reading fall through to the same branch.
			if (c > 128) {
				try {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// A format error is printed, and the character is then copied unchanged.
					e.printStackTrace();
				}
			}
			// 多音字取第一个读音
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
