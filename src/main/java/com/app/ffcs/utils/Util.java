package com.app.ffcs.utils;

import java.nio.charset.StandardCharsets;

/**
 * The app server's text encoding: the UTF-8 bytes of a string as hex digits.
 */
public class Util {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** "中" gives "E4B8AD". */
    public static String str2HexStr(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    /** The inverse of str2HexStr; either letter case is read. */
    public static String hexStr2Str(String hexStr) {
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
