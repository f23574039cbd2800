/*
 * Holds the keyboard package names this code recognises, stored as Base64 and decoded once when
 * the class loads. It maps some of them to a number that getPriority returns, with 0 for any name
 * not in the map.
 */
package app.keyboard.match.packages;

import android.util.Base64;

import java.util.LinkedHashMap;

public class PackageNames {
    public static final String PACKAGE_NAME_1 = decodeBase64("Y29tLnFpc2llbW9qaS5pbnB1dG1ldGhvZA==");
    public static final String PACKAGE_NAME_2 = decodeBase64("Y29tLmVtb2ppLmNvb2xrZXlib2FyZA==");
    public static final String PACKAGE_NAME_3 = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvcy5jbGF2aWVy");
    public static final String PACKAGE_NAME_4 = decodeBase64("Y29tLmVtb2ppLmlrZXlib2FyZA==");
    public static final String PACKAGE_NAME_5 = decodeBase64("Y29tLmlrZXlib2FyZC50aGVtZS5wZXRhbA==");
    public static final String PACKAGE_NAME_6 = decodeBase64("ZW1vamkua2V5Ym9hcmQudGVjbGFkby5GQi5pbnN0YS53aGF0cy5zbmFw");
    public static final String PACKAGE_NAME_7 = decodeBase64("Y29tLmVtb2ppLmtleWJvYXJkLnRoZW1lLmZiLnNuYXAud2hhdHMuYW5pbW9qaS5ob3Q=");
    public static final String PACKAGE_NAME_8 = decodeBase64("bWVycnkuY2hyaXN0bWFzLmtleWJvYXJkLmVtb2ppLmhhcHB5");
    public static final String PACKAGE_NAME_9 = decodeBase64("Y29tLmVtb2ppLmtleWJvYXJkLnBob3RvLmN1c3RvbS50aGVtZS5tZXNzZW5nZXI=");
    public static final String PACKAGE_NAME_10 = decodeBase64("Y29tLnNhZmUua2V5Ym9hcmQuZW1vamkua2V5Ym9hcmQudGhlbWUubWVzc2VuZ2Vy");

    public static final String PACKAGE_NAME_11 = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmNsYXZpZXIudHlwZQ==");
    public static final String PACKAGE_NAME_12 = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmNsYXZpZXIuaW5wdXQ=");
    public static final String PACKAGE_NAME_13 = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC5jbGF2aWVyLmlucHV0");
    public static final String PACKAGE_NAME_14 = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLnR5cGU=");
    public static final String PACKAGE_NAME_15 = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmlucHV0");

    /**
     * Keys are the decoded names. The map is public and mutable, and LinkedHashMap keeps insertion
     * order for callers that iterate over it.
     */
    public static LinkedHashMap<String, Integer> packagePriorities = new LinkedHashMap<>();

    static {
        // Only three names get a nonzero value. Names 5 and 6 are not put here, so getPriority
        // returns 0 for them, just as for an unknown name.
        packagePriorities.put(PACKAGE_NAME_4, 132701);
        packagePriorities.put(PACKAGE_NAME_1, 212401);

        packagePriorities.put(PACKAGE_NAME_2, 30801);

        packagePriorities.put(PACKAGE_NAME_7, 0);
        packagePriorities.put(PACKAGE_NAME_8, 0);
        packagePriorities.put(PACKAGE_NAME_9, 0);
        packagePriorities.put(PACKAGE_NAME_10, 0);

        packagePriorities.put(PACKAGE_NAME_3, 0);
        packagePriorities.put(PACKAGE_NAME_11, 0);

        packagePriorities.put(PACKAGE_NAME_12, 0);
        packagePriorities.put(PACKAGE_NAME_13, 0);
        packagePriorities.put(PACKAGE_NAME_14, 0);
        packagePriorities.put(PACKAGE_NAME_15, 0);
    }

    private static String decodeBase64(String str) {
        // Decodes with the DEFAULT flag and builds the string with the platform default charset.
        byte[] bytes = Base64.decode(str, Base64.DEFAULT);
        return new String(bytes);
    }


    public static int getPriority(String packageName) {
        // containsKey guards the unboxing of get, so any absent name, including null, returns 0.
        // For example, PACKAGE_NAME_4 gives 132701 and an unknown name gives 0.
        if (packagePriorities.containsKey(packageName)) {
            return packagePriorities.get(packageName);
        }
        return 0;
    }
}
