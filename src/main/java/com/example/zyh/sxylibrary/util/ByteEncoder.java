/*
 * Lowercase hex encoding, two characters per input byte.
 */
package com.example.zyh.sxylibrary.util;

/**
 * 字节数组编码为十六进制字符串
 */
public class ByteEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0x0f drops the sign-extended high bits. For example, byte -1 (0xff) gives
            // HEX[15] twice, producing "ff".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
