/*
 * Converts a byte array to lowercase hex text, two characters per byte.
 */
package com.velbefen.product.newk.base.utils;

/**
 * 字节数组转十六进制字符串
 */
public class HexDump {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0x0F drops the sign bits that >> copies from negative bytes, so byte 0xAB
            // gives 'a' then 'b'.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
