package app.keyboard.match;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

/**
 * Resource id of the theme name that the actions put into their intents.
 */
public final class ThemeNameRes {

    // string resource id of the theme name
    public static final int themeNameResId;
    static {

        themeNameResId= R.string.app_name;
    }

}
