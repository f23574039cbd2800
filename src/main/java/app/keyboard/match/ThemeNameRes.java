package app.keyboard.match;

public final class ThemeNameRes {

    // string resource id of the theme name
    public static final int themeNameResId;
    static {

        themeNameResId= 2131427391;
    }

}
