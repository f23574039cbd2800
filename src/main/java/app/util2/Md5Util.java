/*
 * Computes the MD5 of a string and returns it as 32 lowercase hex characters. Null or empty input,
 * or MD5 being unavailable, yields an empty string.
 */
package app.util2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String source) {
        if (source == null|| source.isEmpty()) {
            return "";
        }
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on that encoding.
            digest.update(source.getBytes());
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte into 0–255, so -1 becomes 255 and then "ff". Values
            // below 16 get a leading zero, so 10 becomes "0a".
            int k = bytes[i] & 255;
            if (k < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(k));
        }
        return buf.toString();
    }
}
