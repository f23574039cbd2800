/*
 * String helpers for code point length, null-or-empty checks, trimming whitespace or a chosen
 * character set from either end, and UTF-8 URL encoding.
 */
package app.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class StringUtils {

    //获取string的长度,emoji代表一个字符
    public static int codePointLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else {
            // A character outside the Basic Multilingual Plane is two chars but one code point;
            // "ab" plus one such emoji has length 4 and gives 3.
            return str.codePointCount(0, str.length());
        }
    }

    public static boolean isNullOrEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static String trim(String string) {
        return trimWith(string, null);
    }

    /**
     * With chars null both ends lose Character.isWhitespace characters; otherwise they lose any
     * character listed in chars, e.g. trimWith("--ab-", "-") gives "ab".
     */
    public static String trimWith(String string, String chars) {
        if (isNullOrEmpty(string)) return string;
        return StringUtils.trimEndWith(StringUtils.trimStartWith(string, chars), chars);
    }

    public static String trimEndWith(String string, String chars) {
        if (string == null) return string;
        if (string.length() == 0) return string;
        int i = string.length();
        if (chars == null) {
            while (i != 0 && Character.isWhitespace(string.charAt(i - 1))) {
                --i;
            }
        } else {
            // An empty set trims nothing and returns the input as is.
            if (chars.isEmpty()) return string;
            while (i != 0 && chars.indexOf(string.charAt(i - 1)) != -1) {
                --i;
            }
        }
        // If every character matched, i reaches 0 and the result is empty.
        return string.substring(0, i);
    }

    public static String trimStartWith(String string, String chars) {
        if (string == null) return string;
        if (string.length() == 0) return string;
        int i = 0;
        int j = string.length();
        if (chars == null) {
            while (i != j && Character.isWhitespace(string.charAt(i))) {
                ++i;
            }
        } else {
            if (chars.isEmpty()) return string;
            // Stops at the first character not in chars; indexOf tests single chars, so each half
            // of a surrogate pair is checked on its own.
            while (i != j && chars.indexOf(string.charAt(i)) != -1) {
                ++i;
            }
        }
        return string.substring(i);
    }

    // URL-encodes a value for a request parameter; null gives ""
    public static String encode(String string) {
        if (string == null) return "";
        try {
            // Form encoding: a space becomes "+" and "a&b" becomes "a%26b".
            return URLEncoder.encode(string, "UTF-8");
        } catch (Exception e) {
            // On failure the raw value is returned unencoded.
            return string;
        }
    }
}
