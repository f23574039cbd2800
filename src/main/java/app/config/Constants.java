/*
 * Shared millisecond intervals plus type and key strings. Every field is public static and not
 * final, so any code can reassign them at runtime.
 */
package app.config;

public class Constants {
    /**
     * 4 hours is 14,400,000 ms, and SHORT_INTERVAL's 1 hour is 3,600,000 ms.
     */
    public static long LONG_INTERVAL = 4 * 60 * 60 * 1000;
    public static long SHORT_INTERVAL = 60 * 60 * 1000;

    public static String DATA_TYPE = "data";
    public static String ERROR_TYPE = "error";
    public static String AD_TYPE = "ad";
    public static String META_TYPE = "meta";
    public static String EVENT_TYPE = "event";

    public static String WORD_TYPE = "word";
    public static String AB_TYPE = "ab";
    public static String CONFIG_ID_KEY = "config_id";
    public static String WORD_KEY = "word";


    //  for feature config.
    public static String FEATURE_TYPE = "feature";
    //  for core info.
    public static String CORE_TYPE = "core";
}
