/*
 * Converts text to pinyin with pinyin4j for contact grouping and sorting. A shared output format
 * is built once, either by init or lazily on the first conversion, with lower case, no tone marks
 * and v for ü. getPinYin replaces each Chinese character with its first reading and keeps other
 * characters as they are.
 */
package com.velbefen.product.newk.im.contact.core.query;

import android.content.Context;

import com.velbefen.product.newk.base.utils.LogUtil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（pinyin4j），用于联系人分组与排序
 */
public class PinYin {
    private static final String TAG = PinYin.class.getSimpleName();
    private static HanyuPinyinOutputFormat format;

    public static void init(Context context) {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 检查拼音表是否可用
     */
    public static boolean validate() {
        // Compares one sample character with its expected reading, so a broken pinyin table shows
        // up as false and a log line.
        boolean valid = "zhong".equals(getPinYin("中"));
        if (!valid) {
            LogUtil.e(TAG, "pinyin table not usable");
        }
        return valid;
    }

    /**
     * 每个汉字换成它的第一个读音，其他字符不变
     */
    public static String getPinYin(String text) {
        if (text == null) {
            return "";
        }
        if (format == null) {
            init(null);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyins = null;
            try {
                // Non-Chinese characters give null here, so Latin text such as "Tom1" comes back
                // unchanged.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // A conversion error is logged and that character is appended as is, so the rest
                // of the text is still converted.
                LogUtil.e(TAG, "getPinYin: " + c, e);
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
