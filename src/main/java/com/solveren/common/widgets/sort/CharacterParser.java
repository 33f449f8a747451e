/*
 * Shared singleton, created when the class loads, that hands pinyin conversion to PingYinUtil.
 */
package com.solveren.common.widgets.sort;

/**
 * 汉字转拼音，用于按拼音排序和检索
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 词组的完整拼音，非汉字字符原样保留
	 */
	public String getSelling(String chs) {
		return PingYinUtil.getPingYin(chs);
	}
}
