/*
 * Converts text to lowercase toneless pinyin with pinyin4j, writing ü as v. Each character is
 * converted on its own: a character with readings contributes its first one, and any other
 * character is appended unchanged.
 */
package com.lanrorex.monkeydoor.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinYinUtils {

    /**
     * 汉字转为小写无声调拼音，其他字符原样保留
     */
    public static String getPingYin(String chinese) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, for example 女 becomes "nv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        try {
            // A null input throws NullPointerException here.
            for (char c : chinese.toCharArray()) {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // The array is null for characters with no Han reading, so these are copied as
                // they are. For example, "北京A" becomes "beijingA".
                if (pinyins != null && pinyins.length > 0) {
                    builder.append(pinyins[0]);
                } else {
                    builder.append(c);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The format is fixed above, so this is rethrown unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
