/*
 * Computes the lowercase hex MD5 of a string. The string's bytes, taken in the platform default
 * charset, are digested. Each digest byte then becomes two hex characters. Empty input, or a
 * missing algorithm, yields null.
 */
package com.qq.gdt.action.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 计算字符串的md5的值
     */
    public static String md5(String content) {
        // A null content throws NullPointerException here, and an empty string returns null
        // because digest refuses zero-length input.
        return md5(content.getBytes());
    }

    private static String md5(byte[] value) {
        return toHex(digestMd5(value));
    }

    private static byte[] digest(byte[] value, String algorithm) {
        // Null or empty input returns null without hashing, and toHex then passes that null
        // through.
        if (value == null || value.length <= 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(value);
            return digest.digest();
        } catch (NoSuchAlgorithmException ex) {
            Logger.error(ex.getMessage());
            return null;
        }
    }

    private static byte[] digestMd5(byte[] value) {
        return digest(value, "MD5");
    }

    private static String toHex(byte[] value) {
        if (value == null) {
            return null;
        }
        int len = value.length;
        if (len <= 0) {
            return null;
        }
        int index = 0;
        // Holds two characters per byte, so a 16-byte MD5 digest gives 32 characters.
        char[] chars = new char[len << 1];
        for (int i = 0; i < len; ++i) {
            // High nibble first: byte 0xA5 (-91) becomes int 0xFFFFFFA5, >>> 4 and & 0xf give 10
            // ('a'), and the next line's & 0xf gives 5, producing "a5".
            chars[index++] = HEX_DIGITS[value[i] >>> 4 & 0xf];
            chars[index++] = HEX_DIGITS[value[i] & 0xf];
        }
        return new String(chars);
    }
}
