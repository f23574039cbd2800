/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters. Null input
 * gives null, and a missing algorithm or charset gives an empty string.
 */
package kk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(text.getBytes("UTF8"));
            byte[] md5 = instance.digest();
            StringBuilder result = new StringBuilder();
            for (byte digestByte : md5) {
                int val = digestByte & 0xff;
                // Pads values below 16, so byte 0x0a becomes "0a", not "a", and each byte stays
                // two characters.
                if (val < 16) {
                    result.append("0");
                }
                result.append(Integer.toHexString(val));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
