/*
 * Derives group letters and sort order from pinyin, so Chinese and Latin names share one A–Z
 * scheme.
 */
package com.velbefen.product.newk.im.contact.core.query;

/**
 * 按拼音比较文字，取首字母分组
 */
public class TextComparator {

    /**
     * 首字的拼音首字母（大写）；不是字母时返回空串
     */
    public static String getLeadingUp(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        String pinyin = PinYin.getPinYin(text.substring(0, 1));
        // Only the first character is converted: "alice" gives 'a' and returns "A", while "1x"
        // gives '1' and returns an empty string.
        char c = pinyin.length() > 0 ? pinyin.charAt(0) : 0;
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        return "";
    }

    public static int compareIgnoreCase(String lhs, String rhs) {
        return PinYin.getPinYin(lhs).compareToIgnoreCase(PinYin.getPinYin(rhs));
    }
}
