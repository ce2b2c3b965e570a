/*
 * Small stand-in for the maker's private library class com.elnovia.util.crypt.MD5.
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.util.crypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5() {
    }

    /**
     * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; null gives null.
     */
    public static String getMD5(String text) throws NoSuchAlgorithmException {
        if (text == null) {
            return null;
        }
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(text.getBytes(Charset.forName("UTF-8")));
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }
}
