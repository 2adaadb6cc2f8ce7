/*
 * Hashes text to a lowercase hex MD5 string; an unknown charset or a missing algorithm is rethrown
 * as IllegalArgumentException.
 */
package com.solmera.plugins.face;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    /**
     * 文本按字符集取字节后的 MD5，32 位小写十六进制
     */
    public static String MD5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte in 0 to 255, so -1 prints as ff, not ffffffff.
                // %02x pads 10 to 0a, keeping 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
