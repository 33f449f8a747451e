/*
 * Copies a string code point by code point. It drops every supplementary-plane character and a few
 * BMP symbol, variation-selector and joiner code points. A surrogate pair is read as one code
 * point, so no pair is split.
 */
package com.solveren.weilian.plugins.im.utils;

/**
 * 过滤应用表情之外的 emoji（补充平面字符、杂项符号、变体选择符等）
 */
public class EmojiFilter {

    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            // Advances by 2 for a surrogate pair and by 1 otherwise.
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        return cp > 0xFFFF
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3;
    }
}
