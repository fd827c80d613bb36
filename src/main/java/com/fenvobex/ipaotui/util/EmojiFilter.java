/*
 * Finds or removes emoji, walking the text one Unicode code point at a time. A surrogate pair is
 * therefore tested and kept or dropped as a single unit. Both public methods share the same
 * isEmoji range test.
 */
package com.fenvobex.ipaotui.util;

/**
 * 识别和去掉文字里的表情符号（服务端不收）。
 */
public class EmojiFilter {

    public static boolean containsEmoji(String source) {
        for (int i = 0; i < source.length(); ) {
            // codePointAt joins a surrogate pair into one value, and charCount then moves the
            // index past one or two chars.
            int cp = source.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    public static String filterEmoji(String source) {
        // Only non-emoji code points are copied. For example, a keycap "1" followed by U+FE0F and
        // U+20E3 keeps just the digit "1".
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /**
     * 表情、杂项符号、装饰符号、国旗字母，以及组合表情用的连接符和变体选择符
     */
    private static boolean isEmoji(int cp) {
        // The first range covers supplementary pictographs, including regional-indicator flag
        // letters. The others cover BMP symbol blocks, the zero-width joiner, the keycap mark, the
        // variation selectors and tag characters. Any other supplementary character of type
        // OTHER_SYMBOL also counts.
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x200D || cp == 0x20E3
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || (cp >= 0xE0020 && cp <= 0xE007F)
                || (cp > 0xFFFF && Character.getType(cp) == Character.OTHER_SYMBOL);
    }
}
