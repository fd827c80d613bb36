/*
 * Converts text to lowercase pinyin without tones or spaces, through one shared instance. The
 * private constructor builds the ICU transform once. getSelling applies that transform, or plain
 * lowercasing where there is none, and then strips spaces.
 */
package com.fenvobex.ipaotui.view.pinyin;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * 汉字转拼音：用系统 ICU 的 Han-Latin 转换（Android 10 起才有），去掉声调和空格，转小写。
 * 例如 "张三" → "zhangsan"；非汉字原样保留（转小写）。更早的系统上没有该转换，只转小写。
 */
public class CharacterParser {

    /**
     * The shared instance is created lazily and guarded by the synchronized getInstance.
     */
    private static CharacterParser characterParser;
    private final Transliterator transliterator;

    private CharacterParser() {
        // The chain converts Han characters to Latin, reduces the accented letters to ASCII, and
        // then lowercases the result.
        transliterator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower") : null;
    }

    public static synchronized CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    /**
     * 得到一段文字的拼音
     */
    public String getSelling(String chs) {
        // A null input gives an empty string rather than an exception.
        if (chs == null) {
            return "";
        }
        String pinyin = transliterator != null ? transliterator.transliterate(chs) : chs.toLowerCase(Locale.ROOT);
        // Removes the spaces the transform puts between syllables, so "zhang san" becomes
        // "zhangsan".
        return pinyin.replace(" ", "");
    }
}
